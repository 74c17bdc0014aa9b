/*
 * Calls each static JSBridge entry point the way the game engine does and checks what it changes:
 * the splash dialog, SdkServer requests, started activities, the clipboard, and the scripts handed
 * back through ConchJNI.scripts. Each test builds a new MainActivity after clearing requests and
 * the click and login timestamps. initAndLogIn performs init and a password login for a known
 * user, then waits for the onLogin script, and events() lists the reported event names. Work
 * posted to the main looper runs only when a test idles it, so assertions come after Robo.idle or
 * Robo.waitFor.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callevo.Robo;
import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.activity.FyQuestionnaireActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.utils.JsInterface;
import com.callevo.utils.Utils;
import com.callevo.view.FyAccountListDialog;
import com.zhet.zb.R;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;

/** The LayaAir bridge: each JSBridge entry point called as the engine calls it, statically, its work run on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    private MainActivity game;

    @Before
    public void start() throws Exception {
        Robo.server();
        SdkServer.requests.clear();
        // a new process: no recent tap or login
        Robo.reset(Utils.class, "lastLoginClickTime", 0L);
        Robo.reset(Utils.class, "lastClickTime", 0L);
        // MainActivity.mSplashDialog, which the splash test reads, comes from this setup.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The engine asks for init; its success opens the login screen, where a known user logs in. */
    private void initAndLogIn() {
        JSBridge.onInitSdk();
        FyLoginActivity screen = Robo.follow(FyLoginActivity.class);
        // A known adult account, born 1990, whose uid 9001 the onLogin script must carry.
        SdkServer.users.put("laya1", new ConcurrentHashMap<>(Map.of("uid", "9001", "uname", "laya1", "pwd", "pw1234",
                "phone", "", "auth", "1", "birthday", "19900101")));
        ((EditText) screen.findViewById(AppConfig.resourceId(screen, "fy_edit_account", "id"))).setText("laya1");
        ((EditText) screen.findViewById(AppConfig.resourceId(screen, "fy_edit_pwd", "id"))).setText("pw1234");
        screen.findViewById(AppConfig.resourceId(screen, "fy_bt_login", "id")).performClick();
        // The login JSON sits inside a JavaScript string, so its quotes arrive escaped: the
        // literal \\\"uid\\\" matches the text \"uid\" in the script.
        Robo.waitFor("login", () -> ConchJNI.scripts.stream().anyMatch(js -> js.startsWith("window.PlatformManager.onLogin(")
                && js.contains("\\\"uid\\\":\\\"9001\\\"") && js.contains("\\\"result\\\":\\\"success\\\"")));
    }

    private static List<String> events() {
        // Returns the event names of every /data/report request so far, in order, as a fresh list
        // on each call.
        List<String> events = new CopyOnWriteArrayList<>();
        SdkServer.requests("/data/report").forEach(r -> events.add(r.get("event")));
        return events;
    }

    @Test
    public void splashCallsChangeTheSplash() {
        SplashDialog splash = MainActivity.mSplashDialog;
        // Each call is posted to the main looper and takes effect only after the idle below.
        JSBridge.setFontColor("#80cbee");
        JSBridge.showTips("加载资源");
        JSBridge.bgColor("#102030");
        JSBridge.loading(99.9);
        Robo.idle(100);
        TextView tips = splash.findViewById(R.id.splash_tips);
        TextView percent = splash.findViewById(R.id.splash_percent);
        assertEquals("加载资源", tips.getText().toString());
        assertEquals(Color.parseColor("#80cbee"), percent.getCurrentTextColor());
        assertEquals(Color.parseColor("#102030"), ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor());
        // 99.9 shows as 99% with progress 99: the fraction is dropped, not rounded.
        assertEquals("99%", percent.getText().toString());
        assertEquals(99, ((ProgressBar) splash.findViewById(R.id.splash_progress)).getProgress());
        // Hiding the text hides the tips line; hideSplash dismisses the dialog and clears the
        // static field.
        JSBridge.showTextInfo(false);
        JSBridge.hideSplash();
        Robo.idle(100);
        assertEquals(View.GONE, tips.getVisibility());
        assertFalse(splash.isShowing());
        assertNull(MainActivity.mSplashDialog);
    }

    @Test
    public void initAndLoginSdkLogIn() throws Exception {
        initAndLogIn();
        // Init went to the server exactly once.
        assertEquals(1, SdkServer.requests("/sdk/init").size());
        Thread.sleep(2100); // CALLEVO drops logins within 2 s
        // After the 2 s throttle, a second engine login opens the login screen again.
        JSBridge.loginSdk();
        Robo.follow(FyLoginActivity.class);
    }

    @Test
    public void sendRoleReportsTheRole() throws Exception {
        JSONObject role = new JSONObject(Map.of("role_id", "r1", "role_name", "剑仙", "role_level", "10", "server_id", "s1",
                "server_name", "一区", "role_balance", "5", "role_vip", "2", "guild_name", "g", "create_time", "1", "level_time", "2"));
        // role_power is added here because role data without it is skipped, as the end of this
        // test shows.
        role.put("role_money", "30").put("role_power", "999");
        // Types 1, 2 and 4, each with pay fields, give three /sdk/role requests plus the crole and
        // lgame events.
        for (int type : new int[]{1, 2, 4}) {
            role.put("type", type).put("billno", "B" + type).put("amount", "6").put("goods_id", "p6");
            JSBridge.onSendRoleSdk(role.toString());
        }
        Robo.waitFor("role reports", () -> SdkServer.requests("/sdk/role").size() == 3
                && events().contains("crole") && events().contains("lgame"));
        JSONObject first = new JSONObject(SdkServer.requests("/sdk/role").get(0).get("roleinfo"));
        assertEquals("剑仙", first.getString("roleName"));
        assertEquals("999", first.getString("power"));
        // Type 1's roleinfo is renamed into roleName and power keys and leaves out billno.
        assertFalse(first.has("billno"));
        JSONObject paid = new JSONObject(SdkServer.requests("/sdk/role").get(2).get("roleinfo"));
        // Type 4 keeps the pay fields, with goods_id sent as good_id.
        assertEquals("4 B4 6 p6", paid.get("dataType") + " " + paid.get("billno") + " " + paid.get("amount") + " " + paid.get("good_id"));
        // role data without role_power is skipped, and the app keeps running
        role.remove("role_power");
        JSBridge.onSendRoleSdk(role.toString());
        Robo.idle(100);
        assertEquals(3, SdkServer.requests("/sdk/role").size());
    }

    /** The scripts get the login (uid, game token) and the closed pay page back through ConchJNI. */
    @Test
    public void paySdkPaysFromItsJsonAndResultsReachTheScripts() throws Exception {
        // Cleared so that the last script after the page closes is the pay result.
        ConchJNI.scripts.clear();
        initAndLogIn();
        JSBridge.onPaySdk(new JSONObject(Map.of("amount", "6", "billno", "L1", "goods_id", "p6", "goods_name", "60元宝",
                "role_id", "r1", "role_name", "剑仙", "role_level", "10", "server_id", "s1", "server_name", "一区")).toString());
        // An array cell lets the waiting lambda hand the started intent out.
        Intent[] next = new Intent[1];
        Robo.waitFor("pay page", () -> (next[0] = Robo.nextStarted()) != null);
        // Robolectric only records the start, so the pay page is built from that intent.
        ActivityController<FyPayActivity> page = Robolectric.buildActivity(FyPayActivity.class, next[0]).setup();
        Map<String, String> order = SdkServer.requests("/sdk/pay").get(0);
        // goods_name arrives as subject and goods_id as subjectid on /sdk/pay.
        assertEquals("6 60元宝 p6 r1 s1", order.get("amount") + " " + order.get("subject") + " " + order.get("subjectid")
                + " " + order.get("roleid") + " " + order.get("serverid"));
        assertTrue(next[0].getStringExtra("url").contains("order_id=" + SdkServer.orders.get("L1").get("order_id")));
        // Closing the pay page sends onPay("close", "close") to the scripts.
        page.pause().stop().destroy();
        Robo.idle(100);
        assertEquals("window.PlatformManager.onPay(\"close\", \"close\")", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
    }

    @Test
    public void exitGameExits() {
        List<Integer> exits = new CopyOnWriteArrayList<>();
        // Each System.exit call reaches checkExit, which records the status and throws so the test
        // JVM keeps running; checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            JSBridge.exitGame();
            // Two exit calls give a single /sdk/logout request.
            JSBridge.exitGame();
            Robo.waitFor("exit", () -> exits.contains(0));
        } finally {
            // Restored even if the wait fails, so later tests run without it.
            System.setSecurityManager(null);
        }
        assertEquals(1, SdkServer.requests("/sdk/logout").size());
    }

    @Test
    public void gameCalls() throws Exception {
        // Init opens the login screen, which is left without logging in.
        JSBridge.onInitSdk();
        Robo.follow(FyLoginActivity.class);
        // gotoGame reports the cgame event.
        JSBridge.gotoGame();
        JSBridge.copyTxt("礼包码 ABC123");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(WebApi.HOST + "/page/news"));
        // This entry lets the view intent for the news page resolve to a browser, whose start the
        // test then reads.
        ResolveInfo browser = new ResolveInfo(); // a browser installed on the device
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.packageName = browser.activityInfo.applicationInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(view, browser);
        JSBridge.openUrl(WebApi.HOST + "/page/news");
        Robo.idle(100);
        assertEquals("礼包码 ABC123", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        Intent opened = Robo.nextStarted();
        // openUrl starts a view intent for the same address.
        assertEquals(view.getData(), opened.getData());
        // switchAccount and reloadGame log out; the game then logs in again on the saved-account list
        for (Runnable call : new Runnable[]{JSBridge::switchAccount, JSBridge::reloadGame}) {
            call.run();
            Robo.waitFor("account list", () -> ShadowDialog.getLatestDialog() instanceof FyAccountListDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            Thread.sleep(1100); // CALLEVO drops switches within 1 s
        }
        // Expects one cgame event, plus one switchuser event for each of the two switch calls.
        Robo.waitFor("events", () -> events().contains("cgame") && events().stream().filter("switchuser"::equals).count() == 2);
    }

    @Test
    public void questionnaireAnswersReachTheScripts() {
        ConchJNI.scripts.clear();
        // questionnaireEnd(true) gives onCallback(1, 1) and false gives onCallback(1, 0), in call
        // order.
        for (boolean done : new boolean[]{true, false}) {
            JSBridge.questionnaire(WebApi.HOST + "/page/survey");
            FyQuestionnaireActivity page = Robo.follow(FyQuestionnaireActivity.class);
            WebView web = page.findViewById(AppConfig.resourceId(page, "fy_web_questionnaire", "id"));
            ((JsInterface) shadowOf(web).getJavascriptInterface(JsInterface.NAME)).questionnaireEnd(done, "end");
            Robo.idle(100);
        }
        assertEquals(List.of("window.PlatformManager.onCallback(1, 1)", "window.PlatformManager.onCallback(1, 0)"), ConchJNI.scripts);
    }
}
