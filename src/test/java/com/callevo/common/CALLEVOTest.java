/*
 * Drives the SDK entry class CALLEVO under Robolectric against SdkServer through three paths. The
 * first is a full demo start that inits, resends a stored report, opens login and reads the
 * getters back. The second covers init failures and their retry through CALLEVO.init(). The third
 * is the tap guard on account switching. Tests share static state in AppConfig, Dataconfig,
 * WebApi.HOST and SdkServer, so each one brings the server up or down itself before launching
 * FyMainActivity. Results that arrive later are polled with Robo.waitFor rather than asserted at
 * once.
 */
package com.callevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.callevo.Robo;
import com.callevo.activity.FyGuideActivity;
import com.callevo.activity.FyLoginActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.config.WebApi;
import com.callevo.database.FyDatabaseHelper;
import com.callevo.database.Record;
import com.callevo.example.FyMainActivity;
import com.callevo.utils.Utils;
import com.callevo.view.FyFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.SdkServer;

/** Init as the demo game runs it, its failure paths, CALLEVO.init() and the getters. */
@RunWith(RobolectricTestRunner.class)
public class CALLEVOTest {

    @Test
    public void initFillsConfigRetriesStoredReportsOpensLoginAndGettersReturnWhatWasStored() throws Exception {
        // Starts the server first so that init, the report resend and the login below all get
        // answers.
        Robo.server();
        // A distinctive interval value proves that AppConfig.interval_anti is filled from the
        // server's init config.
        SdkServer.config.put("interval_anti", "123");
        // Seeds a user who is already real-named (auth 1) with a known uid, password and birthday,
        // so the getters below have exact values to compare against.
        SdkServer.users.put("getter_user", new ConcurrentHashMap<>(Map.of("uid", "4711", "uname", "getter_user",
                "pwd", "pw4711", "phone", "", "auth", "1", "birthday", "20010203")));
        // A report saved to the database before init; init must send it with retrytimes 0 and then
        // delete it.
        Record record = new Record();
        record.event = "stored_before";
        record.time = System.currentTimeMillis() / 1000;
        FyDatabaseHelper.getInstance().addRecord(record);
        assertEquals(1, Robo.storedRecords());

        // The demo game with the privacy agreement stored inits and opens the login screen on its own.
        Utils.saveToSeference(RuntimeEnvironment.getApplication(), "userguide", "1");
        // setup() runs the activity through create, start and resume; with the guide flag saved,
        // the demo moves on to the guide screen and then to login, which Robo.follow picks up in
        // that order.
        FyMainActivity main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        Robo.follow(FyGuideActivity.class);
        FyLoginActivity login = Robo.follow(FyLoginActivity.class);
        assertFalse(AppConfig.token.isEmpty());
        assertEquals("123", AppConfig.interval_anti);
        assertEquals(WebApi.HOST + "/page/findpwd", AppConfig.fpwd_url);
        // The floating ball is looked for among the window manager's views, not the activity's
        // layout.
        ShadowWindowManagerImpl wm = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(wm.getViews().stream().anyMatch(v -> v instanceof FyFloatView));
        assertTrue(ShadowToast.showedToast("初始化成功"));
        // The resent record is matched by its event name together with a retrytimes of 0, and it
        // must then disappear from the database once the send has succeeded.
        Robo.waitFor("stored record sent", () -> SdkServer.requests("/data" + WebApi.ACTION_REPORT).stream()
                .anyMatch(r -> "stored_before".equals(r.get("event")) && "0".equals(r.get("retrytimes"))));
        Robo.waitFor("stored record deleted", () -> Robo.storedRecords() == 0);

        ((EditText) login.findViewById(AppConfig.resourceId(login, "fy_edit_account", "id"))).setText("getter_user");
        ((EditText) login.findViewById(AppConfig.resourceId(login, "fy_edit_pwd", "id"))).setText("pw4711");
        // Logging in with the seeded account sets AppConfig.uid to 4711, which the game URL getter
        // then embeds as its uid parameter.
        login.findViewById(AppConfig.resourceId(login, "fy_bt_login", "id")).performClick();
        Robo.waitFor("login", () -> "4711".equals(AppConfig.uid));
        assertEquals("1001", CALLEVO.getGameChannelID(main));
        assertEquals(WebApi.HOST + "/page/game?uid=4711", CALLEVO.getGameurl(main));
        assertEquals("20010203", CALLEVO.getBirthday());
        // The channel's details come with the fusion init (channel config isrhsdk "1").
        Dataconfig.isrhsdk = "1";
        // A second init, run with the flag set; the channel info arrives later, so it is polled
        // against the server's channelinfo value.
        CALLEVO.init();
        Robo.waitFor("channel info", () -> SdkServer.config.get("channelinfo").equals(CALLEVO.getChannelInfo(main)));
    }

