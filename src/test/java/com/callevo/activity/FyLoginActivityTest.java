/*
 * Drives the login screen and its dialogs end to end against SdkServer. start brings up the demo
 * game, agrees to the guide and returns the login activity that opens. Users are seeded straight
 * into SdkServer.users, and outcomes are checked in AppConfig, in screen and toast text, and in
 * the "kk" log the demo game writes on login. press spaces taps more than 2.1 s apart through a
 * static timestamp, while tap clicks at once. The @After hook restores SdkServer's config, so
 * switches such as protocol_switch do not reach later tests.
 */
package com.callevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callevo.Robo;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.example.FyMainActivity;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.view.FyAccountListDialog;
import com.callevo.view.FyFindpwdDialog;
import com.callevo.view.FyInvitationCodeDialog;
import com.zhet.zb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

/** Login, register, switch account and the saved-account list, as the demo game opens them. */
@RunWith(RobolectricTestRunner.class)
public class FyLoginActivityTest {

    /**
     * Static, so the spacing also holds across tests in the same run; its initial zero lets the
     * first press go at once.
     */
    private static long lastPress;
    private FyMainActivity main;

    @After
    public void config() {
        SdkServer.resetConfig();
    }

    @Test
    public void loginDeliversSuccessToGame() throws Exception {
        user("amy", "pw");
        FyLoginActivity login = start();
        type(login, "fy_edit_account", "amy", "fy_edit_pwd", "pw");
        press(v(login, "fy_bt_login"));
        // The login activity finishing is taken as the end of the login round trip.
        Robo.waitFor("login", login::isFinishing);
        assertEquals(SdkServer.users.get("amy").get("uid"), AppConfig.uid);
        // The welcome text appears on the game's screen, not on the login screen.
        assertTrue(Robo.screen(main).contains("amy欢迎进入游戏"));
        assertGameGot("success", "amy");
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        user("bob", "pw");
        FyLoginActivity login = start();
        type(login, "fy_edit_account", "bob", "fy_edit_pwd", "nope");
        press(v(login, "fy_bt_login"));
        // The reply arrives asynchronously, so this waits for the toast instead of checking it
        // straight away.
        Robo.waitFor("toast", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login is also reported to the server as a request with event login_error.
        Robo.waitFor("report", () -> SdkServer.requests.stream().anyMatch(r -> "login_error".equals(r.get("event"))));
    }

    @Test
    public void phoneRegisterCreatesUserThatLogsIn() throws Exception {
        FyLoginActivity login = start();
        Dialog reg = open(login, "fy_tv_phoneregister");
        type(reg, "fy_edit_dialogphoneregisterphone", "13800000001");
        tap(reg, "fy_bt_dialogphonegetphonecode");
        Robo.waitFor("sms", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the button becomes a countdown whose text ends in 秒.
        assertTrue(text(reg, "fy_bt_dialogphonegetphonecode").endsWith("秒"));
        // The code is read back from SdkServer.smsCodes, so the test types the one the server
        // issued.
        type(reg, "fy_edit_dialogphonesetphonecode", SdkServer.smsCodes.get("13800000001"),
                "fy_edit_dialogphonepwd", "pw4", "fy_edit_dialogphoneconfirmpwd", "pw4");
        press(v(reg, "fy_bt_registe"));
        Robo.waitFor("register", login::isFinishing);
        // The new account is stored under the phone number as its name.
        assertEquals("13800000001", SdkServer.users.get("13800000001").get("phone"));
        loginAgain("13800000001");
    }

    /** Account register logs the new user in; switch account, log in again from the saved-account list, then "other login". */
    @Test
    public void accountRegisterThenSwitchAccountAndSavedAccountLogin() throws Exception {
        FyLoginActivity login = start();
        Dialog reg = open(login, "fy_tv_accountregister");
        type(reg, "fy_edit_dialoguseraccount", "dan", "fy_edit_dialoguserpwd", "pw5", "fy_edit_dialoguserconfirmpwd", "pw5");
        press(v(reg, "fy_bt_registe"));
        Robo.waitFor("register", login::isFinishing);
        assertEquals("pw5", SdkServer.users.get("dan").get("pwd"));
        assertGameGot("success", "dan");
        // The welcome tip must be gone first, or a later screen read could still match it.
        Robo.waitFor("tip closed", () -> !Robo.screen(main).contains("欢迎进入游戏"));
        // Clearing the log makes the later assertGameGot see only the new login.
        ShadowLog.clear();
        press(main.findViewById(R.drawable.abc_ab_share_pack_mtrl_alpha));
        assertFalse(AppConfig.isShow);
        Robo.waitFor("account list", () -> ShadowDialog.getLatestDialog() instanceof FyAccountListDialog);
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = v(list, "fy_lv_accountlist");
        // The first row shows the account that was just registered.
        assertEquals("dan", ((TextView) v(rows.getChildAt(0), "fy_tv_account")).getText().toString());
        String host = WebApi.HOST;
        WebApi.HOST = host + "/page"; // the stand-in's pages answer HTML, which is no login reply
        // press(null) only waits out the tap spacing, without clicking anything.
        press(null);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Waits both for the loading indicator to close and for a toast starting with 登录失败, so the
        // failure is fully handled before the host is restored; "" + guards against a null toast
        // text.
        Robo.waitFor("failure told", () -> !Callevo_DialogUtils.isShowLoad() && ("" + ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        // The host is swapped for that one row click only, so the next click reaches the real
        // login path.
        WebApi.HOST = host;
        press(null);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The list closing marks a successful login from the row.
        Robo.waitFor("list login", () -> !list.isShowing());
        assertGameGot("success", "dan");

        press(main.findViewById(R.drawable.abc_ab_share_pack_mtrl_alpha));
        // The comparison with list makes sure the newly opened list is used, not the earlier one.
        Robo.waitFor("account list", () -> ShadowDialog.getLatestDialog() != list && ShadowDialog.getLatestDialog() instanceof FyAccountListDialog);
        tap(ShadowDialog.getLatestDialog(), "fy_tv_otherlogin");
        FyLoginActivity other = Robo.follow(FyLoginActivity.class);
        // The login screen opened from other login carries type 3 in its intent.
        assertEquals(3, other.getIntent().getIntExtra("type", 0));
        // Its account field also starts empty instead of holding the last account.
        assertEquals("", text(other, "fy_edit_account"));
    }

    /** Mistakes caught before any request: empty fields, passwords that differ, no phone, protocol not ticked. */
    @Test
    public void harmlessMistakesAreToldNotSent() throws Exception {
        // With protocol_switch on, login requires the protocol box, which this test leaves
        // unticked.
        SdkServer.config.put("protocol_switch", "1");
        FyLoginActivity login = start();
        // Requests sent so far are counted, so the final check covers only those made after this
        // point.
        int sent = SdkServer.requests.size();
        type(login, "fy_edit_account", "", "fy_edit_pwd", "");
        press(v(login, "fy_bt_login"));
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
        type(login, "fy_edit_account", "eve");
        press(v(login, "fy_bt_login"));
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        type(login, "fy_edit_pwd", "pw");
        press(v(login, "fy_bt_login"));
        assertEquals("请勾选协议！", ShadowToast.getTextOfLatestToast());
        Dialog reg = open(login, "fy_tv_accountregister");
        // The passwords a and b differ, so register is refused locally.
        type(reg, "fy_edit_dialoguseraccount", "eve", "fy_edit_dialoguserpwd", "a", "fy_edit_dialoguserconfirmpwd", "b");
        press(v(reg, "fy_bt_registe"));
        assertEquals("请输入相同密码！", ShadowToast.getTextOfLatestToast());
        tap(reg, "fy_iv_dialogback");
        Dialog phone = open(login, "fy_tv_phoneregister");
        tap(phone, "fy_bt_dialogphonegetphonecode");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The button text is unchanged, so no countdown started.
        assertEquals("获取验证码", text(phone, "fy_bt_dialogphonegetphonecode"));
        press(null); // time for any request to reach the server
        // Requests outside /sdk/ are allowed, but none under it may appear.
        assertTrue(SdkServer.requests.subList(sent, SdkServer.requests.size()).stream()
                .noneMatch(r -> r.get("path").startsWith("/sdk/")));
    }

    @Test
    public void invitationCodeDialogTellsItsListenerOfTheClose() throws Exception {
        List<View> told = new ArrayList<>();
        // The dialog is built directly on the login activity, with a list's add method as its
        // listener to record each call.
        Dialog d = new FyInvitationCodeDialog(start(), AppConfig.resourceId(main, "callevo_MyDialog", "style"), told::add);
        d.show();
        tap(d, "fy_iv_dialogclose");
        assertFalse(d.isShowing());
        // Exactly one entry shows that the close was reported once.
        assertEquals(1, told.size());
    }

    private FyLoginActivity start() throws Exception {
        Robo.server();
        // Waits out the spacing from any earlier press before the new game starts, and restarts
        // the clock for this test's presses.
        press(null);
        main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        tap(Robo.follow(FyGuideActivity.class), "fy_bt_agree");
        return Robo.follow(FyLoginActivity.class);
    }

    /** The game's login button opens the login screen filled with the last account; its login succeeds. */
    private void loginAgain(String account) {
        Robo.waitFor("tip closed", () -> !Robo.screen(main).contains("欢迎进入游戏"));
        ShadowLog.clear();
        press(main.findViewById(com.bun.miitmdid.R.drawable.ct_account_dialog_cancel_selector));
        FyLoginActivity again = Robo.follow(FyLoginActivity.class);
        // The field is prefilled with the last account, so only the login button needs pressing.
        assertEquals(account, text(again, "fy_edit_account"));
        press(v(again, "fy_bt_login"));
        Robo.waitFor("login", again::isFinishing);
        assertGameGot("success", account);
    }

    /** The demo game logs what its ApiListenerInfo.onSuccess received. */
    private static void assertGameGot(String result, String account) {
        String uid = SdkServer.users.get(account).get("uid");
        // The log must start with 登录结果:<result>| and contain |uid<uid>http; for example, uid 9123
        // must appear as "|uid9123http", so the uid has to be followed directly by text starting
        // with http.
        Robo.waitFor("game told", () -> ShadowLog.getLogsForTag("kk").stream()
                .anyMatch(l -> l.msg.startsWith("登录结果:" + result + "|") && l.msg.contains("|uid" + uid + "http")));
    }

    private static void user(String name, String pwd) {
        // The uid is "9" followed by the name's hashCode, so a negative hash gives for example
        // "9-5"; the HashMap wrapper makes the entry changeable, which Map.of alone is not.
        SdkServer.users.put(name, new HashMap<>(Map.of("uid", "9" + name.hashCode(), "uname", name, "pwd", pwd,
                "phone", "", "auth", "0", "birthday", "19900101")));
    }

    private static Dialog open(Activity login, String entry) {
        tap(login, entry);
        Dialog d = ShadowDialog.getLatestDialog();
        // Both register entries open a FyFindpwdDialog, and the helper fails if the latest dialog
        // is another type or is not showing.
        assertTrue(d instanceof FyFindpwdDialog && d.isShowing());
        return d;
    }

    private static View root(Object o) {
        // Accepts a View, an Activity or a Dialog; anything else fails the cast to Dialog.
        return o instanceof View ? (View) o : o instanceof Activity ? ((Activity) o).getWindow().getDecorView()
                : ((Dialog) o).getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T v(Object where, String id) {
        View root = root(where);
        // The id is resolved by name against the root's context, and findViewById returns null
        // when no such view exists.
        return (T) root.findViewById(AppConfig.resourceId(root.getContext(), id, "id"));
    }

    /** Taps at a person's pace: the SDK drops a tap within 1 s of the last one, and a login within 2 s. */
    private static void press(View button) {
        // With the last press at 10 000 ms, the next click comes no earlier than 12 101 ms.
        Robo.waitFor("a pause", () -> System.currentTimeMillis() - lastPress > 2100);
        if (button != null) {
            button.performClick();
        }
        // The time is taken after the click, so the spacing counts from the end of it, even when
        // nothing was clicked.
        lastPress = System.currentTimeMillis();
    }

    private static void tap(Object where, String id) {
        v(where, id).performClick();
    }

    private static String text(Object where, String id) {
        return ((TextView) v(where, id)).getText().toString();
    }

    private static void type(Object where, String... idsAndTexts) {
        // Arguments come in id and text pairs; an odd count runs past the end of the array on the
        // last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) v(where, idsAndTexts[i])).setText(idsAndTexts[i + 1]);
        }
    }
}
