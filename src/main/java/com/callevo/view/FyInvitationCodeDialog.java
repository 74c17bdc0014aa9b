/*
 * Invitation-code registration dialog. The constructor inflates its layout; onCreate installs it,
 * wires the close icon to this dialog and applies three backgrounds by resource name. Clicks go to
 * the caller's listener first, and the close icon then dismisses the dialog.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callevo.config.AppConfig;

/**
 * 邀请码注册Dialog
 */
public class FyInvitationCodeDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private View mView;
	private Exitdialoglistener mExitdialoglistener;

	/**
	 * The listener may be null; onClick checks it before use.
	 */
	public FyInvitationCodeDialog(Context context, int theme, Exitdialoglistener exitListener) {
        super(context, theme);

        this.mContext = context;
        this.mExitdialoglistener = exitListener;
        this.mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_invitationcodedialog", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Only the close icon is registered with this dialog's click handler here.
        findViewById(AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")).setOnClickListener(this);
        RelativeLayout mRlTopview = findViewById(AppConfig.resourceId(mContext, "rl_topview", "id"));
        LinearLayout mLlLoginview = findViewById(AppConfig.resourceId(mContext, "fy_ll_dialogcontent2view", "id"));
        Button mBtRegiste = findViewById(AppConfig.resourceId(mContext, "fy_bt_registe", "id"));

        // Backgrounds for the top bar, content area and register button are set in code from
        // drawable names.
        mRlTopview.setBackgroundResource(AppConfig.resourceId(mContext, "fysdksdk_top_circular", "drawable"));
        mLlLoginview.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_frame", "drawable"));
        mBtRegiste.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_colorframe", "drawable"));
    }

    /**
     * 监听接口
     */
	public interface Exitdialoglistener{
    	/**
    	 * Called for every click this dialog handles, the close icon included.
    	 */
    	void onClick(View v);
    }

	@Override
	public void onClick(View v) {
		// The listener runs before the close check, so it is told about the close click even
		// though the dialog is dismissed right after.
		if (mExitdialoglistener != null) mExitdialoglistener.onClick(v);
		if(v.getId() == AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")){
			//关闭Dialog
			dismiss();
		}
	}
	
}
