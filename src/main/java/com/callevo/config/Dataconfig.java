/*
 * Static holders for the two sections of the bundled config: channel switches and identifiers,
 * then protocol URLs and version strings. Every field starts as "" except isopenguide, which
 * starts as "0".
 */
package com.callevo.config;

/**
 * assets/yytx_config.json 的渠道与 SDK 配置，由 ConfigUtils.initConfigData 写入
 */
public class Dataconfig {

    //渠道配置 "channel"
    public static String istest = "";
    public static String isrhsdk = "";
    public static String isbanshu = "";
    public static String gameChannelID = "";
    public static String isopenguide = "0";
    public static String isRequestPermission = "";
    public static String isopensplash = "";
    public static String screen_orientation = "";
    public static String bussinessid = "";
    public static String gravityEngineAccessToken = "";
    public static String appid = "";
    public static String appname = "";

    //SDK 配置 "sdk"：协议地址、渠道号、版本
    public static String agreement = "";
    public static String privacy = "";
    public static String children = "";
    public static String ver = "";
    public static String version = "";
}
