/*
 * Shows a title and a message with a single confirm button. Confirming dismisses the dialog and
 * ends the whole process with System.exit(0).
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callevo.config.AppConfig;

public class FyTipDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String title;
    private String promptcontent;
    private View mView;

    public FyTipDialog(Context context, String title, String promptcontent) {
        super(context, AppConfig.resourceId(context, "callevo_MyDialog", "style"));
        mContext = context;
        this.title = title;
        this.promptcontent = promptcontent;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_tip", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views come from the layout inflated in the constructor, so they exist only after
        // setContentView runs here.
        setContentView(mView);
        TextView tvTitle = findViewById(AppConfig.resourceId(mContext, "fy_tv_title", "id"));
        TextView tvText = findViewById(AppConfig.resourceId(mContext, "fy_tv_text", "id"));
        Button butDetermine = findViewById(AppConfig.resourceId(mContext, "fy_bt_determine", "id"));
        butDetermine.setOnClickListener(this);
        // The title and message are set from the constructor arguments each time the dialog is
        // created.
        tvTitle.setText(title);
        tvText.setText(promptcontent);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button exits. Since a Dialog is cancelable by default, leaving it with
        // back closes it without ending the process.
        if (v.getId() == AppConfig.resourceId(mContext, "fy_bt_determine", "id")) {
            FyTipDialog.this.dismiss();
            System.exit(0);
        }
    }

}
