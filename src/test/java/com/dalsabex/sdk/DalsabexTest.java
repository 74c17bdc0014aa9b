/*
 * Runs CALLEVO in fusion mode: FusionApp switches on isrhsdk, and Dalsabex relays calls to
 * JzUnionSDK, whose calls are checked through Robo.logged. Each test starts as a new process,
 * because @Before resets SdkServer and the static login and throttle fields. Most tests call
 * initGame, which registers listeners and waits for init. Results from every listener land in got,
 * which the tests poll by size or content, so any stray result shifts their indexes. The tests
 * cover privacy consent, channel login and the sub-account switch, the route flag iscut, payment
 * through the server page or the channel, role reports, exit, logout and lifecycle forwarding.
 */
package com.dalsabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.callevo.Robo;
import com.callevo.activity.FyGuideActivity;
import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.common.FyApplication;
import com.callevo.common.InitListener;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.example.FyMainActivity;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.utils.Utils;
import com.dalsabex.util.HashmapToJson;
import com.jiaozi.sdk.union.api.JzUnionSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;

/** Fusion mode: every CALLEVO call goes through Dalsabex to the channel SDK stand-in and the server's fusion paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DalsabexTest.FusionApp.class)
public class DalsabexTest {

    /** The demo app built with the channel config isrhsdk "1": FyApplication then does Dalsabex.onApplicationCreate. */
    public static class FusionApp extends FyApplication {
        @Override
        public void onCreate() {
            // isrhsdk is set after FyApplication.onCreate and before onApplicationCreate, so
            // Dalsabex starts with fusion mode on.
            super.onCreate();
            Dataconfig.isrhsdk = "1";
            Dalsabex.onApplicationCreate(this);
        }
    }

    /**
     * Every callback result lands here in order: login and pay results, "logout:" strings, and
     * init and exit messages. It is a concurrent list because waitFor reads it while callbacks add
     * to it.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();
    private final ApiListenerInfo listener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object data) {
            got.add(data);
        }
    };

    @Before
    public void newProcess() throws Exception {
        Robo.server();
        SdkServer.requests.clear();
        SdkServer.resetConfig();
        // This is app 100018 with the key that initGame sends; a different stored key makes init
        // fail, as privacyAndInitThroughTheDemo shows.
        SdkServer.apps.put("100018", "YOUR_APP_KEY");
        // a new process: no channel instance, no login yet
        Robo.reset(Dalsabex.class, "mRhysdk", null);
        // Static fields outlive a test within one JVM, so they are reset to no channel instance,
        // UN_LOGIN, and zero click times, so the first login or tap is not throttled.
        Robo.reset(Dalsabex.class, "mSDKLoginState", Dalsabex.SDKLoginState.UN_LOGIN);
        Robo.reset(Utils.class, "lastLoginClickTime", 0L);
        Robo.reset(Utils.class, "lastClickTime", 0L);
    }

    private Activity initGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CALLEVO.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                got.add("logout:" + obj);
            }
        });
        CALLEVO.initInterface(game, 100018, "YOUR_APP_KEY", new InitListener() {
            public void Success(String msg) {
                got.add(msg);
            }

            public void fail(String msg) {
            }
        });
        // remove both waits for the init message and takes it out, so later size checks count only
        // login and other results.
        Robo.waitFor("init", () -> got.remove("success"));
        return game;
    }

    /** Waits out the login throttle (2 s) and the channel login state (1.5 s after a login). */
    private static void later() throws InterruptedException {
        // The throttle is measured in wall-clock time, hence the real sleep; the login state
        // change is posted on the looper, hence the idle.
        Thread.sleep(2100);
        Robo.idle(2100);
    }

    @Test
    public void privacyAndInitThroughTheDemo() {
        Robolectric.buildActivity(FyMainActivity.class).setup();
        FyGuideActivity guide = Robo.follow(FyGuideActivity.class);
        guide.findViewById(AppConfig.resourceId(guide, "fy_bt_agree", "id")).performClick();
        // Agreeing passes consent on to the channel SDK.
        assertTrue(Robo.logged("JzUnionSDK", "agreePrivacy"));
        // init answers, then the demo's InitListener.Success logs in through the channel
        Robo.waitFor("fusion login", () -> !SdkServer.requests("/sdk/fusion/login").isEmpty());
        // channelinfo and iscut come from the init answer; iscut "0" routes login to the channel.
        assertEquals("{\"channel\":\"standin\"}", AppConfig.channelinfo);
        assertEquals("0", Dalsabex.iscut);
        // Changing the server's key for app 100018 makes the next init fail with a signature-error
        // toast.
        SdkServer.apps.put("100018", "other");
        CALLEVO.init();
        Robo.waitFor("toast", () -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void declinedPrivacyGivesTheChannelNoConsent() {
        Robolectric.buildActivity(FyMainActivity.class).setup();
        FyGuideActivity guide = Robo.follow(FyGuideActivity.class);
        View disagree = guide.findViewById(AppConfig.resourceId(guide, "fy_bt_disagree", "id"));
        // Disagree is clicked twice, and consent never reaches the channel.
        disagree.performClick();
        disagree.performClick();
        assertFalse(Robo.logged("JzUnionSDK", "agreePrivacy"));
    }

    @Test
    public void failedChannelLoginReachesTheGame() throws Exception {
        Activity game = initGame();
        // A failure text on JzUnionSDK makes its login fail; the game still gets a
        // LoginMessageinfo, with result "fail".
        JzUnionSDK.loginFailure = "用户取消登录";
        CALLEVO.login(game, listener);
        Robo.waitFor("login result", () -> got.size() == 1);
        assertEquals("fail", ((LoginMessageinfo) got.get(0)).getResult());
    }

    @Test
    public void mapToJsonKeepsQuotesBackslashesAndLineBreaks() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // The Java literal holds quotes, a backslash and a line break; the JSON must parse back to
        // the same text.
        map.put("msg", "他说\"好\"\\\n再见");
        assertEquals("他说\"好\"\\\n再见", new JSONObject(new HashmapToJson().toJson(map)).getString("msg"));
    }

    @Test
    public void loginThroughChannel() throws Exception {
        Activity game = initGame();
        CALLEVO.login(game, listener);
        Robo.idle(100);
        Thread.sleep(2100); // past CALLEVO's 2 s login throttle; the fusion login's answer waits on the main looper
        // Two calls around the throttle still yield one result here and one fusion login request,
        // as checked below.
        CALLEVO.login(game, listener);
        Robo.waitFor("login", () -> got.size() == 1);
        LoginMessageinfo info = (LoginMessageinfo) got.get(0);
        assertEquals("success", info.getResult());
        // This is the channel user id sent in loginInfo; SdkServer stores that user as "ch_" + id,
        // whose uid the game must get.
        String user = new org.json.JSONObject(SdkServer.requests("/sdk/fusion/login").get(0).get("loginInfo")).getString("userid");
        assertEquals(SdkServer.users.get("ch_" + user).get("uid"), info.getUid());
        later();
        assertEquals(1, SdkServer.requests("/sdk/fusion/login").size());
        // the channel's sub-account switch logs out; the next login takes the sub-account
        JzUnionSDK.trumpetSwitch(game);
        assertEquals("logout:Logout", got.get(1));
        CALLEVO.login(game, listener);
        Robo.waitFor("sub-account login", () -> got.size() == 3);
        // The sub-account's id is the first user id plus "_1".
        assertTrue(SdkServer.requests("/sdk/fusion/login").get(1).get("loginInfo").contains(user + "_1"));
        assertEquals(SdkServer.users.get("ch_" + user + "_1").get("uid"), ((LoginMessageinfo) got.get(2)).getUid());
        // route flag "1" opens the SDK's login screen
        later();
        // iscut "1" in the next init answer routes login to the SDK's own login screen instead of
        // the channel.
        SdkServer.config.put("iscut", "1");
        CALLEVO.init();
        Robo.waitFor("init", () -> got.remove("success"));
        CALLEVO.login(game, listener);
        Robo.follow(FyLoginActivity.class);
    }

    @Test
    public void payThroughServerAndChannel() throws Exception {
        Activity game = initGame();
        CALLEVO.login(game, listener);
        Robo.waitFor("login", () -> got.size() == 1);
        PaymentInfo pay = new PaymentInfo();
        pay.setAmount("6");
        pay.setBillno("B1");
        pay.setSubject("60元宝");
        pay.setSubjectid("p6");
        pay.setRoleid("r1");
        pay.setServerid("s1");
        // With the default notice setting, the order is placed on SdkServer and FyPayActivity
        // opens its pay page.
        CALLEVO.payment(game, pay, listener);
        Intent page = Robo.follow(FyPayActivity.class).getIntent();
        // SdkServer.orders is keyed by billno and holds the server's order_id, which the page URL
        // must carry.
        String order = SdkServer.orders.get("B1").get("order_id");
        assertTrue(page.getStringExtra("url").endsWith("/page/pay?order_id=" + order + "&amount=6"));
        // notice "0" sends the next payment to the channel; its close comes back to the listener
        // as "close".
        SdkServer.config.put("notice", "0");
        pay.setBillno("B2");
        CALLEVO.payment(game, pay, listener);
        Robo.waitFor("channel pay", () -> got.contains("close"));
        // The channel is paid with the server's order id for B2 and the amount 6.
        assertTrue(Robo.logged("JzUnionSDK", "pay PayInfo{orderId=" + SdkServer.orders.get("B2").get("order_id") + ", money=6"));
    }

    @Test
    public void roleExitLogoutAndLifecycle() {
        ActivityController<FyMainActivity> c = Robolectric.buildActivity(FyMainActivity.class).setup();
        FyMainActivity game = c.get();
        // Types 1 to 3 reach the channel's reportRoleInfo; type 4 does not.
        for (int type = 1; type <= 4; type++) {
            RoleExtData role = new RoleExtData();
            role.setDataType(type);
            role.setRoleId("r" + type);
            CALLEVO.setExtData(game, role);
            assertEquals(type < 4, Robo.logged("JzUnionSDK", "reportRoleInfo RoleInfo{type=" + type + ", role=r" + type));
        }
        ExitListener exit = new ExitListener() {
            public void ExitSuccess(String msg) {
                got.add(msg);
            }

            public void fail(String msg) {
            }
        };
        CALLEVO.exit(game, exit);
        CALLEVO.exit(game, exit);
        Robo.waitFor("exit", () -> got.contains("exit"));
        // The exit reaches the channel as exitSdk with type 5 and the last role set, r4, even
        // though type 4 was never reported.
        assertTrue(Robo.logged("JzUnionSDK", "exitSdk RoleInfo{type=5, role=r4"));
        // A new listener stores the raw logout object, so the "Logout" from switchAccount can be
        // found as it is.
        CALLEVO.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                got.add(obj);
            }
        });
        CALLEVO.switchAccount(game);
        assertTrue(got.contains("Logout"));
        // The controller's lifecycle calls reach the channel with the same activity, from onCreate
        // through onDestroy.
        c.pause().stop().destroy();
        for (String call : new String[]{"onCreate", "onResume", "onPause", "onStop", "onDestroy"}) {
            assertTrue(call, Robo.logged("JzUnionSDK", call + " " + game));
        }
    }
}
