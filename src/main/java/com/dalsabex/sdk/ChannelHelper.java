package com.dalsabex.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the AppGallery track id and the channel id parsed from it in static fields, so the
 * provider is queried only until a non-empty track id has been read.
 */
public class ChannelHelper {
    private static String sTrackId = "";
    private static String sChannelId = "";

    // 通道信息，由AppGallery生成，JSON格式，
    // 包含 channel（通道号）、callback、taskid、subTaskId、RTAID 等字段
    private static String TAG = "CALLEVO&HMS_SDK&ChannelHelper";
    /**
     * Queried with the package name as the only selection argument; the first result row is read
     * by column index.
     */
    private static final String PROVIDER_URI =
            "content://com.huawei.appmarket.commondata/item/5";
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_INSTALLED_FINISH_TIME = 2;
    private static final int INDEX_START_DOWNLOAD_TIME = 3;
    /**
     * The track id is the highest index read, so a row needs at least five columns.
     */
    private static final int INDEX_TRACKID = 4;

    /**
     * Returns the cached channel id unless it is empty or "0". Otherwise it queries again and
     * returns "" when no usable channel exists, or null when there is no application context.
     */
    public static String getChannelId()
    {
        if (!TextUtils.isEmpty(sChannelId) && !"0".equals(sChannelId)) {
            return sChannelId;
        }
        Context context = FyApplication.getContext();
        if (context == null) {
            Log.i(TAG, "ChannelHelper|getChannelId|context is null");
            return null;
        }
        String trackId = getTrackId(context.getPackageName());
        // The JSON is parsed even when getTrackId returned its cached value, which also refreshes
        // sChannelId.
        String channelId = getChannelIdFromTrackId(trackId);
        Log.i(TAG,String.format("ChannelHelper|getChannelId|channelId:%s",channelId));
        return channelId;
    }

    /**
     * Overwrites the configured channel only when a stored agent exists and differs from a
     * non-empty, non-"0" sChannelId.
     */
    private static void tryUpdateChannelId() {
        String oldChannelId = Utils.getAgent(FyApplication.getContext());
        if (!TextUtils.isEmpty(oldChannelId)
                && !TextUtils.isEmpty(sChannelId)
                && !oldChannelId.equals(sChannelId)
                && !"0".equals(sChannelId)) {
            AppConfig.setChannelId(sChannelId);
            Log.i(TAG, String.format("ChannelHelper|tryUpdateChannelId|%s->%s", oldChannelId, Utils.getAgent(FyApplication.getContext())));
        }
    }

    // 查询srcPackage指定包名的APK的相关信息
    public static String getTrackId(String srcPackage) {
        if (TextUtils.isEmpty(srcPackage)) {
            Log.i(TAG, "ChannelHelper|getTrackId|pkgName is empty");
            return "";
        }
        // Only a non-empty track id is cached, so an empty result means the provider is queried
        // again on the next call.
        if (!TextUtils.isEmpty(sTrackId)) {
            return sTrackId;
        }
        String trackId = "";
        Context context = FyApplication.getContext();
        if (context == null) {
            Log.i(TAG, "ChannelHelper|getTrackId|context is null");
            return trackId;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (null == contentResolver) {
            Log.i(TAG, "ChannelHelper|getTrackId|contentResolver is null");
            return trackId;
        }
        Cursor cursor = null;
        Uri uri = Uri.parse(PROVIDER_URI);
        try {
            cursor = contentResolver.query(uri, null, null,
                    new String[]{srcPackage}, null);
            if (null != cursor) {
                cursor.moveToFirst();
                // Older AppGallery builds return fewer columns; those are logged as unsupported
                // and leave sTrackId empty.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    Log.i(TAG,String.format("ChannelHelper|getTrackId|enter AppGallery time:%s",cursor.getString(INDEX_ENTER_AG_TIME)));
                    Log.i(TAG,String.format("ChannelHelper|getTrackId|installed time:%s",cursor.getString(INDEX_INSTALLED_FINISH_TIME)));
                    Log.i(TAG,String.format("ChannelHelper|getTrackId|download time:%s",cursor.getString(INDEX_START_DOWNLOAD_TIME)));
                    sTrackId = cursor.getString(INDEX_TRACKID);
                    // getChannelIdFromTrackId also assigns sChannelId itself; this assignment
                    // stores the same value.
                    sChannelId = getChannelIdFromTrackId(sTrackId);
                    if (!TextUtils.isEmpty(sChannelId) && !"0".equals(sChannelId)) {
                        tryUpdateChannelId();
                    }
                    Log.i(TAG, String.format("ChannelHelper|getTrackId|track id:%s",sTrackId));
                } else {
                    Log.i(TAG, "ChannelHelper|getTrackId|AppGallery not support");
                }
            } else {
                Log.i(TAG,"ChannelHelper|getTrackId|cursor is null");
            }
        } catch (Exception e) {
            // Prefers the cause's message, which usually names the underlying provider error.
            String strErr = null != e.getCause() ? e.getCause().getMessage() :
                    e.getMessage();
            Log.i(TAG,String.format("ChannelHelper|getTrackId|客户端归因查询catch:%s",strErr));
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (null != cursor) {
                cursor.close();
            }
        }
        // Returns "" when the query failed or the columns were missing.
        return sTrackId;
    }

    /**
     * Besides returning it, this writes the parsed channel into sChannelId. A missing "channel"
     * key gives "", because optString never returns null.
     */
    public static String getChannelIdFromTrackId(String trackId) {
        if (TextUtils.isEmpty(trackId)) {
            Log.i(TAG,"ChannelHelper|getChannelIdFromTrackId|trackId is empty");
            return "";
        }
        try {
            JSONObject jObj = new JSONObject(trackId);
            sChannelId = jObj.optString("channel");
            Log.i(TAG,String.format("ChannelHelper|getChannelIdFromTrackId|channel id:%s",sChannelId));
            Log.i(TAG,String.format("ChannelHelper|getChannelIdFromTrackId|callback:%s",jObj.optString("callback")));
            Log.i(TAG,String.format("ChannelHelper|getChannelIdFromTrackId|taskid:%s",jObj.optString("taskid")));
            Log.i(TAG,String.format("ChannelHelper|getChannelIdFromTrackId|subTaskId:%s",jObj.optString("subTaskId")));
            Log.i(TAG,String.format("ChannelHelper|getChannelIdFromTrackId|RTAID:%s",jObj.optString("RTAID")));
        } catch (JSONException e) {
            String strErr = null != e.getCause() ? e.getCause().getMessage() :
                    e.getMessage();
            Log.i(TAG,String.format("ChannelHelper|getChannelIdFromTrackId|catch:%s",strErr));
        }
        // "0" counts as no channel and is stored and returned as "".
        if (TextUtils.isEmpty(sChannelId) || "0".equals(sChannelId)) {
            sChannelId = "";
        }
        return sChannelId;
    }
}
