/*
 * Provides static hooks for application and activity lifecycle, login, registration, role
 * reporting, purchase and permission-result events. Every method body is empty, so none of these
 * calls has any effect.
 */
package com.callevo.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.callevo.model.RoleExtData;

public class AdvertisementSdkUtils {

    public static void Init(Context c){}

    public static  void onCreate(Activity activity){}

    public static  void onResume(Activity activity){}

    public static  void onPause(Activity activity){}

    public static  void onDestroy(Activity activity){}

    public static  void onReportRole(Activity activity, RoleExtData extData){}

    public static  void onExitApp(Activity activity){}

    public static  void onLogin(Activity activity, String uid){}

    public static  void Register(String uid){}

    /**
     * Callers always receive null here, so any code that uses the channel must handle a null
     * value.
     */
    public static  String getChannel(Context context){return null;}

    public static  void onApplicationCreate(Application application){}

    /**
     * All eleven purchase details are accepted and then discarded.
     */
    public static  void Purchase(
            Context context,
            String orderid,
            String productid,
            String productname,
            String productnum,
            String productprice,
            int num,
            String payway,
            String trademoney,
            boolean isBuy,
            int amount
    ){}

    public static  void onRequestPermissionsResult(String[] permissions, int[] grantResults){}

}
