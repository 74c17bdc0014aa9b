/*
 * Binds two parallel string lists to rows: each row shows an account from moreCountList and a
 * month/day plus hour:minute built from the matching epoch-seconds string in moreTimeList.
 * Recycled rows reuse their cached Item holder, and only the first row shows the tip label. The
 * row count comes from moreCountList alone, so moreTimeList needs at least as many entries.
 */
package com.callevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevo.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FyAccountListAdapter extends BaseAdapter {
	private final Context context;// 运行上下文;
	private final List<String> moreTimeList;
	private final List<String> moreCountList;

	public FyAccountListAdapter(Context context, List<String> moreCountList, List<String> moreTimeList) {
		this.context = context;
		this.moreCountList = moreCountList;
		this.moreTimeList = moreTimeList;
	}

	@Override
	public int getCount() {
		return this.moreCountList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;

		// Views are inflated and looked up only for a fresh row; a recycled row gets its holder
		// back from the view tag, which skips the findViewById calls.
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_accountlistitem", "layout"), null);
			item = new Item();
			item.fy_tv_account = convertView.findViewById(AppConfig.resourceId(this.context
					, "fy_tv_account", "id"));// 获取控件
			item.fy_tv_time = convertView.findViewById(AppConfig.resourceId(this.context
					, "fy_tv_time", "id"));// 获取控件
			item.fy_tv_tip = convertView.findViewById(AppConfig.resourceId(this.context, "fy_tv_tip", "id"));// 获取控件
			item.linearl = convertView.findViewById(AppConfig.resourceId(this.context, "linearl", "id"));// 获取控件
			item.linearl.setBackgroundResource(AppConfig.resourceId(context, "callevo_frame_fillet", "drawable"));
			item.fy_tv_tip.setBackgroundResource(AppConfig.resourceId(context, "callevo_frame_fillet", "drawable"));
			item.fy_tv_tip.setTextColor(AppConfig.getColor(context, "callevo_colors"));

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		item.fy_tv_account.setText(moreCountList.get(position));
		// Both helpers parse the same string, so each time entry must be a decimal integer within
		// int range, or parseInt throws NumberFormatException.
		item.fy_tv_time.setText(MonthDay(moreTimeList.get(position)) + " " + Hourmin(moreTimeList.get(position)));
		// The else branch is needed because a recycled view may come from row 0 with the tip still
		// visible.
		if (position==0){
			item.fy_tv_tip.setVisibility(View.VISIBLE);
		}else {
			item.fy_tv_tip.setVisibility(View.GONE);
		}

		return convertView;
	}

	class Item {
		private TextView fy_tv_account;
		private TextView fy_tv_time;
		private TextView fy_tv_tip;
		private LinearLayout linearl;
	}

	/**
	 * Uses the device's default time zone and locale, and 1000L keeps the multiplication in long,
	 * so 1700000000 seconds becomes 1700000000000 ms without int overflow.
	 */
	public static String MonthDay(String pTime) {

		SimpleDateFormat format = new SimpleDateFormat("MM/dd");
		int seconds = Integer.parseInt(pTime);

		return format.format(new Date(seconds * 1000L));
	}

	public static String Hourmin(String pTime) {

		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		int seconds = Integer.parseInt(pTime);

		return format.format(new Date(seconds * 1000L));
	}

}
