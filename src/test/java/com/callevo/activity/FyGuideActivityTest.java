/*
 * Each test builds FyMainActivity, which starts the guide, and brings the guide up with
 * Robo.follow. Whether the game has started is read from FyMainActivity's button found by
 * R.drawable.mis_action_btn: its click listener stays null until the guide lets init run, and a
 * new init request at SdkServer shows that init was sent. The choice is stored in the "userguide"
 * preference, "1" after agree and "0" after the second disagree.
 */
package com.callevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.callevo.Robo;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.example.FyMainActivity;
import com.callevo.utils.Utils;
import com.callevo.view.FyWebViewDialog;
import com.zhet.zb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import standin.SdkServer;

/** The privacy guide as FyMainActivity opens it: agree, disagree twice, protocol links, a stored agreement. */
@RunWith(RobolectricTestRunner.class)
public class FyGuideActivityTest {

    private FyMainActivity main;

    /**
     * Sets main as a side effect, and initButton relies on it.
     */
    private FyGuideActivity start() {
        main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        return Robo.follow(FyGuideActivity.class);
    }

    private View view(android.app.Activity a, String id) {
        return a.findViewById(AppConfig.resourceId(a, id, "id"));
    }

    private View.OnClickListener initButton() {
        View button = main.findViewById(R.drawable.mis_action_btn);
        // A null listener means FyMainActivity has not yet enabled its buttons.
        return shadowOf(button).getOnClickListener();
    }

    /** FyMainActivity's buttons respond only after onPrivacyClick, which also starts init. */
    private void assertGameStarted(FyGuideActivity guide) throws Exception {
        // Counting the init requests first lets the wait notice a new one, even if earlier
        // requests are already recorded.
        int inits = SdkServer.requests(WebApi.ACTION_INIT).size();
        // Still null right after the choice, because the button is enabled only once the main
        // looper runs.
        assertNull(initButton());
        Robo.waitFor("init request", () -> SdkServer.requests(WebApi.ACTION_INIT).size() > inits);
        assertNotNull(initButton());
        // The guide finishes itself once the game has started.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void agreeStoresChoiceAndStartsGame() throws Exception {
        Robo.server();
        FyGuideActivity guide = start();
        view(guide, "fy_bt_agree").performClick();
        assertEquals("1", Utils.getForSeference(guide, "userguide"));
        assertGameStarted(guide);
    }

    @Test
    public void storedAgreementSkipsGuide() throws Exception {
        Robo.server();
        // Saved before start so that the guide finds the agreement when it is created.
        Utils.saveToSeference(RuntimeEnvironment.getApplication(), "userguide", "1");
        FyGuideActivity guide = start();
        // A missing agree button shows the guide content was never shown.
        assertNull(view(guide, "fy_bt_agree"));
        assertGameStarted(guide);
    }

    @Test
    public void firstDisagreeShowsSecondPromptSecondEndsApp() {
        // No server is started, because nothing on this path needs a reply.
        FyGuideActivity guide = start();
        view(guide, "fy_bt_disagree").performClick();
        assertEquals(View.GONE, view(guide, "fy_ll_guidecontent1").getVisibility());
        assertEquals(View.VISIBLE, view(guide, "fy_ll_guidecontent2").getVisibility());
        // The first disagree only swaps the texts, and the process is still alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        view(guide, "fy_bt_disagree").performClick();
        assertEquals("0", Utils.getForSeference(guide, "userguide"));
        // Robolectric records killProcess instead of carrying it out, so the test can keep
        // checking afterwards.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Two seconds of looper time give any delayed init the chance to run, and the null
        // listener shows that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(initButton());
    }

    /**
     * A link chosen and pressed through the TextView's LinkMovementMethod, as a person does with the
     * keys (Robolectric's text measurement can't place a touch on a character), opens its page in the
     * SDK's dialog, not a browser.
     */
    @Test
    public void linkOpensItsPageInWebViewDialog() {
        FyGuideActivity guide = start();
        TextView text = (TextView) view(guide, "fy_tv_text1");
        // Two downs move the selection to the second link in the text, and enter then activates
        // it.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("《隐私保护指引》", text.getText().subSequence(text.getSelectionStart(), text.getSelectionEnd()).toString());
        // A null next intent means no activity was started for the link.
        assertNull(Robo.nextStarted());
        FyWebViewDialog dialog = (FyWebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(AppConfig.resourceId(guide, "fy_web_dialogwebview", "id"));
        // The url is built from WebApi.HOST, so it follows whatever host the tests set.
        assertEquals(WebApi.HOST + "/page/privacy", shadowOf(web).getLastLoadedUrl());
    }
}
