/*
 * Pins a Resources object's font scale to 1 so SDK layouts ignore the system font size.
 * shouldChangeFontScale tells a caller when a new configuration needs the pin applied again.
 */
package com.callevo.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 固定字体缩放为 1，系统字体大小不影响 SDK 界面
 */
public class FontCompatUtils {

    public static boolean shouldChangeFontScale(Configuration newConfig) {
        return newConfig.fontScale != 1f;
    }

    public static Resources getResources(Resources res) {
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            // Changing the Configuration field alone has no effect until updateConfiguration
            // applies it to the resources.
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
