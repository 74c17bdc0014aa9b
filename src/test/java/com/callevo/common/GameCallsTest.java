/*
 * Checks what the game's calls into CALLEVO send to SdkServer once Robo.startLoggedIn has logged a
 * user in. It covers role uploads with the online timer, event reports with their storage and
 * resend while the server is down, the two-press exit, and the questionnaire page. Outgoing fields
 * are read back with Robo.sent(path, field), and the lists for different fields of the same path
 * are indexed together, request by request.
 */
package com.callevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.callevo.Robo;
import com.callevo.activity.FyQuestionnaireActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.example.FyMainActivity;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void roleButtonsReportTheirTypeStartTheOnlineTimerOnceAndOpenTheSecretMessage() throws Exception {
        // With the secret-message switch on, a role upload also requests the secret message and
        // opens the floating window with it.
        SdkServer.config.put("secret_msg_switch", "1");
        FyMainActivity main = Robo.startLoggedIn("role", "19900101");
        // Taps the four demo buttons, one for each role type from 1 to 4.
        for (int type = 1; type <= 4; type++) {
            Robo.tap(Robo.find(main.getWindow().getDecorView(), "角色信息上传（类型" + type + "）"));
        }
        // Waits for both the four uploads and the floating window, since the secret-message page
        // opens later than the uploads.
        Robo.waitFor("roles", () -> Robo.sent("/sdk/role", "datatype").size() == 4 && Callevo_DialogUtils.fyFloatingWindow != null);
        assertEquals(List.of("1", "2", "3", "4"), Robo.sent("/sdk/role", "datatype"));
        // Only one secret-message request is made across the four uploads, for the demo's fixed
        // role id.
        assertEquals(List.of("569000000301"), Robo.sent("/sdk/secretmsg", "roleid"));
        assertEquals(WebApi.HOST + "/page/secret?roleid=569000000301",
                shadowOf(Callevo_DialogUtils.fyFloatingWindow.getWebView()).getLastLoadedUrl());
        // The online timer has sent exactly once by the time the role uploads are done.
        assertEquals(1, SdkServer.requests("/sdk/online").size());
        // Advancing the main looper by 300 s fires the timer's next tick; the count must then be
        // exactly 2, which shows the timer started only once despite four uploads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        Robo.waitFor("online", () -> SdkServer.requests("/sdk/online").size() >= 2);
        assertEquals(2, SdkServer.requests("/sdk/online").size());
    }

    @Test
    public void eventsReachTheServerAndAFailedOneIsStoredAndRetriedAtTheNextInit() throws Exception {
        FyMainActivity main = Robo.startLoggedIn("events", "19900101");
        CALLEVO.Event_Loading(main);
        CALLEVO.Event_Server(main);
        CALLEVO.Event_Cgame(main);
        CALLEVO.Event_Crole(main);
        CALLEVO.Event_Lgame(main);
        // Waits until the last event of the batch, lgame, has arrived.
        Robo.waitFor("events", () -> Robo.sent("/data/report", "event").contains("lgame"));
        List<String> events = Robo.sent("/data/report", "event");
        // Init and login have already reported their own events earlier in the same list.
        assertTrue(events.toString(), events.containsAll(List.of("open", "sdkint_suc", "login", "loginsuc")));
        assertEquals(List.of("loading", "server", "cgame", "crole", "lgame"), events.subList(events.size() - 5, events.size()));
        // Each report carries a 1-based order equal to its position, plus an ext string that
        // begins with the device oaid.
        for (int i = 0; i < events.size(); i++) {
            assertEquals(i + 1 + "", Robo.sent("/data/report", "order").get(i));
            assertTrue(Robo.sent("/data/report", "ext").get(i).startsWith("oaid:" + FyApplication.getOaid()));
        }
        // The most recent report is tagged with the logged-in uid.
        assertEquals(AppConfig.uid, Robo.sent("/data/report", "uid").get(events.size() - 1));

        // With the server stopped, the next event cannot be sent and is stored in the database
        // instead.
        SdkServer.stop();
        CALLEVO.Event_Loading(main);
        Robo.waitFor("stored", () -> Robo.storedRecords() == 1);
        Robo.server();
        // Re-init resends the stored record; retrytimes 0 must appear exactly once and on the
        // loading event, so the record went out once and was not duplicated.
        CALLEVO.init();
        Robo.waitFor("retried", () -> Robo.storedRecords() == 0);
        List<String> retries = Robo.sent("/data/report", "retrytimes");
        assertEquals(retries.indexOf("0"), retries.lastIndexOf("0"));
        assertEquals("loading", Robo.sent("/data/report", "event").get(retries.indexOf("0")));
    }

    @Test
    public void exitNeedsASecondPressWithin2sThenLogsOut() throws Exception {
        FyMainActivity main = Robo.startLoggedIn("exit", "19900101");
        List<String> exit = new ArrayList<>();
        ExitListener listener = new ExitListener() {
            public void ExitSuccess(String msg) { exit.add(msg); }

            public void fail(String msg) { }
        };
        // A first press only arms the exit; the 2.1 s sleep lets that window lapse.
        CALLEVO.exit(main, listener);
        Thread.sleep(2100);
        // A back key pressed after the window has lapsed starts a new window, so no logout request
        // may follow in the half second after it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Thread.sleep(500);
        assertEquals(List.of(), Robo.sent("/sdk/logout", "token"));
        // A second exit within 2 s of the back press completes the exit and logs out with the
        // current token.
        CALLEVO.exit(main, listener);
        Robo.waitFor("exit", () -> !exit.isEmpty());
        assertEquals(List.of(AppConfig.token), Robo.sent("/sdk/logout", "token"));

        // A logout answer that is not JSON still ends the exit.
        String host = WebApi.HOST;
        // A page body answering the logout must still reach ExitSuccess; the sleep first lets the
        // previous 2 s window lapse, so that the next two calls form a fresh pair.
        WebApi.HOST = host + "/page";
        Thread.sleep(2100);
        CALLEVO.exit(main, listener);
        CALLEVO.exit(main, listener);
        Robo.waitFor("exit answered by a page", () -> exit.size() == 2);
        WebApi.HOST = host;
    }

    @Test
    public void questionnaireShowsTheGivenOrTheUsersSurveyAndReportsItsEnd() throws Exception {
        FyMainActivity main = Robo.startLoggedIn("survey", "19900101");
        List<String> got = new ArrayList<>();
        QuestionnaireCallbackListener listener = new QuestionnaireCallbackListener() {
            public void Success(String msg) { got.add("Success " + msg); }

            public void fail(String msg) { got.add("fail " + msg); }
        };
        // Runs once with no URL, where the user's survey URL is used, and once with an explicit
        // URL.
        for (String url : new String[]{null, WebApi.HOST + "/page/survey2"}) {
            CALLEVO.Questionnaire(main, url, listener);
            FyQuestionnaireActivity page = Robo.follow(FyQuestionnaireActivity.class);
            WebView web = page.findViewById(AppConfig.resourceId(page, "fy_web_questionnaire", "id"));
            assertEquals(url == null ? AppConfig.SURVEY_URL : url, shadowOf(web).getLastLoadedUrl());
            ((JsInterface) shadowOf(web).getJavascriptInterface(JsInterface.NAME)).questionnaireEnd(url == null, "end");
            Robo.waitFor("end", page::isFinishing);
        }
        // The default survey URL is built from the host and the user's uid.
        assertTrue(AppConfig.SURVEY_URL.startsWith(WebApi.HOST + "/page/survey?uid="));
        assertEquals(List.of("Success end", "fail end"), got);
    }
}
