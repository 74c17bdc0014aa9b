package com.dalsabex.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.http.CallBackString;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.utils.Utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RhUtil {
    /**
     * The sign is computed over the map before the "sign" key is added, so it covers only the
     * fields above it. A null argument is sent as the text "null" because of the + ""
     * concatenation.
     */
    public static void startFusionOrderQuery(Context context, String ver,String billno, String userId, String amount, CallBackString callBack) {
        HashMap map = new HashMap();
        map.put("uid", AppConfig.uid + "");
        map.put("ver", ver + "");
        map.put("appid", AppConfig.appid + "");
        map.put("udid", CalleVoRequest.deviceInfo.getUuid() + "");
        map.put("token", AppConfig.token + "");
        map.put("device", "1");
        map.put("requestid", "" + System.currentTimeMillis());
        map.put("order_id", billno + "");
        map.put("userId", userId + "");
        map.put("sign", Utils.getmap(map));
        // Reassigns a shared static, so every later order query through WebApi uses this path.
        WebApi.ACTION_ORDERQUERY = "/api/channel/xiaomi/orderQuery";
        WebApi.startThreadRequest(context, WebApi.ACTION_ORDERQUERY, callBack, map);
    }

    /**
     * Returns {width, height} in pixels from the application's resources.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    /**
     * 关闭游戏方法
     */
    public static void exitGame() {
        RhUtil.gc();
        RhUtil.killProcess();
    }

    /**
     * 反射 finish 所有已暂停或已停止的activity
     */
    @SuppressWarnings({
            "rawtypes",
            "unchecked"
    })
    public static void gc() {
        try {
            /**
             * 获取ActivityThread所有的Activity
             */
            Class activityThreadClass=null;
            activityThreadClass = Class.forName("android.app.ActivityThread" );

            Object activityThread = activityThreadClass.getMethod( "currentActivityThread" )
                    .invoke( activityThreadClass );
            Field activitiesField = activityThreadClass  .getDeclaredField( "mActivities" );
            activitiesField.setAccessible( true );
            Map activities = (Map) activitiesField.get( activityThread );
            for ( Object activityRecord : activities.entrySet() ) {
                Object value = ((Map.Entry) activityRecord).getValue();
                /**
                 * 获取ActivityThread的所有内部类
                 */
                Class[] innerClasses = activityThreadClass.getDeclaredClasses();
                /**
                 * 找到ActivityRecord或ActivityClientRecord内部类
                 */
                Class recordClass = null;
                // The record inner class has carried either name, so both are accepted.
                for ( Class innerClass : innerClasses ) {
                    if ( innerClass.getSimpleName().equals( "ActivityRecord" ) || innerClass.getSimpleName()
                                              .equals( "ActivityClientRecord" ) ) {
                        recordClass = innerClass;
                        break;
                    }
                }
                /**
                 * 读取paused和stopped字段
                 */
                Field pausedField = recordClass.getDeclaredField( "paused" );
                pausedField.setAccessible( true );
                boolean paused = pausedField.getBoolean( value );
                Field stoppedField = recordClass.getDeclaredField( "stopped" );
                stoppedField.setAccessible( true );
                boolean stopped = stoppedField.getBoolean( value );
                /**
                 * 已暂停或已停止的Activity都销毁
                 */
                if ( paused || stopped ) {
                    Field activityField = recordClass.getDeclaredField( "activity" );
                    activityField.setAccessible( true );
                    Activity activity =(Activity)activityField.get( value );
                    activity.finish();
                }

            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    // 杀掉当前进程
    public static void killProcess() {
        // Kills the calling process by its own pid; code after this call does not run.
        android.os.Process.killProcess(android.os.Process.myPid());

    }
}
