/*
 * Enforces play-time rules for a game session from settings in AppConfig, using Android Handler
 * loops that share static state. The constructor records the context that every later step uses,
 * so it must run before StartTiming or Online. StartTiming reads is_play, the window
 * sinterval/einterval and limitonlinetime, then shows a dialog, exits the game, or starts a loop:
 * CanPlay checks the window every 10 seconds, while Timing raises the static time field once a
 * second, saves it every ten seconds and ends play at the limit. Online separately reports
 * presence to the server every interval_anti seconds.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.http.CallBackString;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.view.FyTouristInstructionsDialog;

/**
 * 在线时长
 */
public class TimeUtils2 {

    private static final String TAG = "callevo：" + TimeUtils2.class.getSimpleName();

    private static Seference mSeference;
    private static Context mContext;
    /**
     * Created anew by each StartTiming and null before the first one, which is why
     * StopTimingRunnable checks it.
     */
    private static Handler handler;//设置延时器
    /**
     * Built when the class loads, so that must happen on a thread with a Looper, such as the main
     * thread; every callback posted to it runs on that thread.
     */
    private static final Handler onlineHandler = new Handler();
    private static Runnable runnable;//runnable为Runnable接口对象
    private static Runnable onlineRunnable;//onlineRunnable为Runnable接口对象
    private static Runnable canplayRunnable;//canplayRunnable为Runnable接口对象
    /**
     * Seconds played so far: seeded by Seference.GetOnlinetime, raised by Timing and compared
     * against TouristTime.
     */
    public static long time = 0L;
    /**
     * Limit in seconds parsed from AppConfig.limitonlinetime by StartTiming; Timing reads it on
     * every tick.
     */
    private static long TouristTime = 0L;
    private static final Handler canplayHandler = new Handler();


    /**
     * Cancels any presence loop left over before the new context is used.
     */
    TimeUtils2(Context context){
        mContext = context;
        StopOnLineRunnable();
    }

