/*
 * Builds a stable device identifier and caches it: a value already held in the static field wins,
 * then a value stored through Utils under the key "udid", and otherwise one is computed. Fields
 * from DeviceInfo are joined with "|": OAID and IMEI, or a Build-derived UUID when both are empty,
 * then the system id, the app id and, when Utils.IsDalsaBex() is true, the package name and agent
 * string. The joined text is SHA-1 hashed, hex-encoded and turned into a name-based UUID, which is
 * stored under "udid" and kept in the static field.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtil {
    private static String deviceId = null;
    private static DeviceInfo deviceInfo;
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // The stored value is returned without being copied into deviceId, so each later call
        // reads it again.
        if (!TextUtils.isEmpty(Utils.getForSeference(FyApplication.getContext(),"udid"))) {
            Log.i("fy-deviceInfo-fromSf", "udid：" + Utils.getForSeference(FyApplication.getContext(),"udid"));
            return Utils.getForSeference(FyApplication.getContext(),"udid");
        }



        // DeviceInfo is fetched once and kept for later calls in the same process.
        if (deviceInfo == null) {
            deviceInfo = DeviceInfo.get();
        }

        StringBuilder sbDeviceId = new StringBuilder();

        String imei = deviceInfo.getImei();
        String androidId = deviceInfo.getSystemId();
        // The Build-based UUID is always computed, but it enters the id only when OAID and IMEI
        // are both empty.
        String uuid = getDeviceUUID();

        Log.i("fy-deviceInfo", "oaid：" + FyApplication.getOaid());
        Log.i("fy-deviceInfo", "imei：" + imei);
        Log.i("fy-deviceInfo", "androidId：" + androidId);
        Log.i("fy-deviceInfo", "uuid：" + uuid);
        Log.i("fy-deviceInfo", "PackageName：" + Utils.getPackageName(context));
        Log.i("fy-deviceInfo", "appId：" + AppConfig.appid);
        Log.i("fy-deviceInfo", "ver：" + Utils.getAgent(context));






        //1，optional param OAID
        if (!TextUtils.isEmpty(FyApplication.getOaid()) || !TextUtils.isEmpty(imei)) {
            // If either OAID or IMEI is present, both are included when non-empty and the
            // Build-based UUID is skipped.
            if (!TextUtils.isEmpty(FyApplication.getOaid())) {
                sbDeviceId.append(FyApplication.getOaid())
                        .append("|");
            }
            if (imei != null && imei.length() > 0) {
                sbDeviceId.append(imei).append("|");
            }
        } else {
            // Reached only when OAID and IMEI are both empty, so the string then starts with the
            // Build-based UUID followed by "|".
            if (uuid != null && uuid.length() > 0) {
                sbDeviceId.append(uuid).append("|");
            }
        }


        //2，mandatory param ANDROID_ID
        if (androidId != null && androidId.length() > 0) {
            sbDeviceId.append(androidId).append("|");
        }

        // Package name and version enter the hash only when IsDalsaBex() is true, so changing that
        // flag changes any newly computed id.
        if(Utils.IsDalsaBex()){
            //3,PackageName
            sbDeviceId.append(Utils.getPackageName(context)).append("|");
        }


        //4,appId
        sbDeviceId.append(AppConfig.appid);

        //5,verName
        if(Utils.IsDalsaBex()){
            // The app id has no trailing "|", so the separator is added here. For example, the
            // joined text is "oaid|imei|androidId|appid" with the flag off and
            // "oaid|imei|androidId|pkg|appid|agent" with it on.
            sbDeviceId.append("|");
            sbDeviceId.append(Utils.getAgent(context));
        }

        Log.i("fy-deviceInfo", "sbDeviceId：" + sbDeviceId.toString());


        // AppConfig.appid is always appended, so this is empty only when every part is empty.
        if (sbDeviceId.length() > 0){
            try {
                // getHashByString returns an empty array on failure, which makes bytesToHex return
                // "", so the check below fails and the method ends by returning null.
                byte[] hash = getHashByString(sbDeviceId.toString());
                String sha1 = bytesToHex(hash);
                if (sha1 != null && sha1.length() > 0) {
                    // get the UDID.
                    deviceId = UUID.nameUUIDFromBytes(sha1.getBytes("utf8")).toString();
                    Log.i("fy-deviceInfo", "udid：" + deviceId);

                    // Persisting the id lets the "udid" lookup above return it in later processes
                    // without recomputing it.
                    Utils.saveToSeference(FyApplication.getContext(),"udid",deviceId);

                    return deviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null result is not cached, so the next call tries again.
        return null;
    }

    /**
     * @Method BytesToHex
     * @Annotation：Convert byte array to hexadecimal string
     * @Parameters bytes
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        //1, Convert byte array to int array
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so adding 256 maps, for example, -1 to 255, which prints as
            // "ff".
            if (digital < 0) {
                digital += 256;
            }
            // Values below 16 would print as a single digit, so a "0" is added first (10 becomes
            // "0a"). Each byte therefore yields exactly two characters.
            if (digital < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(digital));
        }

        return hex.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * @Method：getHashByString
     * @Annotation：SHA1 hash of a string, empty on failure
     * @param ：str
     */
    private static byte[] getHashByString(String str) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.reset();
            sha1.update(str.getBytes("UTF-8"));
            return sha1.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * 获取设备的唯一标识，来源于设备的多种信息
     *
     * @return 设备的唯一标识 UUID
     */
    private static String getDeviceUUID() {

        Log.i("fy-getDeviceUUID", "Build.DEVICE：" + Build.DEVICE);
        Log.i("fy-getDeviceUUID", "Build.BOARD：" + Build.BOARD);
        Log.i("fy-getDeviceUUID", "Build.BRAND：" + Build.BRAND);
        Log.i("fy-getDeviceUUID", "Build.HARDWARE：" + Build.HARDWARE);
        Log.i("fy-getDeviceUUID", "Build.PRODUCT：" + Build.PRODUCT);
        Log.i("fy-getDeviceUUID", "Build.MODEL：" + Build.MODEL);
        Log.i("fy-getDeviceUUID", "Build.SERIAL：" + Build.SERIAL);


        String seaid = "9527" + Build.DEVICE + Build.BOARD + Build.BRAND + Build.HARDWARE + Build.PRODUCT + Build.MODEL + Build.SERIAL;
        // The most significant half comes from the hash of the whole joined string and the least
        // significant half from the hash of SERIAL. Each 32-bit int hash is sign-extended to a
        // long, so the upper 32 bits of each half are either all zeros or all ones.
        UUID uuid = new UUID(seaid.hashCode(), Build.SERIAL.hashCode());
        // Removing the dashes leaves 32 hex characters.
        return uuid.toString().replace("-", "");
    }


    /**
     * 获取 Android设备Id
     */
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备的 IMEI
     */
    private static String getIMEI(Context context) {
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a SecurityException, is caught and turned into "".
            return telephonyManager.getDeviceId();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
