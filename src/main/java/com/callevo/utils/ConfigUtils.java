/*
 * Loads the bundled asset yytx_config.json and copies its "channel" and "sdk" objects into the
 * static Dataconfig and WebApi fields. The channel basics are applied first, then the sdk host and
 * protocol URLs, then any non-empty channel protocol URLs. This order makes a channel URL override
 * the sdk one, which overrides the Utils.getProtocolUrl default. If the file is missing or not
 * valid JSON, no field is changed and only the summary log runs.
 */
package com.callevo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.callevo.config.Dataconfig;
import com.callevo.config.WebApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {

    private static final String TAG = "callevo.utils.ConfigUtils";

    public static void initConfigData(Context context){
        JSONObject jsonObject = getConfigData(context);
        if(jsonObject != null){

            // optJSONObject gives null when the key is missing or not an object, and that section
            // is then skipped.
            JSONObject channelJSONObject = jsonObject.optJSONObject("channel");
            JSONObject sdkJSONObject = jsonObject.optJSONObject("sdk");

            if(channelJSONObject != null){
                // optString returns "" for a missing key, so each field listed here is
                // overwritten, with "" when the key is absent.
                Dataconfig.istest = channelJSONObject.optString("istest");
                Dataconfig.isrhsdk = channelJSONObject.optString("isrhsdk");
                Dataconfig.isbanshu = channelJSONObject.optString("isbanshu");
                Dataconfig.gameChannelID = channelJSONObject.optString("gameChannelID");
                // isopenguide is the only channel field here with a fallback, "0" when empty or
                // missing.
                if(TextUtils.isEmpty(channelJSONObject.optString("isopenguide"))){
                    Dataconfig.isopenguide = "0";
                }else{
                    Dataconfig.isopenguide = channelJSONObject.optString("isopenguide");
                }
                Dataconfig.isRequestPermission = channelJSONObject.optString("isRequestPermission");
                Dataconfig.isopensplash = channelJSONObject.optString("isopensplash");
                Dataconfig.screen_orientation = channelJSONObject.optString("screen_orientation");

                Dataconfig.bussinessid = channelJSONObject.optString("bussinessid");
                Dataconfig.gravityEngineAccessToken = channelJSONObject.optString("gravityEngineAccessToken");
                Dataconfig.appid = channelJSONObject.optString("appid");
                Dataconfig.appname = channelJSONObject.optString("appname");
            }

            if (sdkJSONObject != null) {

                if(TextUtils.isEmpty(sdkJSONObject.optString("host"))){
                    // An empty sdk host switches to the test hosts only when istest, read from the
                    // channel section above, is "1"; otherwise WebApi.HOST keeps its earlier
                    // value.
                    if(TextUtils.equals(Dataconfig.istest,"1")){
                        WebApi.HOST = WebApi.TESTHOST;
                        WebApi.DATAHOST = WebApi.TESTDATAHOST;
                    }
                }else{
                    WebApi.HOST = sdkJSONObject.optString("host");
                    // Called right after HOST is replaced so that it works from the configured
                    // value.
                    WebApi.updateHostsByCurrentHost();
                }

                // Checked after either branch, so any HOST containing "test", configured or test
                // default, selects the test SDK key.
                if(WebApi.HOST.contains("test")){
                    WebApi.SDKKEY = WebApi.TESTSDKKEY;
                }

                // Each sdk protocol URL falls back to Utils.getProtocolUrl with 1, 2 or 3 when the
                // key is empty or missing.
                if(TextUtils.isEmpty(sdkJSONObject.optString("agreement"))){
                    Dataconfig.agreement = Utils.getProtocolUrl(1);
                }else {
                    Dataconfig.agreement = sdkJSONObject.optString("agreement");
                }
                if(TextUtils.isEmpty(sdkJSONObject.optString("privacy"))){
                    Dataconfig.privacy = Utils.getProtocolUrl(2);
                }else{
                    Dataconfig.privacy = sdkJSONObject.optString("privacy");
                }
                if(TextUtils.isEmpty(sdkJSONObject.optString("children"))){
                    Dataconfig.children = Utils.getProtocolUrl(3);
                }else{
                    Dataconfig.children = sdkJSONObject.optString("children");
                }

                Dataconfig.ver = sdkJSONObject.optString("ver");
                Dataconfig.version = sdkJSONObject.optString("version");
            }


            // This runs after the sdk block so channel values win: sdk agreement "A" and channel
            // agreement "B" give "B", while an empty channel agreement leaves "A".
            if (channelJSONObject != null) {
                if(!TextUtils.isEmpty(channelJSONObject.optString("agreement"))){
                    Dataconfig.agreement = channelJSONObject.optString("agreement");
                }
                if(!TextUtils.isEmpty(channelJSONObject.optString("privacy"))){
                    Dataconfig.privacy = channelJSONObject.optString("privacy");
                }
                if(!TextUtils.isEmpty(channelJSONObject.optString("children"))){
                    Dataconfig.children = channelJSONObject.optString("children");
                }
            }
        }
        // Logged even when no config was read, showing whatever values the fields already held.
        Logger.d(TAG, "------yytx_config--------:"
                + "\n--Dataconfig.appid--" + Dataconfig.appid
                + "\n--Dataconfig.appname--" + Dataconfig.appname
                + "\n--Dataconfig.ver--" + Dataconfig.ver
                + "\n--Dataconfig.version--" + Dataconfig.version);
    }

    /**
     * Returns null when the asset cannot be opened or read, or when its text is not a JSON object.
     */
    private static JSONObject getConfigData(Context context) {
        BufferedReader br = null;
        Logger.d(TAG, "正在读取config配置信息...");
        StringBuilder jsonString = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // Uses the platform default charset, and lines are joined without separators, which is
            // fine for JSON since line breaks in it are only whitespace.
            br = new BufferedReader(new InputStreamReader(assetManager.open("yytx_config.json")));

            String jsonLine;
            while ((jsonLine = br.readLine()) != null) {
                jsonString.append(jsonLine);
            }
        } catch (IOException e) {
            Logger.e(TAG, "Error: " + e.getMessage());
            return null;
        }finally {
            // The reader is closed on both the success and the IOException path; a failure while
            // closing is only logged.
            try {
                if(br != null){
                    br.close();
                }
            }catch (IOException e) {
                Logger.e(TAG, "Error: " + e.getMessage());
            }
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString.toString());
        } catch (JSONException e) {
            Logger.e(TAG, "Error: " + e.getMessage());
        }
        return jsonObject;
    }

}