    @Test
    public void failedInitToastsAndFailsAndInitRetriesWithSavedListener() throws Exception {
        // With the server stopped, the first init can only fail, which exercises the
        // network-failure toast.
        SdkServer.stop();
        FyMainActivity main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // Records each outcome in order, so results.size() counts how many init attempts have
        // finished.
        InitListener listener = new InitListener() {
            @Override
            public void Success(String msg) {
                results.add("success");
            }

            @Override
            public void fail(String msg) {
                results.add(msg);
            }
        };
        // initInterface stores this listener; the later CALLEVO.init() calls pass no listener yet
        // still report into results, which shows that it was kept.
        CALLEVO.initInterface(main, main.appid, main.appkey, listener);
        Robo.waitFor("init with server down", () -> results.size() == 1);
        assertEquals("fail", results.get(0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化失败，onFailure!"));

        // Restarting the server lets the plain CALLEVO.init() succeed, giving the second result.
        Robo.server();
        CALLEVO.init();
        Robo.waitFor("init again", () -> results.size() == 2);
        assertEquals("success", results.get(1));

        // An appid the server does not know fails with its own toast instead of the
        // network-failure one.
        CALLEVO.initInterface(main, 999, main.appkey, listener);
        Robo.waitFor("init with unknown appid", () -> results.size() == 3);
        assertEquals("fail", results.get(2));
        assertEquals("appid错误", ShadowToast.getTextOfLatestToast());

        // An answer that is not JSON, and a crash limit that is not a number, fail init too.
        String host = WebApi.HOST;
        // Pointing HOST at the page path makes init receive a page body instead of JSON; HOST is
        // restored straight after so later calls reach the normal endpoints.
        WebApi.HOST = host + "/page";
        CALLEVO.initInterface(main, main.appid, main.appkey, listener);
        Robo.waitFor("init answered by a page", () -> results.size() == 4);
        WebApi.HOST = host;
        // A crash limit that cannot be parsed as a number fails init even though the answer itself
        // is good; it is removed again so it does not affect later calls.
        SdkServer.config.put("twiceCrashLimit", "3 s");
        CALLEVO.init();
        Robo.waitFor("init with a bad crash limit", () -> results.size() == 5);
        SdkServer.config.remove("twiceCrashLimit");
        // Both malformed answers must report fail through the saved listener, as results four and
        // five.
        assertEquals(List.of("fail", "fail"), results.subList(3, 5));
    }

    /** One tap on 切换账号 passes the demo's and CALLEVO's tap checks though the clock ticks between them; a second tap within 1 s is dropped. */
    @Test
    public void oneTapSwitchesAccountWhateverTheClockDoesAndAQuickSecondTapIsDropped() throws Exception {
        FyMainActivity main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        // Sleeps past the 1 s guard window so the check below sees a first tap rather than a
        // repeat of the activity's setup.
        Thread.sleep(1000);
        assertFalse(Utils.isFastClick()); // FyMainActivity.onClick's check
        // A few milliseconds pass between the demo's check and CALLEVO's own check, as they would
        // in a real tap; switchAccount must still accept the tap.
        Thread.sleep(5);
        CALLEVO.switchAccount(main);
        assertTrue(ShadowToast.showedToast("logout登出"));
        Robo.idle(0); // the tap is handled
        // The toast count taken here lets the test show that a second switch within 1 s adds no
        // toast.
        int toasts = ShadowToast.shownToastCount();
        CALLEVO.switchAccount(main);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
