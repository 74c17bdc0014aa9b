/*
 * Shows a dialog that loads a given address into a rounded web view and reports taps on its back
 * image to the caller's NoticeListener. The layout is inflated once in the constructor and only
 * attached in onCreate, where the web view is set up through Utils.initWebView before the address
 * is loaded. A tap on the back image always reaches the listener as the string "back".
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;

public class Noticedialog extends Dialog implements View.OnClickListener {
	public View mView; // 对话框视图
	public Context mContext; // 当前上下文
	private String mUrl;
	private NoticeListener mNoticeListener;

	public Noticedialog(Context context, int theme,String URL,NoticeListener NoticeListener) {
		super(context, theme);
		mContext = context;
		mUrl = URL;
		mNoticeListener = NoticeListener;
		// The view is inflated with a null parent, so it holds no parent layout parameters until
		// setContentView attaches it to the dialog window.
		mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "yysdkuserinfo", "layout"), null);
	}

	@Override
	public void onClick(View arg0) {
		// The dialog does not dismiss itself here; closing it is left to the listener.
		mNoticeListener.onClick("back");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		ImageView iphoneBack = findViewById(AppConfig.resourceId(mContext, "iphoneback", "id"));
		FyFilletWebView mFyFilletWebView =  findViewById(AppConfig.resourceId(mContext, "webview", "id"));
		Utils.initWebView(mContext,mFyFilletWebView, false, false);
		mFyFilletWebView.loadUrl(mUrl);
		iphoneBack.setOnClickListener(this);
	}
	
	public interface NoticeListener{
		void onClick(String button);
	}
}
