/*
 * Application class that wraps resources for font-scale handling, records the start time, loads
 * configuration, prunes failed database records, sets up logging and crash handling, and closes
 * the database on terminate. It also holds process-wide statics, such as the application context,
 * OAID and channel id, that CALLEVO reads.
 */
package com.callevo.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.database.FyDatabaseHelper;
import com.callevo.utils.ConfigUtils;
import com.callevo.utils.FontCompatUtils;
import com.callevo.utils.Logger;
import com.callevo.utils.Seference;
import com.callevo.utils.Utils;
import com.callevo.utils.crash.CrashHandler;
import com.jiaozi.sdk.union.api.JzApplication;
import com.dalsabex.sdk.Dalsabex;

import java.util.Calendar;

public class FyApplication extends JzApplication {

    private final static String TAG = "callevo.common.FyApplication";
    private static Context context;
    public static String channel_id;
    /**
     * Starts empty; CALLEVO.initInterface treats an empty value as not yet available and delays
     * init.
     */
    public static String oaid = "";
    private static boolean isSupportOaid;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called before super so the font-compat wrapper is applied for the new
        // configuration.
        if (FontCompatUtils.shouldChangeFontScale(newConfig)) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        return FontCompatUtils.getResources(super.getResources());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Config data is loaded before the Dalsabex check and the logger setup below run.
        ConfigUtils.initConfigData(getApplicationContext());
        if (Utils.IsDalsaBex()) {
            Dalsabex.onApplicationCreate(this);
        }
        AppConfig.eventOrder = Seference.getInt("yytxsdk", "eventOrder");
        // Passes a count of 5 and a long limit to the helper that removes failed records.
        FyDatabaseHelper.getInstance().deleteFailRecords(5, 259200000L);
        // The second Logger.init argument is true when Dataconfig.isopenguide is "0" or the stored
        // userguide value is "1".
        Logger.init(this, TextUtils.equals(Dataconfig.isopenguide, "0") || TextUtils.equals(Utils.getForSeference(this, "userguide"), "1"));
        new CrashHandler(getApplicationContext());
    }

    public static Context getContext() {

        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Recorded in attachBaseContext, which runs before onCreate, so the start time comes
        // before any config loading.
        AppConfig.appStartTime = Calendar.getInstance().getTimeInMillis();
    }

    public static String getChannel_id() {

        return channel_id;
    }

    public static String getOaid() {

        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        FyApplication.isSupportOaid = isSupportOaid;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FyDatabaseHelper.getInstance().close();
    }
}
