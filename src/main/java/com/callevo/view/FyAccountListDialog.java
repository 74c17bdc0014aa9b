/*
 * Shows a dialog listing accounts saved on the device, so the user can log in with one tap or open
 * the full login screen instead. The constructor loads the saved accounts into static lists on
 * AccountListUtils, and onCreate hands those lists to the adapter. Tapping a row calls login with
 * that row's name and password. The request callback turns each outcome into code 5 (success) or
 * 24 (failure) for the main-thread handler, which closes the loading view and then either
 * dismisses the dialog or shows the error.
 */
package com.callevo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callevo.activity.FyLoginActivity;
import com.callevo.adapter.FyAccountListAdapter;
import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.LoginMessage;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.AccountListUtils;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.Utils;

import org.json.JSONException;

public class FyAccountListDialog extends Dialog implements View.OnClickListener{
	private final Context mContext;
	private final View mView;
	
	public FyAccountListDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(context, "callevo_accountlist", "layout"), null);
		// This must run before onCreate, which builds the adapter from the lists it fills.
		AccountListUtils.getAccountData(mContext);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		ListView mListView = findViewById(AppConfig.resourceId(mContext, "fy_lv_accountlist", "id"));
		View mOtherlogin = findViewById(AppConfig.resourceId(mContext, "fy_tv_otherlogin", "id"));
		mOtherlogin.setOnClickListener(this);
		// The adapter gets only names and times; the password list is read only when a row is
		// clicked.
		FyAccountListAdapter adapter = new FyAccountListAdapter(mContext, AccountListUtils.moreCountList, AccountListUtils.moreTimeList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Taps that come too soon after the last one are dropped, so a double tap cannot
				// start two login requests.
				if(Utils.isFastClick()){
					return;
				}
				// Relies on moreCountList and morePwdList being parallel, with the same position
				// holding one account's name and password.
				login(AccountListUtils.moreCountList.get(position),AccountListUtils.morePwdList.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == AppConfig.resourceId(mContext, "fy_tv_otherlogin", "id")){
			dismiss();
			Intent intent = new Intent(mContext, FyLoginActivity.class);
			intent.putExtra("type", 3);
			mContext.startActivity(intent);
		}
	}

	//登录请求
	private void login(String uName, String pwd){
		// The loading view opened here is closed only by the handler, on code 5 or code 24.
		Callevo_DialogUtils.showLoad(mContext);
		SdkReportUtils.Report(mContext, "login");
		CalleVoRequest.get().startLogin(mContext,"user",uName,pwd,"","",new CallBackString(){
			@Override
			public void onResponse(String response) {
				if(response != null) {
					try {
						LoginMessage mMessage = JSONParse.parseRegister(response);
						// Only the code string "0" counts as success; any other code takes the
						// failure branch with the server's message.
						if (TextUtils.equals(mMessage.getCode(),"0")) {
							SdkReportUtils.Report(mContext, "loginsuc");
							Utils.setInitLogin(mContext, mMessage, AccountListUtils.mSeference);
							Utils.sendData(5,mMessage, handler);
						} else {
							//登录失败
							Utils.sendData(24, mMessage.getMsg(), handler);
							SdkReportUtils.Report(FyApplication.getContext(), "login_error","登录失败，接口请求成功，code："+mMessage.getCode()+",errorMessage："+mMessage.getMsg());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.sendData(24, "登录失败，数据解析失败!", handler);
					}
				} else {
					Utils.wrapaLoginInfo("fail","","","","","","");
					Utils.sendData(24, "登录失败，response为null!", handler);
					SdkReportUtils.Report(FyApplication.getContext(), "login_error","登录失败，接口请求成功，接口返回数据response为null");
				}
			}
			@Override
			public void onFailure(int code, String errorMessage) {
				//请求失败
				Utils.sendData(24, "登录失败，onFailure!"+code, handler);
				SdkReportUtils.Report(FyApplication.getContext(), "login_error","登录失败，接口请求失败，onFailure! code："+code+",errorMessage："+errorMessage);
			}
		});
	}
	/**消息处理*/
	private final Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 5:
				// Casts mContext, so this dialog must be built with an Activity context.
				AdvertisementSdkUtils.onLogin((Activity) mContext,"Account");
				dismiss();
				Callevo_DialogUtils.closeLoad();
				break;
			case 24:
				Callevo_DialogUtils.closeLoad();
				Utils.showMsg(mContext,(String) msg.obj,false);
				break;
			}
		}
	};
}
