/*
 * Queues HTTP GET, POST and file upload calls onto the network executor from ExecutorUtil and
 * reports each result to a CallBackUtil. Each constructor starts its request at once, so building
 * a RequestUtil is the call itself, and no object state is kept apart from TAG. Inside the queued
 * Runnable, the code logs the URL, parameters and headers, creates a new RealRequest, runs the
 * matching call, and routes the RealResponse to onSeccess when its code is exactly 200 and to
 * onError otherwise. POST bodies come from getPostBody and getPostBodyType, which pick form
 * encoding when a parameter map is given and JSON otherwise.
 */
package com.callevo.http;

import android.content.Context;
import android.text.TextUtils;

import com.callevo.config.AppConfig;
import com.callevo.utils.ExecutorUtil;
import com.callevo.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * RealRequest请求工具类
 */
class RequestUtil {

	private static final String TAG = "callevo.http.RequestUtil";
	
	//GET/POST请求
	RequestUtil(Context context, String requestWay,String urlPath, Map<String, String> paramMap, Map<String, String> headmap, CallBackUtil callBackUtil){
		// The match is case-sensitive: only "GET" and "POST" start a request. Any other value,
		// such as "get", queues nothing and the callback is never called, and a null requestWay
		// throws NullPointerException from the switch.
		switch (requestWay){
			case "GET":
				urlHttpGet(urlPath, paramMap, headmap, callBackUtil);
				break;
			case "POST":
				// Passing null for jsonPostStr makes getPostBody use the parameter map; if
				// paramMap is also null, the body is null.
				urlHttpPost(context, urlPath, paramMap, null, headmap, callBackUtil);
				break;
		}
	}
	
	//POST请求
	RequestUtil(Context context, String urlPath,String jsonPostStr, Map<String, String> headmap, CallBackUtil callBackUtil){
		// paramMap is null here, so the body is jsonPostStr with type application/json when it is
		// non-empty, and null otherwise.
		urlHttpPost(context, urlPath, null, jsonPostStr, headmap, callBackUtil);
	}
	
	//文件上传
	RequestUtil(String urlPath,File file,List<File> list,Map<String, File> map,String filekey,String filetype,Map<String, String> paramMap,Map<String, String> headmap , CallBackUtil callBackUtil){
		// The upload is queued just as GET and POST are, so the constructor returns before
		// anything is sent.
		urlHttpUploadFile(urlPath, file, list, map, filekey, filetype, paramMap, headmap, callBackUtil);
	}
	
