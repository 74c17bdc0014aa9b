/*
 * Drives the anti-addiction timer TimeUtils2 through logins against SdkServer and reads its
 * decisions back from the screen and the server. The helpers find the showing
 * FyTouristInstructionsDialog, take the URL its web view loaded last, and check whether an
 * "offline" event was reported. The tests then assert on the txtType and Rtime parameters of that
 * URL. Timing runs on Robolectric's paused main looper, so the tests move the clock with idle or
 * idleFor, while login throttles are waited out with real sleeps.
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import com.callevo.Robo;
import com.callevo.activity.FyLoginActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.example.FyMainActivity;
import com.callevo.view.FyTipDialog;
import com.callevo.view.FyTouristInstructionsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.SdkServer;

/** Anti-addiction after login: TimeUtils2.StartTiming with the login answer. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtils2Test {

    /** The anti-addiction instructions page showing last, or null. */
    private static WebView instructions() {
        // Only a showing FyTouristInstructionsDialog counts; a dismissed one, another dialog or no
        // dialog at all gives null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof FyTouristInstructionsDialog && d.isShowing()
                ? d.findViewById(AppConfig.resourceId(d.getContext(), "fy_web_dialogtouristinstructions", "id")) : null;
    }

    private static String page() {
        // An empty string stands for no instructions page, so a test can compare with "" instead
        // of checking for null.
        return instructions() == null ? "" : shadowOf(instructions()).getLastLoadedUrl();
    }

    private static boolean offline() {
        // True once any event value SdkServer received on /data/report equals "offline", which the
        // tests take as the session having ended.
        return Robo.sent("/data/report", "event").contains("offline");
    }

    /** Under the same operator setting (no play now) an adult plays on; a minor gets the instructions, whose page ends the game. */
    @After
    public void config() {
        // Config puts such as is_play or onlinetime change SdkServer for the whole JVM, so they
        // are undone after each test.
        SdkServer.resetConfig();
    }

    @Test
    public void cantPlayLimitsOnlyTheMinorWhoseInstructionsPageEndsTheGame() throws Exception {
        // is_play "0" is an operator setting that applies to every user; the test shows that it
        // stops only the minor.
        SdkServer.config.put("is_play", "0");
        FyMainActivity main = Robo.startLoggedIn("adult", "19880101");
        Robo.idle(3000); // the welcome tip closes, the timer starts
        // The adult, born 1988, gets no instructions page despite is_play "0".
        assertEquals("", page());
        // Birthday 20150101 makes teen a minor; uid 7100 is checked after login to show that the
        // switch of user took effect.
        SdkServer.users.put("teen", new ConcurrentHashMap<>(Map.of("uid", "7100", "uname", "teen", "pwd", "pwteen",
                "phone", "", "auth", "1", "birthday", "20150101")));
        Thread.sleep(2000); // CALLEVO drops logins within 2 s
        // Cancelling the account dialog on the main activity leads to the login screen, where teen
        // logs in by name and password.
        Robo.tap(main.findViewById(com.bun.miitmdid.R.drawable.ct_account_dialog_cancel_selector));
        FyLoginActivity login = Robo.follow(FyLoginActivity.class);
        ((TextView) login.findViewById(AppConfig.resourceId(login, "fy_edit_account", "id"))).setText("teen");
        ((TextView) login.findViewById(AppConfig.resourceId(login, "fy_edit_pwd", "id"))).setText("pwteen");
        Robo.tap(login.findViewById(AppConfig.resourceId(login, "fy_bt_login", "id")));
        // txtType=1 is the page whose close ends the game, as the steps below show.
        Robo.waitFor("instructions", () -> page().equals(AppConfig.AUTHTIP_URL + "&txtType=1"));
        assertEquals("7100", AppConfig.uid);
        // Showing the page does not end the session; only closing it does.
        assertFalse(offline());
        ((JsInterface) shadowOf(instructions()).getJavascriptInterface(JsInterface.NAME)).closeTouristInstructions();
        // Closing the page through its JavaScript interface kills the process, which ShadowProcess
        // records instead of doing, and reports offline.
        Robo.waitFor("end", () -> ShadowProcess.wasKilled(Process.myPid()) && offline());
        assertTrue(main.isFinishing());
    }

    @Test
    public void totalTimeCountsAMinorsSecondsWarns5MinutesBeforeAndThenStopsPlay() throws Exception {
        // With 302 seconds allowed, the five-minute (300 s) warning falls due 2 s in.
        SdkServer.config.put("onlinetime", "302");
        Robo.startLoggedIn("minor", "20150101");
        // Rtime carries the seconds left, here the full 302.
        Robo.waitFor("time left", () -> page().endsWith("&txtType=5&Rtime=302"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // txtType=3 is the warning, shown once 302 - 300 = 2 s have passed.
        assertTrue(page().endsWith("&txtType=3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        // TimeUtils2.time counts played seconds: 2 + 299 = 301, one short of the limit, so play
        // goes on and nothing is reported offline.
        assertEquals(301, TimeUtils2.time);
        assertFalse(offline());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 302 seconds the limit is reached, the page switches to txtType=1, and offline is
        // reported after it.
        assertEquals(AppConfig.AUTHTIP_URL + "&txtType=1", page());
        Robo.waitFor("offline", TimeUtils2Test::offline);
    }

    @Test
    public void standaloneUnder16GetsTheTip() throws Exception {
        // With isbanshu "1", a user born 2015 is refused outright with a FyTipDialog carrying the
        // under-16 text, not the timed instructions.
        Dataconfig.isbanshu = "1";
        FyMainActivity main = Robo.startLoggedIn("kid", "20150101");
        Robo.waitFor("tip", () -> ShadowDialog.getLatestDialog() instanceof FyTipDialog);
        assertTrue(Robo.screen(main).contains("本游戏不支持16周岁以下用户登录"));
    }

    @Test
    public void aPlayWindowRunsFromItsStartToItsEndMinuteAndOutsideItPlayStops() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // atTheCurrentTime takes start and end as epoch seconds in strings; now lies inside this
        // window of an hour on either side.
        assertTrue(TimeUtils2.atTheCurrentTime("" + (now - 3600), "" + (now + 3600)));
        // A window that ended a minute ago and one starting in two minutes both give false.
        assertFalse(TimeUtils2.atTheCurrentTime("" + (now - 3600), "" + (now - 60)));
        assertFalse(TimeUtils2.atTheCurrentTime("" + (now + 120), "" + (now + 3600)));
        // A start after the end (now+7200 against now+3600) gives true, as the code returns it.
        assertTrue(TimeUtils2.atTheCurrentTime("" + (now + 7200), "" + (now + 3600)));

        // StartTiming is called directly here, without a login, after a set-up Activity is handed
        // to Callevo_DialogUtils; the AppConfig fields below replace what a login answer would
        // set.
        new Callevo_DialogUtils(Robolectric.buildActivity(Activity.class).setup().get());
        AppConfig.is_play = "1";
        AppConfig.limitonlinetime = "0";
        AppConfig.BIRTHDAY = "20150101";
        AppConfig.AUTHTIP_URL = "http://127.0.0.1/tip?uid=1";
        AppConfig.sinterval = "" + (now - 3600);
        AppConfig.einterval = "" + (now + 3600);
        TimeUtils2.StartTiming();
        // Strips everything up to Rtime=, which leaves the seconds left until einterval.
        long left = Long.parseLong(page().replaceAll(".*&txtType=5&Rtime=", ""));
        // einterval is now+3600, so the count is at most 3600 and only a few seconds lower as the
        // clock moves on from when now was read, e.g. 3598 after 2 s.
        assertTrue(left + "", left <= 3600 && left > 3590);
        // A window that opens in an hour puts the current time outside it, so play stops with the
        // txtType=1 page.
        AppConfig.sinterval = "" + (now + 3600);
        AppConfig.einterval = "" + (now + 7200);
        TimeUtils2.StartTiming();
        assertEquals(AppConfig.AUTHTIP_URL + "&txtType=1", page());
    }
}
