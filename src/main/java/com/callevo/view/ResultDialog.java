/*
 * Shows a recharge result dialog whose message text is passed in by the caller. A three-second
 * CountDownTimer is started inside the constructor, so the countdown begins when the dialog object
 * is created, not when it is shown. When it ends it calls the ResultListener with "close", and the
 * caller decides what that means. onCreate attaches the inflated layout, colours the title from
 * the "callevo_colors" resource and fills in the message.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callevo.config.AppConfig;

/**
 * 支付结果对话框
 * 
 */
public class ResultDialog extends Dialog implements View.OnClickListener  {
	private View mView;
	private Context mContext; // 当前上下文
	private String mText;
	private ResultListener mListener;	
	public ResultDialog(Context context, int theme,String text,ResultListener ResultListener) {
		super(context, theme);
		mContext = context;
		mText = text;
		mListener = ResultListener;
		mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "callevo_recharge_result", "layout"), null);
		// Runs for 3000 ms in 1000 ms steps; only onFinish acts, so the listener gets "close"
		// once, about three seconds after construction, whether or not the dialog was ever shown
		// or has already been closed.
		TimeCount time = new TimeCount(3000, 1000);
		time.start();
	}

	class TimeCount extends CountDownTimer {
		TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// The dialog itself is not dismissed here; mListener must be non-null or this call
			// throws when the timer ends.
			mListener.onClick("close");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		TextView title = findViewById(AppConfig.resourceId(mContext, "tv_title", "id"));
		title.setTextColor(AppConfig.getColor(mContext, "callevo_colors"));
		Button resultButton = findViewById(AppConfig.resourceId(mContext, "resultbutton", "id"));
		TextView result = findViewById(AppConfig.resourceId(mContext, "result", "id"));
		result.setText(mText);
		resultButton.setOnClickListener(this);
		
	}

	public interface ResultListener {
		/**
		 * 按钮接口
		 * @param button 按钮
		 */
		void onClick(String button);		
	}

	@Override
	public void onClick(View arg0) {
	}

}
