/*
 * Builds the views of a one-key login screen in code: a blue divider line, a phone-number login
 * entry, a visitor login entry and an "other number" text. Each builder inflates a named layout or
 * creates a TextView, then fixes its size and position with RelativeLayout.LayoutParams whose left
 * and top margins place it on the screen. The isShowIcon flag switches between two sets of sizes
 * and offsets. All dimensions go through dp2px, so positions scale with screen density.
 */
package com.callevo.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevo.config.AppConfig;

public class OnekeyLoginCustomView {
	/**
	 * 蓝线
	 * @param context 上下文
	 */
	public static View blueLine(Context context){
		View blueLine = null;
		blueLine = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_blue_line", "layout"), null);
		// The line is 315 dp by 2 dp, pushed 6 dp from the left and 61 dp from the top; on a
		// density of 2.0 that is 630 by 4 pixels.
		blueLine.setLayoutParams(new RelativeLayout.LayoutParams((int)dp2px(315), (int)dp2px(2)));
		((RelativeLayout.LayoutParams)blueLine.getLayoutParams()).setMargins((int)dp2px(6), (int)dp2px(61), 0, 0);
		return blueLine;
	}
	/**
	 * 本机号码一键登录
	 * @param context 上下文
	 * @param isShowIcon 是否显示图标
	 */
	public static View accountLogion(Context context,boolean isShowIcon){
		View layout_layout =LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_onekeylogin_account", "layout"), null);
		TextView tv_account = layout_layout.findViewById(AppConfig.resourceId(context, "fy_tv_onekey_account", "id"));
		ImageView iv_account_icon = layout_layout.findViewById(AppConfig.resourceId(context, "fy_iv_onekey_account", "id"));
		// The icon's existing parameters from the inflated layout are reused, so only its width
		// and height change and any other rules on it stay in force.
		ViewGroup.LayoutParams iv_account_icon_params = iv_account_icon.getLayoutParams();
		ViewGroup.LayoutParams layout_layout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With the icon shown, the icon is 22 dp and the text 14 sp at a 62 dp left offset;
		// without it, the icon is 19 dp and the text 13 sp at 77 dp, and the top offset is 240 dp
		// either way.
		if(isShowIcon){
			iv_account_icon_params.height = (int) dp2px(22);
			iv_account_icon_params.width = (int) dp2px(22);
			// TextView.setTextSize with a single argument takes scaled pixels (sp), not dp.
			tv_account.setTextSize(14);
			((RelativeLayout.LayoutParams)layout_layout_params).setMargins((int) dp2px(62), (int) dp2px(240), 0, 0);
		}else{
			iv_account_icon_params.height = (int) dp2px(19);
			iv_account_icon_params.width = (int) dp2px(19);
			tv_account.setTextSize(13);
			((RelativeLayout.LayoutParams)layout_layout_params).setMargins((int) dp2px(77), (int) dp2px(240), 0, 0);
		}
		iv_account_icon.setLayoutParams(iv_account_icon_params);
		layout_layout.setLayoutParams(layout_layout_params);
		return layout_layout;
	}
	/**
	 * 游客一键登录
	 * @param context 上下文
	 * @param isShowIcon 是否显示图标
	 */
	public static View visitorLogion(Context context,boolean isShowIcon){
		View layout_layout =LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_onekeylogin_vistor", "layout"), null);
		TextView tv_visitor = layout_layout.findViewById(AppConfig.resourceId(context, "fy_tv_onekey_visitor", "id"));
		ImageView iv_visitor_icon = layout_layout.findViewById(AppConfig.resourceId(context, "fy_iv_onekey_visitor", "id"));
		ViewGroup.LayoutParams iv_visitor_icon_params = iv_visitor_icon.getLayoutParams();
		ViewGroup.LayoutParams layout_layout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This entry sits beside the account entry on the same 240 dp row, 180 dp from the left
		// with the icon shown and 177 dp without it.
		if(isShowIcon){
			iv_visitor_icon_params.height = (int) dp2px(22);
			iv_visitor_icon_params.width = (int) dp2px(22);
			tv_visitor.setTextSize(14);
			((RelativeLayout.LayoutParams)layout_layout_params).setMargins((int) dp2px(180), (int) dp2px(240), 0, 0);
		}else{
			iv_visitor_icon_params.height = (int) dp2px(19);
			iv_visitor_icon_params.width = (int) dp2px(19);
			tv_visitor.setTextSize(13);
			((RelativeLayout.LayoutParams)layout_layout_params).setMargins((int) dp2px(177), (int) dp2px(240), 0, 0);
		}
		iv_visitor_icon.setLayoutParams(iv_visitor_icon_params);
		layout_layout.setLayoutParams(layout_layout_params);
		return layout_layout;
	}
	/**
	 * 其它号码
	 * @param context 上下文
	 * @param isShowIcon 是否显示图标
	 */
	public static View otherNumber(Context context,boolean isShowIcon){
		TextView tv_other_number = new TextView(context);
		tv_other_number.setText("其它号码");
		tv_other_number.setTextColor(0xff838381);//131,131,129
		ViewGroup.LayoutParams tv_other_number_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The two branches differ in text size, position and vertical padding: 12 sp at (139, 170)
		// dp with 3 dp padding when the icon is shown, otherwise 14 sp at (136, 164) dp with 2 dp
		// padding.
		if(isShowIcon){
			tv_other_number.setTextSize(12);
			((RelativeLayout.LayoutParams)tv_other_number_params).setMargins((int) dp2px(139), (int) dp2px(170), 0, 0);
			tv_other_number.setPadding((int)dp2px(1), (int)dp2px(3), (int)dp2px(1), (int)dp2px(3));
		}else{
			tv_other_number.setTextSize(14);
			((RelativeLayout.LayoutParams)tv_other_number_params).setMargins((int) dp2px(136), (int) dp2px(164), 0, 0);
			tv_other_number.setPadding((int)dp2px(1), (int)dp2px(2), (int)dp2px(1), (int)dp2px(2));
		}
		tv_other_number.setLayoutParams(tv_other_number_params);
		return tv_other_number;
	}
	/**
	 * dp转px
	 * 
	 * @param dpNumber dp值
	 * @return 转换后的px
	 */
	public static float dp2px(float dpNumber) {
		// Uses the system display metrics rather than a context's, so the result follows the
		// device's screen density; for example 22 dp at density 3.0 gives 66.0, and the callers'
		// int casts drop any fraction.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpNumber,
				Resources.getSystem().getDisplayMetrics());
	}
}
