/*
 * Shows short messages as toasts whose default view is replaced by a styled TextView built in
 * textSetting. showToast places a short toast at the top or centre, while showToastWithImg places
 * a long one at the top with a picture left of the text.
 */
package com.callevo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.callevo.config.AppConfig;

public class ToastUtil {

    private Context context;
    /**
     * Holds only the most recent toast; each call replaces it.
     */
    private Toast toast;

    public ToastUtil(Context context) {
        this.context = context;
    }


    public boolean showToast(String msg, boolean istop) {

        toast=Toast.makeText(context, msg, Toast.LENGTH_SHORT);

        TextView textView=new TextView(context);
        textSetting(textView,msg,false);
        toast.setView(textView);
        if(istop){
            toast.setGravity(Gravity.TOP, 0, 0);    //设置位置
        }else {
            toast.setGravity(Gravity.CENTER, 0, 0);    //设置位置
        }


        toast.show();
        // The return value is fixed: true here, false from showToastWithImg.
        return true;
    }

    public boolean showToastWithImg(String msg, Drawable img) {

        toast=Toast.makeText(context, msg, Toast.LENGTH_LONG);

        TextView tv =new TextView(context);
        textSetting(tv,msg,true);
        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // minimum width and height.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tv.setCompoundDrawables(img, null, null, null);

        toast.setView(tv);
        toast.setGravity(Gravity.TOP, 0, 0);    //设置位置
        toast.show();
        return false;
    }


    private void textSetting(TextView textView, String msg,boolean isimg) {

        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setText(msg);
        textView.setTextColor(Color.parseColor("#ffffff"));
        // Padding is 50 px left and right; only the image variant adds 10 px top and bottom.
        if(isimg){
            textView.setPadding(50, 10, 50, 10);
        }else {
            textView.setPadding(50, 0, 50, 0);
        }
        // The background drawable is looked up by name through AppConfig.resourceId.
        textView.setBackgroundResource(AppConfig.resourceId(context,"callevo_shape_round_toast","drawable"));
    }



}
