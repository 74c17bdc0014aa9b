// Stand-in for the channel SDK's entry point (not the real SDK): one made-up user per install, payments never go through.
package com.jiaozi.sdk.union.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class JzUnionSDK {
    private static final String TAG = "JzUnionSDK";
    private static OnLogoutListener logoutListener;
    private static OnTrumpetSwitchListener trumpetSwitchListener;
    private static int subAccounts;

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + activity + " " + intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + activity + " " + requestCode + " " + resultCode);
    }

    public static void agreePrivacy() {
        Log.d(TAG, "agreePrivacy");
    }

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public static void setOnTrumpetSwitchListener(OnTrumpetSwitchListener listener) {
        trumpetSwitchListener = listener;
    }

    /**
     * 本安装的渠道账号：首次登录时随机生成并保存
     */
    private static String userId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jz_union_stub", Context.MODE_PRIVATE);
        String id = sp.getString("user_id", null);
        if (id == null) {
            id = "jz" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            sp.edit().putString("user_id", id).apply();
        }
        return id;
    }

    /**
     * 账号和本次登录的新 token
     */
    private static Bundle account(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_user_id", userId);
        bundle.putString("key_token", UUID.randomUUID().toString());
        return bundle;
    }

    /**
     * 非 null 时下一次登录以此消息失败（代表渠道登录失败或用户取消）
     */
    public static String loginFailure;

    public static void login(Activity activity, OnLoginListener listener) {
        if (loginFailure != null) {
            listener.onLoginFailed(loginFailure);
            loginFailure = null;
            return;
        }
        listener.onLoginSuccess(account(userId(activity)));
    }

    public static void logout(Activity activity) {
        Log.d(TAG, "logout " + userId(activity));
        logoutListener.onLogout(new Bundle());
    }

    /**
     * 代表用户在渠道界面里切到一个小号：新的小号 id 与 token 交给切换回调
     */
    public static void trumpetSwitch(Activity activity) {
        trumpetSwitchListener.onTrumpetSwitch(account(userId(activity) + "_" + (++subAccounts)));
    }

    /**
     * 替身不收款：每笔都答未支付
     */
    public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
        Log.d(TAG, "pay " + payInfo);
        listener.onPayFailed("订单" + payInfo.getOrderId() + "未支付");
    }

    public static void exitSdk(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        Log.d(TAG, "exitSdk " + roleInfo);
        listener.onSdkExit();
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        Log.d(TAG, "reportRoleInfo " + roleInfo);
    }
}
