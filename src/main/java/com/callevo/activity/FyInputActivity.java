/*
 * Shows an input screen with an EditText that is pre-filled from the launching intent and takes
 * keyboard focus at once. Tapping the background, tapping the confirm view or pressing the
 * keyboard's done key only finishes the activity. In onDestroy the trimmed text is sent to the
 * JavaScript side through JsInterface, so any way of closing delivers the current input.
 */
package com.callevo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.callevo.config.AppConfig;
import com.callevo.utils.FloatManager;
import com.callevo.utils.JsInterface;
import com.callevo.utils.Utils;
import com.callevo.view.FyPopWindowView;

/**
 * Description:输入框activity
 */
public class FyInputActivity extends FyBaseActivity implements View.OnClickListener {

    private String et_current_content;
    private EditText fy_edit_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setNavigationBarVisible(this,true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra leaves et_current_content null, and setText(null) then shows an
            // empty field.
            et_current_content = extras.getString("et_current_content");
        }
        setContentView(getResources().getIdentifier("callevo_input", "layout", getPackageName()));

        View fy_rl_inputview = findViewById(AppConfig.resourceId(FyInputActivity.this, "fy_rl_inputview", "id"));
        fy_rl_inputview.setOnClickListener(this);

        fy_edit_input = findViewById(AppConfig.resourceId(FyInputActivity.this, "fy_edit_input", "id"));
        fy_edit_input.setText(et_current_content);

        View fy_tv_input_determine = findViewById(AppConfig.resourceId(FyInputActivity.this, "fy_tv_input_determine", "id"));
        fy_tv_input_determine.setOnClickListener(this);

        showSoftInputFromWindow(FyInputActivity.this, fy_edit_input);

        //输入完成监听
        fy_edit_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returns true for every editor action, but only IME_NULL and IME_ACTION_DONE
                // close the screen.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    //done动作处理逻辑：关闭输入页面

                    FyInputActivity.this.finish();

                }
                return true;

            }

        });

    }

    /**
     * The view is made focusable and focused first, because showSoftInput only acts on a focused
     * view. SOFT_INPUT_STATE_ALWAYS_VISIBLE still raises the keyboard when the window gains focus,
     * if the direct call comes too early.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppConfig.resourceId(FyInputActivity.this, "fy_rl_inputview", "id") || id == AppConfig.resourceId(FyInputActivity.this, "fy_tv_input_determine", "id")) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The float window is hidden only while FyPopWindowView reports that user info is showing.
        if (FyPopWindowView.Isshowuserinfo())
            FloatManager.hideFloat();
        // Runs on every destroy, also after a tap on the background, so the text is sent even when
        // the user does not confirm.
        JsInterface.callJsToSendInput(fy_edit_input.getText().toString().trim());
    }

}
