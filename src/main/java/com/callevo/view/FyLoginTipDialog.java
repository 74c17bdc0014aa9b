/*
 * Shows a short welcome notice with the user name that closes itself two seconds after creation
 * and can offer an account switch. Its window lets touches outside it pass through to the window
 * below. Every dismissal, whether from the timer, the switch button or otherwise, calls the static
 * close listener with the stored context.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;

public class FyLoginTipDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String username;
    private View mView;
    /**
     * The listener is stored in a static field, so the newest instance's listener is the one that
     * any instance's dismissal calls.
     */
    public FyLoginTipDialog(Context context, String username,  Closedialoglistener closedialoglistener) {
        super(context, AppConfig.resourceId(context, "callevo_MyDialog", "style"));
        // 让对话框外的触摸事件传给下层窗口
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL , WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // 接收对话框外的触摸通知
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH ,WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        mContext = context;
        this.username = username;
        mCloselistener =closedialoglistener;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_logintip", "layout"), null);
    }

    public interface Closedialoglistener{
        void Close(Context context);
    }
    private static   Closedialoglistener mCloselistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        TextView tvUserMessage = findViewById(AppConfig.resourceId(mContext, "fy_tv_userwmessage", "id"));
        tvUserMessage.setText(username+"欢迎进入游戏");
        TextView switchAccount = findViewById(AppConfig.resourceId(mContext, "fy_tv_switchaccount", "id"));
        // The switch option shows only when sdk_switchaccount is exactly "1"; TextUtils.equals
        // treats a null value as not matching.
        if(TextUtils.equals(AppConfig.sdk_switchaccount,"1")){
            switchAccount.setVisibility(View.VISIBLE);
        }else {
            switchAccount.setVisibility(View.GONE);
        }

        switchAccount.setOnClickListener(this);
        // The handler is bound to the thread running onCreate. After 2000 ms it dismisses the
        // dialog, which in turn fires the close listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext !=null) {
                    FyLoginTipDialog.this.dismiss();
                }
            }
        }, 2000);

        this.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mCloselistener.Close(mContext);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Switching account and then dismissing means the close listener runs after the switch has
        // been requested.
        if (v.getId() == AppConfig.resourceId(mContext, "fy_tv_switchaccount", "id")) {
            CALLEVO.switchAccount(mContext);
            dismiss();
        }
    }

}
