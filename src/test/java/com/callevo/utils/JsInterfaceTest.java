/*
 * Checks the JsInterface hooks that SDK WebView pages call. They open the input box, close the
 * floating window, exit page and user centre, and close the login dialogs that ignore back. They
 * also drive the real-name page's done and not-now paths during a payment. Hooks are reached
 * through the object each WebView registered under JsInterface.NAME, either directly or, via
 * fromPage, from a thread of their own. realNamePageOfAPayment leads a fresh login into a demo
 * payment with real-name checks on, and SdkServer config is reset after each test.
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.callevo.Robo;
import com.callevo.activity.FyInputActivity;
import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.example.FyMainActivity;
import com.callevo.view.FyExitDialog;
import com.callevo.view.FyFloatView;
import com.callevo.view.FyLoginActivityDialog;
import com.callevo.view.FyLoginRealnameDialog;
import com.callevo.view.FyLoginSimulatorDialog;
import com.callevo.view.FyLoginValidDialog;
import com.callevo.view.FyPopWindowView;
import com.callevo.view.FyTouristInstructionsDialog;
import com.zhet.zb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.SdkServer;

/** What SDK pages call through window.FySdk. */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {

    private static JsInterface page(WebView web) {
        return (JsInterface) shadowOf(web).getJavascriptInterface(JsInterface.NAME);
    }

    /** Calls the page's interface as the JavaBridge does, on a thread of its own. */
    private static void fromPage(WebView web, Consumer<JsInterface> call) throws InterruptedException {
        JsInterface page = page(web);
        // join only waits for the hook call itself to return, so callers still wait for its effect
        // on screen.
        Thread bridge = new Thread(() -> call.accept(page));
        bridge.start();
        bridge.join();
    }

    /** The real-name page's WebView while its dialog shows, or null. */
    private static WebView realNamePage() {
        FyLoginRealnameDialog d = Callevo_DialogUtils.fyLoginRealnameDialog;
        // A dismissed dialog counts as no page, so waits can poll for the page both opening and
        // closing.
        return d != null && d.isShowing() ? d.getWebView() : null;
    }

    /** A user who logs in with real-name checks on pays 6 in the demo; the real-name page opens instead. */
    private static WebView realNamePageOfAPayment(String user, String birthday) throws Exception {
        // auth_swhich 1 turns the real-name check on, so the demo's pay tap opens the real-name
        // page instead of placing an order.
        SdkServer.config.put("auth_swhich", "1");
        FyMainActivity main = Robo.startLoggedIn(user, birthday);
        ((EditText) main.findViewById(R.drawable.abc_ic_menu_cut_mtrl_alpha)).setText("6");
        Robo.tap(Robo.find(main.getWindow().getDecorView(), "充值"));
        Robo.waitFor("real-name page", () -> realNamePage() != null);
        return realNamePage();
    }

    @After
    public void config() {
        SdkServer.resetConfig();
    }

    /**
     * Two exit calls in quick succession pass the two-press rule and show the exit dialog; callers
     * sleep between pairs so that each new pair starts fresh.
     */
    private static WebView exitPage(FyMainActivity main, ExitListener listener) {
        CALLEVO.exit(main, listener);
        CALLEVO.exit(main, listener);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof FyExitDialog && d.isShowing());
        return d.findViewById(AppConfig.resourceId(main, "fy_web_exitdialog", "id"));
    }

    @Test
    public void pagesOpenTheInputBoxAndCloseTheFloatingWindowAndTheExitPage() throws Exception {
        SdkServer.config.put("secret_msg_switch", "1");
        SdkServer.config.put("logouturl", WebApi.HOST + "/page/exit");
        FyMainActivity main = Robo.startLoggedIn("pages", "19900101");
        Robo.tap(Robo.find(main.getWindow().getDecorView(), "角色信息上传（类型2）"));
        Robo.waitFor("secret message", () -> Callevo_DialogUtils.fyFloatingWindow != null);
        WebView web = Callevo_DialogUtils.fyFloatingWindow.getWebView();
        // The text given to openInput becomes the input box's initial content.
        page(web).openInput("hi");
        Intent[] next = new Intent[1];
        Robo.waitFor("input box", () -> (next[0] = Robo.nextStarted()) != null);
        ActivityController<FyInputActivity> input = Robolectric.buildActivity(FyInputActivity.class, next[0]).setup();
        EditText text = input.get().findViewById(AppConfig.resourceId(main, "fy_edit_input", "id"));
        assertEquals("hi", text.getText().toString());
        // Spaces around the entry are trimmed before the text is passed back to the page's
        // sendInput.
        text.setText(" hello ");
        input.get().findViewById(AppConfig.resourceId(main, "fy_tv_input_determine", "id")).performClick();
        assertTrue(input.get().isFinishing());
        input.pause().stop().destroy();
        assertEquals("sendInput(\"hello\")", shadowOf(web).getLastEvaluatedJavascript());
        page(web).closeFloatingWindow();
        Robo.waitFor("window closed", () -> !Callevo_DialogUtils.fyFloatingWindow.isShowing());

        String[] exit = new String[1];
        ExitListener listener = new ExitListener() {
            public void ExitSuccess(String msg) { exit[0] = msg; }

            public void fail(String msg) { }
        };
        WebView exitPage = exitPage(main, listener);
        // The exit dialog loads the logouturl that the server gave.
        assertEquals(WebApi.HOST + "/page/exit", shadowOf(exitPage).getLastLoadedUrl());
        // closeExit only closes the page, so the listener is not called.
        page(exitPage).closeExit();
        Robo.waitFor("exit page closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(exit[0]);
        Thread.sleep(2100);
        exitPage(main, listener);
        // The dialog's close icon also cancels without exiting.
        Robo.tap(ShadowDialog.getLatestDialog().findViewById(AppConfig.resourceId(main, "fy_iv_dialogclose", "id")));
        Robo.waitFor("exit page closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(exit[0]);
        Thread.sleep(1100);
        // exitConfirm completes the exit with the message exit and closes the dialog.
        page(exitPage(main, listener)).exitConfirm();
        Robo.waitFor("exit", () -> "exit".equals(exit[0]) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void realNameDoneClosesTheRealNamePageAndThePaymentGoesOn() throws Exception {
        WebView web = realNamePageOfAPayment("realname", "19900101");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(WebApi.HOST + "/page/realname?uid=" + AppConfig.uid));
        assertTrue(SdkServer.requests("/sdk/pay").isEmpty());
        // Marks the user as real-named on the server before the page reports done, so the resumed
        // payment passes the check and places an order.
        SdkServer.users.get("realname").put("auth", "1");
        page(web).realNameDone("done");
        Robo.waitFor("order", () -> !SdkServer.requests("/sdk/pay").isEmpty());
        assertFalse(Callevo_DialogUtils.fyLoginRealnameDialog.isShowing());
    }

    @Test
    public void payCloseFromTheUserCentreClosesNoScreenAndTheCentreClosesItself() throws Exception {
        FyMainActivity main = Robo.startLoggedIn("centre", "19900101");
        // The ball's first child opens the user centre.
        Robo.tap(Robo.ball(main).getChildAt(0));
        Robo.waitFor("user centre", FyPopWindowView::Isshowuserinfo);
        WebView centre = FyFloatView.popWindowView.getUserInfoWebView();
        // payClose sent from the user centre must not finish the game activity; a short idle lets
        // any posted work run before the check.
        fromPage(centre, JsInterface::payClose);
        Robo.idle(100);
        assertFalse(main.isFinishing());
        fromPage(centre, JsInterface::closeUserCenter);
        Robo.waitFor("centre closed", () -> !FyPopWindowView.Isshowuserinfo());
    }

    /** The login answer's valid and simulator pages and the activity page (push_new_type=4) close only through their page. */
    @Test
    public void pagesCloseTheLoginDialogsThatOnlyTheyCanClose() throws Exception {
        // These three URLs in the login answer make each of the three login dialogs show.
        SdkServer.config.put("valid", WebApi.HOST + "/page/valid");
        SdkServer.config.put("simulator", WebApi.HOST + "/page/simulator");
        SdkServer.config.put("activityurl", WebApi.HOST + "/page/activity?push_new_type=4");
        FyMainActivity main = Robo.startLoggedIn("dialogs", "19900101");
        Map<Class<?>, String> webs = Map.of(FyLoginValidDialog.class, "fy_web_dialog_loginvalid",
                FyLoginSimulatorDialog.class, "fy_web_dialog_loginsimulator", FyLoginActivityDialog.class, "fy_web_dialog_loginactivity");
        Map<Class<?>, Consumer<JsInterface>> calls = Map.of(FyLoginValidDialog.class, JsInterface::closeValid,
                FyLoginSimulatorDialog.class, JsInterface::closeSimulator, FyLoginActivityDialog.class, JsInterface::closeLoginActivity);
        List<Dialog> shown = new ArrayList<>();
        Robo.waitFor("login pages", () -> {
            shown.clear();
            ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && webs.containsKey(d.getClass())).forEach(shown::add);
            return shown.size() == 3;
        });
        for (Dialog d : shown) {
            // Back must leave each dialog showing; only its page's hook closes it.
            d.onBackPressed();
            assertTrue(d.isShowing());
            fromPage(d.findViewById(AppConfig.resourceId(main, webs.get(d.getClass()), "id")), calls.get(d.getClass()));
            Robo.waitFor(d.getClass().getSimpleName() + " closed", () -> !d.isShowing());
        }
    }

    /** A tourist's "not now" on the real-name page of a payment moves it on to the tourist notice. */
    @Test
    public void realNameNotNowShowsATouristTheNotice() throws Exception {
        // realNameNext is the page's not-now; the tourist notice must replace the real-name page,
        // and no order may be placed.
        fromPage(realNamePageOfAPayment("later", ""), JsInterface::realNameNext);
        Robo.waitFor("tourist notice", () -> ShadowDialog.getLatestDialog() instanceof FyTouristInstructionsDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        WebView notice = shown.findViewById(AppConfig.resourceId(shown.getContext(), "fy_web_dialogtouristinstructions", "id"));
        // The notice loads the auth tip with text type 4.
        assertEquals(AppConfig.AUTHTIP_URL + "&txtType=4", shadowOf(notice).getLastLoadedUrl());
        assertNull(realNamePage());
        assertTrue(SdkServer.requests("/sdk/pay").isEmpty());
    }
}