    static void StartTiming() {
        // Age rule comes first: with isbanshu "1" and a birthday giving an age under 16, only a
        // tip is shown, and none of the dialogs, exits or loops below follow.
        if(TextUtils.equals(Dataconfig.isbanshu,"1") && !TextUtils.isEmpty(AppConfig.BIRTHDAY) && (Utils.getAge(AppConfig.BIRTHDAY)<16)){
            String msg = "您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》和《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，本游戏不支持16周岁以下用户登录。";
            Callevo_DialogUtils.showTip(mContext, "提示", msg);
        }else {
            // Removing both loops' pending runs first keeps a repeated StartTiming from running
            // two counters at once; the old handler is dropped only after its callback is removed.
            StopTimingRunnable();
            StopCanPlayRunnable();
            handler = new Handler();
            mSeference=new Seference(mContext);

            // tipType becomes the txtType query value of the exit dialogs below: 4 when mode is
            // "1", otherwise 1.
            if(TextUtils.equals(AppConfig.mode,"1")){
                AppConfig.tipType=4;
            }else {
                AppConfig.tipType=1;
            }
            // is_play "0" ends the session: without mode "1" and without a birthday the game exits
            // at once, otherwise a dialog explains first and closing it reports offline and exits.
            // An is_play other than "0" or "1" matches no branch, so nothing is shown and no loop
            // starts; likewise, below, a window with only one end set to "0" matches none of the
            // four cases.
            if(TextUtils.equals(AppConfig.is_play,"0")) {
                //无法游戏
                Callevo_DialogUtils.closeShowingDialog();
                 if((!TextUtils.equals(AppConfig.mode,"1")) && TextUtils.isEmpty(AppConfig.BIRTHDAY)){
                     SdkReportUtils.Report(mContext,"offline");
                     Utils.ExitGame(mContext);
                 }else {
                     Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType="+AppConfig.tipType,false, new FyTouristInstructionsDialog.Closedialoglistener(){
                         @Override
                         public void Close(Context context) {
                             SdkReportUtils.Report(mContext,"offline");
                             Utils.ExitGame(context);
                         }
                     });
                 }

            }else if(TextUtils.equals(AppConfig.is_play,"1")) {
                ////防沉迷开关 判断游戏可以玩的时间
                if (TextUtils.equals(AppConfig.sinterval, "0") && TextUtils.equals(AppConfig.einterval, "0")
                        && TextUtils.equals(AppConfig.limitonlinetime, "0")) {

                    //表示什么时候都可以玩----入口页面
                    Callevo_DialogUtils.showLoginActivity(AppConfig.ACTIVITYURL);

                } else if ((!TextUtils.equals(AppConfig.sinterval, "0")) && (!TextUtils.equals(AppConfig.einterval, "0")) && TextUtils.equals(AppConfig.limitonlinetime, "0")) {
                    //表示有可以玩的时间区间----入口页面
                    if (atTheCurrentTime(AppConfig.sinterval,AppConfig.einterval)) {
                        // Inside the window, adults and users without a birthday go straight to
                        // the login page while CanPlay watches for the window to close; a minor
                        // first sees a notice.
                        if(TextUtils.isEmpty(AppConfig.BIRTHDAY) || (!TextUtils.isEmpty(AppConfig.BIRTHDAY) && Utils.checkAdult(AppConfig.BIRTHDAY))){
                            Callevo_DialogUtils.showLoginActivity(AppConfig.ACTIVITYURL);

                            ///定时时间----------在可玩时间内
                            CanPlay();
                        }else {
                            Log.i("fy","Rtime-1------>"+(Long.parseLong(AppConfig.einterval)-(System.currentTimeMillis()/1000)));
                            // Rtime is einterval read as a number minus the current epoch seconds;
                            // e.g. if einterval exceeds now by 1800, the notice carries
                            // Rtime=1800. Here CanPlay starts only once the notice is closed.
                            Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType=5&Rtime="+(Long.parseLong(AppConfig.einterval)-(System.currentTimeMillis()/1000)) ,true, new FyTouristInstructionsDialog.Closedialoglistener(){
                                @Override
                                public void Close(Context context) {
                                    Callevo_DialogUtils.showLoginActivity(AppConfig.ACTIVITYURL);
                                    CanPlay();

                                }
                            });
                        }
                    } else {
                        // Outside the window, offline is reported before the exit dialog, and
                        // closing it exits the game.
                        Callevo_DialogUtils.closeShowingDialog();
                        SdkReportUtils.Report(mContext,"offline");
                        Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType="+AppConfig.tipType, false, new FyTouristInstructionsDialog.Closedialoglistener() {
                            @Override
                            public void Close(Context context) {
                                Utils.ExitGame(context);
                            }
                        });
                    }
                } else if (TextUtils.equals(AppConfig.sinterval, "0") && TextUtils.equals(AppConfig.einterval, "0")&& (!TextUtils.equals(AppConfig.limitonlinetime, "0"))) {
                    //表示有总游戏时长----入口页面
                    TouristTime = Integer.parseInt(AppConfig.limitonlinetime);

                    // time and TouristTime are both seconds: with limitonlinetime "3600" and 3600
                    // already counted, play ends here; with 600 counted, play goes on.
                    if (time >= TouristTime) {
                        Callevo_DialogUtils.closeShowingDialog();
                        SdkReportUtils.Report(mContext,"offline");
                        Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType="+AppConfig.tipType, false, new FyTouristInstructionsDialog.Closedialoglistener() {
                            @Override
                            public void Close(Context context) {
                                Utils.ExitGame(context);
                            }
                        });
                    } else {
                            // Only a user with a birthday that Utils.checkAdult rejects sees the
                            // remaining-time notice; e.g. a 3600 limit with 600 counted gives
                            // Rtime=3000. Everyone else goes straight to the login page.
                            if(!TextUtils.isEmpty(AppConfig.BIRTHDAY) && !Utils.checkAdult(AppConfig.BIRTHDAY)) {
                                Log.i("fy","Rtime-2------>"+(TouristTime-time));
                                Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL + "&txtType=5&Rtime="+(TouristTime-time), true, new FyTouristInstructionsDialog.Closedialoglistener() {
                                    @Override
                                    public void Close(Context context) {
                                        Callevo_DialogUtils.showLoginActivity(AppConfig.ACTIVITYURL);
                                    }
                                });
                            }else {
                                Callevo_DialogUtils.showLoginActivity(AppConfig.ACTIVITYURL);
                            }
                            // Timing starts for every user here, but for a birthday that
                            // Utils.checkAdult accepts, its first tick returns without counting or
                            // reposting.
                            Timing();
                        }

                } else if ((!TextUtils.equals(AppConfig.sinterval, "0")) && (!TextUtils.equals(AppConfig.einterval, "0")) && (!TextUtils.equals(AppConfig.limitonlinetime, "0"))) {
                    //表示既有时间段也有总游戏时长----入口页面
                    TouristTime = Integer.parseInt(AppConfig.limitonlinetime);
                    // Both rules apply: the window is checked first, then the counted seconds
                    // against the limit.
                    if (atTheCurrentTime(AppConfig.sinterval,AppConfig.einterval)) {
                        if (time >= TouristTime) {
                            Callevo_DialogUtils.closeShowingDialog();
                            SdkReportUtils.Report(mContext,"offline");
                            Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType="+AppConfig.tipType, false, new FyTouristInstructionsDialog.Closedialoglistener() {
                                @Override
                                public void Close(Context context) {
                                    Utils.ExitGame(context);
                                }
                            });
                        } else {
                            if(!TextUtils.isEmpty(AppConfig.BIRTHDAY) && !Utils.checkAdult(AppConfig.BIRTHDAY)
                                    && atTheCurrentTime(AppConfig.sinterval,AppConfig.einterval) && time < TouristTime) {
                                // Remaining time is the sooner of the window's end and the limit's
                                // end; e.g. 1200 seconds left in the window and 3000 left of the
                                // limit give Rtime=1200.
                                long Rtime=Math.min((Long.parseLong(AppConfig.einterval)-(System.currentTimeMillis()/1000)),(TouristTime-time));
                                Log.i("fy","Rtime-3------>"+Rtime);
                                Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL + "&txtType=5&Rtime="+Rtime, true, new FyTouristInstructionsDialog.Closedialoglistener() {
                                    @Override
                                    public void Close(Context context) {
                                        Callevo_DialogUtils.showLoginActivity(AppConfig.ACTIVITYURL);
                                    }
                                });
                            }else {
                                Callevo_DialogUtils.showLoginActivity(AppConfig.ACTIVITYURL);
                            }
                            Timing();
                        }
                    }else {
                        Callevo_DialogUtils.closeShowingDialog();
                        SdkReportUtils.Report(mContext,"offline");
                        Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType="+AppConfig.tipType, false, new FyTouristInstructionsDialog.Closedialoglistener() {
                            @Override
                            public void Close(Context context) {
                                Utils.ExitGame(context);
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Does nothing when is_anti is "0". Otherwise it sends one startOnline report right away, then
     * one every interval_anti seconds, so "60" gives a 60000 ms delay; responses and failures are
     * not read. If interval_anti does not parse as a long, the call throws after the first report,
     * before the loop is scheduled.
     */
    public static void Online(){
        if(TextUtils.equals(AppConfig.is_anti,"0")){
            return;
        }

        CalleVoRequest.get().startOnline(mContext, new CallBackString() {
            @Override
            public void onResponse(String json) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

        // Kept in a static field so StopOnLineRunnable can remove it; each run posts the field's
        // current value again.
        onlineRunnable = new Runnable() {
            public void run() {
                //自动记时
                CalleVoRequest.get().startOnline(mContext, new CallBackString() {
                    @Override
                    public void onResponse(String json) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
                // interval_anti is read again on every run, so a changed setting takes effect from
                // the next report.
                onlineHandler.postDelayed(onlineRunnable, Long.parseLong(AppConfig.interval_anti)*1000);
            }
        };
        //延时,同时调用自身来重启定时器
        //条件达到继续执行定时器
        onlineHandler.postDelayed(onlineRunnable, (Long.parseLong(AppConfig.interval_anti)*1000));
    }


    /**
     * Removes only the pending run, so a request already sent still completes; isfirst_setExtData
     * is set to true whether or not a loop was running.
     */
    public static void StopOnLineRunnable(){
        if (onlineRunnable != null) {
            onlineHandler.removeCallbacks(onlineRunnable);
        }
        AppConfig.isfirst_setExtData=true;
    }




    /**
     * Polls the play window every 10 seconds, with the first check 10 seconds after the call. Once
     * the window has closed, the run reports offline, shows the exit dialog and does not repost,
     * which ends the loop.
     */
    private static void CanPlay() {
        canplayRunnable = new Runnable() {
            public void run() {
                //循环判断时间
                if (atTheCurrentTime(AppConfig.sinterval,AppConfig.einterval)) {
                    //可玩时间
                    Log.i("fy","-------时间内-----");
                    canplayHandler.postDelayed(canplayRunnable, 10000);
                } else {
                    Log.i("fy","-------时间外-----");
                    Callevo_DialogUtils.closeShowingDialog();
                    SdkReportUtils.Report(mContext,"offline");
                    //不可玩时间
                    Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType="+AppConfig.tipType, false, new FyTouristInstructionsDialog.Closedialoglistener() {
                        @Override
                        public void Close(Context context) {
                            Utils.ExitGame(context);
                        }
                    });
                    StopCanPlayRunnable();
                }
            }
        };
        //延时10000,同时调用自身来重启定时器
        //条件达到继续执行定时器
        canplayHandler.postDelayed(canplayRunnable, 10000);
    }

    private static void StopCanPlayRunnable(){
        if (canplayRunnable != null) {
            canplayHandler.removeCallbacks(canplayRunnable);
        }
    }


    /**
     * Counts played seconds with a runnable that reposts itself every 1000 ms on handler, so
     * StartTiming must have created handler first. Each tick either ends play, stops quietly, or
     * counts and reposts.
     */
    private static void Timing() {
        runnable = new Runnable() {
            public void run() {
                //循环判断时间
                if (!TextUtils.isEmpty(AppConfig.sinterval) && !TextUtils.isEmpty(AppConfig.einterval) && !atTheCurrentTime(AppConfig.sinterval,AppConfig.einterval)) {
                    //不可玩时间
                    Log.i("fy","jishi---stop---Out of time------->"+time);
                    // The window is checked only when both ends are non-empty; outside it the loop
                    // ends with offline reported and the exit dialog shown.
                    Callevo_DialogUtils.closeShowingDialog();
                    SdkReportUtils.Report(mContext,"offline");
                    Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType="+AppConfig.tipType, false, new FyTouristInstructionsDialog.Closedialoglistener() {
                        @Override
                        public void Close(Context context) {
                            Utils.ExitGame(context);
                        }
                    });
                }else {
                    // For a birthday that Utils.checkAdult accepts, and while AppConfig.isShow is
                    // false, the tick returns without counting or reposting, so the loop stays
                    // stopped until a later StartTiming.
                    if(Utils.checkAdult(AppConfig.BIRTHDAY)){
                        Log.i("fy","jishi---stop---BIRTHDAY------->"+time);
                        return;
                    }
                    //可玩时间
                    if(!AppConfig.isShow){
                        Log.i("fy","jishi---stop---switchAccount------->"+time);
                        return;
                    }else {
                        time++;
                    }
                    Log.i("fy", "jishi----time--------->"+time);
                    // Saves the count on every tenth second, e.g. at 10, 20 and 30, through
                    // Seference.saveAccount with the values in AppConfig.loginMap, whose "time"
                    // entry must be numeric for parseUnsignedLong.
                    if (time%10==0){
                        mSeference.saveAccount(AppConfig.loginMap.get("user"),AppConfig.loginMap.get("pwd"),AppConfig.loginMap.get("uid"),AppConfig.loginMap.get("time"),""+time);
                    }
                    // Warns 300 seconds before the limit: with a limit of 3600 the warning appears
                    // at 3300. The equality test means it fires at most once per count, and never
                    // if counting starts past that point.
                    if(time==(TouristTime-300)){
                        Log.i("fy", "jishi----5fen--------->"+time);
                        Callevo_DialogUtils.closeShowingDialog();
                        Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType=3", true, new FyTouristInstructionsDialog.Closedialoglistener() {
                            @Override
                            public void Close(Context context) {

                            }
                        });
                    }

                    // At the limit the runnable is not reposted, so counting stops as the exit
                    // dialog appears.
                    if(time>=TouristTime){
                        Callevo_DialogUtils.closeShowingDialog();
                        SdkReportUtils.Report(mContext,"offline");
                        Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType="+AppConfig.tipType, false, new FyTouristInstructionsDialog.Closedialoglistener() {
                            @Override
                            public void Close(Context context) {
                                Utils.ExitGame(context);
                            }
                        });
                    }else {
                        handler.postDelayed(runnable, 1000);
                    }
                }

            }
        };
        //延时1000,同时调用自身来重启定时器
        //条件达到继续执行定时器
        handler.postDelayed(runnable, 1000);
    }

    /**
     * handler is null until the first StartTiming and runnable until the first Timing call.
     */
    private static void StopTimingRunnable(){
        if (null != handler && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }


    //判断当前时间是否在某个时间段内
    static boolean atTheCurrentTime(String begin_sinterval,String end_einterval) {
        // Both settings go through Utils.getHour and Utils.getMin, and the end minute is passed
        // minus one, so an end minute of 30 is checked as 29; a part that is not numeric makes
        // Integer.parseInt throw NumberFormatException.
        return Utils.atTheCurrentTime(Integer.parseInt(Utils.getHour(begin_sinterval)), Integer.parseInt(Utils.getMin(begin_sinterval)), Integer.parseInt(Utils.getHour(end_einterval)), (Integer.parseInt(Utils.getMin(end_einterval))-1));
    }

}