	//GET
	private void urlHttpGet(final String urlPath, final Map<String, String> paramMap, final Map<String, String> headmap, final CallBackUtil callBackUtil) {
		
		// The caller's thread only enqueues; building the URL, the request and the callback all
		// run later inside this Runnable, on whatever thread addNetRunnable uses.
		ExecutorUtil.instance().addNetRunnable(new Runnable() {
			@Override public void run() {
				Logger.i(TAG, "GET URL => " + urlPath);
				// getUrl is evaluated again for the request below, so the logged URL and the sent
				// URL are built separately from the same map in the same way.
				Logger.d(TAG, "GET URL_PARAM => " + getUrl(urlPath, paramMap));
				
				// Header logging skips a null or empty map; the same headmap is passed unchanged
				// to getData.
				if (headmap != null && !headmap.isEmpty()) {
					Iterator<String> iterator = headmap.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						Logger.d(TAG, "GET headmap => KEY = " + key + " VALUE = "
								+ headmap.get(key));
					}
				}
				RealRequest realRequest = new RealRequest();
				RealResponse response = realRequest.getData(getUrl(urlPath, paramMap), headmap);
				Logger.d(TAG, "GET URL => " + urlPath + ", response code is " + response.code);
				// Only an exact 200 counts as success; 201, 204, a redirect or any error code goes
				// to onError with the same RealResponse, and exactly one of the two callbacks
				// fires.
				if (response.code == 200){
					callBackUtil.onSeccess(response);
				} else {
					callBackUtil.onError(response);
				}
			}
		});
	}

	//POST
	private void urlHttpPost(final Context context, final String urlPath, final Map<String, String> paramMap, final String jsonPostStr, final Map<String, String> headmap, final CallBackUtil callBackUtil) {
		ExecutorUtil.instance().addNetRunnable(new Runnable() {
			@Override public void run() {
				// Unlike GET, the URL and body logs here depend on AppConfig.showlog, while the
				// header logging below runs either way.
				if (AppConfig.showlog) {
					Logger.i(TAG, "POST URL => " + urlPath);
					// getPostBody is evaluated here for the log and again for the request, so with
					// logging on the form body is encoded twice.
					Logger.d(TAG, "POST body => " + getPostBody(paramMap, jsonPostStr));
				}
				if (headmap != null && !headmap.isEmpty()) {
					Iterator<String> iterator = headmap.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						Logger.d(TAG, "POST headmap => KEY = " + key + " VALUE = "
								+ headmap.get(key));
					}
				}
				RealRequest realRequest = new RealRequest();
				// Body and type come from the same map-first rule: a form body goes with a null
				// type, and a JSON string goes with application/json;charset=utf-8.
				RealResponse response = realRequest.postData(context, urlPath,
						getPostBody(paramMap, jsonPostStr), getPostBodyType(paramMap, jsonPostStr), headmap);
				if (AppConfig.showlog)
					Logger.d(TAG, "POST URL => " + urlPath + ", response code is " + response.code);

				if (response.code == 200){
					callBackUtil.onSeccess(response);
				} else {
					callBackUtil.onError(response);
				}
			}
		});
	}
	
	//文件上传
	private void urlHttpUploadFile(final String urlPath,final File file,final List<File> list,final Map<String, File> map,final String filekey,final String filetype,final Map<String, String> paramMap,final Map<String, String>  headmap ,final CallBackUtil callBackUtil) {
		
		ExecutorUtil.instance().addNetRunnable(new Runnable() {
			@Override public void run() {
				Logger.i(TAG, "UPLOAD_FILE URL => " + urlPath);
				
				// file, list and map are each optional and logged only when present; a null
				// element inside list would throw at getAbsolutePath.
				if (file!=null) {
					Logger.d(TAG, "UPLOAD_FILE file => "+file.getAbsolutePath());
				}
				
				if (list!=null&&list.size()!=0) {
					for (File f:list) {
						Logger.d(TAG, "UPLOAD_FILE fileList => "+f.getAbsolutePath());
					}
				}
				
				if (map!=null&&!map.isEmpty()) {
					Iterator<String> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                    	String key = iterator.next();
                    	Logger.d(TAG, "UPLOAD_FILE fileMap => KEY = " + key + " VALUE = "
											+ map.get(key));
					}
				}
				
				// ft replaces a null filetype with an empty string only for the log line;
				// uploadFile still receives the original filetype, which may be null.
				String ft="";
				if (filetype!=null) {
					ft=filetype;
				}
				Logger.d(TAG, "UPLOAD_FILE fileType => "+ft);
				
				if (paramMap!=null&&!paramMap.isEmpty()) {
					Iterator<String> iterator = paramMap.keySet().iterator();
                    while (iterator.hasNext()) {
                    	String key = iterator.next();
						Logger.d(TAG, "UPLOAD_FILE paramsMap => KEY = " + key + " VALUE = "
								+ paramMap.get(key));
					}
				}
				
				if (headmap != null && !headmap.isEmpty()) {
					Iterator<String> iterator = headmap.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						Logger.d(TAG, "UPLOAD_FILE headmap => KEY = " + key + " VALUE = "
								+ headmap.get(key));
					}
				}
				RealRequest realRequest = new RealRequest();
				// callBackUtil is handed to uploadFile as well, and it also receives onSeccess or
				// onError below once uploadFile returns.
				RealResponse response = realRequest.uploadFile(urlPath, file, list, map, filekey, filetype, paramMap, headmap, callBackUtil);
				Logger.i(TAG, "UPLOAD_FILE URL => " + urlPath + ", response code is " + response.code);
				// As with GET and POST, any code other than 200 goes to onError.
				if (response.code == 200){
					callBackUtil.onSeccess(response);
				} else {
					callBackUtil.onError(response);
				}

			}
		});
	}
	
	// 拼接url中的get参数
	private String getUrl(String urlPath, Map<String, String> paramMap) {
		// Keys and values are UTF-8 URL-encoded, and a null value becomes the text "null". Order
		// follows the map's iteration order. For example, {a=1, b="x y"} gives "u?a=1&b=x+y&", and
		// the last character is then cut. An empty map gives "u?", which is cut back to "u".
		if (paramMap!=null) {
			StringBuilder sb=new StringBuilder(urlPath+"?");
			Iterator it = paramMap.keySet().iterator();
			try {
				while (it.hasNext()) {
					String key = it.next().toString();
					sb.append(URLEncoder.encode(key, "UTF-8"));
					sb.append("=");
					sb.append(URLEncoder.encode(String.valueOf(paramMap.get(key)), "UTF-8"));
					sb.append("&");
				}
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 were unsupported, all parameters would be dropped and the bare urlPath
				// returned.
				return urlPath;
			}
			String temp= sb.toString();
			temp=temp.substring(0,temp.length()-1);
			return temp;
		}
		return urlPath;
	}
	
	// 生成POST请求体：表单参数优先，否则使用json字符串
	private String getPostBody(Map<String, String> paramMap, String jsonPostStr) {
		// A non-null paramMap wins even when empty, giving the body "" and ignoring jsonPostStr;
		// JSON is used only when paramMap is null.
		if (paramMap!=null) {
			return getPostBodyFormParameMap(paramMap);
		}else if(!TextUtils.isEmpty(jsonPostStr)){
			return jsonPostStr;
		}
		// Reached when paramMap is null and jsonPostStr is null or empty.
		return null;
	}
	
	// 将参数拼接为表单格式，loginInfo的值不做编码
	private String getPostBodyFormParameMap(Map<String, String> paramMap) {
		StringBuilder sb= new StringBuilder();
		try {
			// The flag puts "&" between entries rather than after each one, so unlike getUrl
			// nothing needs trimming at the end.
			boolean isFrist = true;
			for (Map.Entry<String, String> stringStringEntry : paramMap.entrySet()) {
				if (isFrist) {
					isFrist = false;
				} else {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(stringStringEntry.getKey(), "UTF-8"));
				sb.append("=");
				// The key "loginInfo" is still encoded, but its value is appended as is; a null
				// value here appends the text "null".
				if ("loginInfo".equals(stringStringEntry.getKey())) {
					sb.append(stringStringEntry.getValue());
				} else {
					// Any other null or empty value becomes an empty value, so {a="1", b=null}
					// gives "a=1&b=" in the map's iteration order, whereas getUrl would write
					// "b=null".
					sb.append(URLEncoder.encode(TextUtils.isEmpty(stringStringEntry.getValue()) ? "" : stringStringEntry
							.getValue(), "UTF-8"));
				}
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			// On encoding failure the body is null, and postData then receives a null body
			// together with a null type.
			return null;
		}
		
	}

	//POST请求体的Content-Type，表单参数时为null
	private String getPostBodyType(Map<String, String> paramMap, String jsonPostStr) {
		// The branches follow the same order as getPostBody, so a form body always pairs with a
		// null type and a JSON body with the JSON type.
		if (paramMap!=null) {
			return null;
		}else if(!TextUtils.isEmpty(jsonPostStr)){
			return "application/json;charset=utf-8";
		}
		return null;
		
	}
}
