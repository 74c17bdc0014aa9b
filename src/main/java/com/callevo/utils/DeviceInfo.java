/*
 * A lazily created singleton that reads device identifiers through FyApplication's context. The
 * IMEI and ANDROID_ID lookups catch every exception, including a missing permission, and return ""
 * for both a failure and a null result. The udid is delegated to DeviceIdUtil.
 */
package com.callevo.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.callevo.common.FyApplication;

/**
 * 设备标识，取不到（如无权限）时为 ""
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DeviceInfo get() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) FyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission getImei throws SecurityException, and the catch
            // below turns that into "".
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** ANDROID_ID */
    public String getSystemId() {
        try {
            String id = Settings.Secure.getString(FyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID is mapped to "" the same way as the IMEI.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** 请求参数 udid，见 DeviceIdUtil */
    public String getUuid() {
        return DeviceIdUtil.getDeviceId(FyApplication.getContext());
    }
}
