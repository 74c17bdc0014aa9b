/*
 * Shows an update dialog holding a web page of update details and two buttons, both of which hand
 * the tapped View straight to the caller's UpdataListener. The layout is inflated in the
 * constructor and wired up in onCreate. There the web view is prepared, given a client that keeps
 * http and https links inside it and hands any other scheme to the system. It refuses pages with
 * SSL errors. The page loads only when a memory check passes and the address is not empty. A
 * forced update hides the "next" button, so only the update button remains.
 */
package com.callevo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.callevo.config.AppConfig;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

/**
 * 升级对话框
 * 
 */
public class UpdataDialog extends Dialog implements View.OnClickListener{
	private View mView; // 对话框视图
	private Context mContext; // 当前上下文
	private String mUrl; // 页面地址
	private UpdataListener mListener;
	private boolean mForceUpdate;

	public UpdataDialog(Context context, int theme, String url,boolean forceUpdate,UpdataListener listener) {
		super(context, theme);
		mContext = context;
		mUrl = url;
		mListener = listener;
		mForceUpdate = forceUpdate;
		mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "callevo_updatedialog", "layout"), null);
	}

	public interface UpdataListener {
		void onClick(View v);
	}
	@Override
	public void onClick(View v) {
		// Both buttons share this handler, so the listener must tell them apart by the View it
		// receives, for example by its id.
		mListener.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		Button nextButtonUpdata = findViewById(AppConfig.resourceId(mContext, "next_button_updata", "id"));
		Button buttonUpdata = findViewById(AppConfig.resourceId(mContext, "button_updata", "id"));
		nextButtonUpdata.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_colorframe", "drawable"));
		buttonUpdata.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_colorframe", "drawable"));
		FyFilletWebView webViewUpdata = findViewById(AppConfig.resourceId(mContext, "result_updata", "id"));
		Utils.initWebView(mContext,webViewUpdata, true, false);
		webViewUpdata.setWebViewClient(new WebViewClient() {
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try{	
					if (url.startsWith("http://") || url.startsWith("https://")){
						// Returning the default result lets the web view load http and https links
						// itself.
						return super.shouldOverrideUrlLoading(view, url);
					}else{
						// 非http链接交给系统处理
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						mContext.startActivity(intent); //启动跳转
						return true;
					}
				}catch(Exception e){
					// Starting the activity can fail, for example with ActivityNotFoundException
					// when no app handles the scheme. True is still returned, so the web view
					// stays on its current page.
					return true;
				}
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load, so a page whose certificate fails validation is never
				// shown.
				handler.cancel();
			}

		});
		// The cast requires the dialog's context to be an Activity; any other context type throws
		// ClassCastException here.
		if(Utils.checkMemory((Activity) mContext)){
			new ToastUtil(mContext).showToast("运行内存不足，无法打开页面",false);
		}else{
			// A null or empty address leaves the web view blank, with no toast.
			if(!TextUtils.isEmpty(mUrl)){
				webViewUpdata.loadUrl(mUrl);
				webViewUpdata.reload();
			}
		}
		nextButtonUpdata.setOnClickListener(this);
		buttonUpdata.setOnClickListener(this);
		if(mForceUpdate){
			nextButtonUpdata.setVisibility(View.GONE);
		}
	}
}
