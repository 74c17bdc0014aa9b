/*
 * A plain loading dialog: the style callevo_MyDialog and the layout callevo_loadview are looked up
 * by name; the layout is inflated in the constructor and installed in onCreate.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.callevo.config.AppConfig;

/**
 * 加载界面
 *
 */

public class FyLoadDialog extends Dialog {
	private View mView;

	/**
	 * The style id is resolved before super is called, since the Dialog constructor takes it.
	 */
	public FyLoadDialog(Context context) {
        super(context, AppConfig.resourceId(context, "callevo_MyDialog", "style"));
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context,"callevo_loadview", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
    }
}
