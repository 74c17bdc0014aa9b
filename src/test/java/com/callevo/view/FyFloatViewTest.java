/*
 * Tests the floating ball FyFloatView of a logged-in demo activity. Tapping the ball opens the
 * user-centre popup and hides the ball. Closing the centre through its JavaScript interface shows
 * the ball again and sends queued order numbers to SdkServer. Further tests cover an empty user
 * URL, reopening the popup, dragging the ball (also after the activity has finished), and turning
 * a non-bitmap app icon into a bitmap.
 */
package com.callevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.callevo.Robo;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.example.FyMainActivity;
import com.callevo.utils.JsInterface;
import com.callevo.utils.ListSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FyFloatViewTest {

    @Test
    public void theBallOpensTheUserCentreWhoseCloseBringsTheBallBackAndRechecksQueuedOrders() throws Exception {
        FyMainActivity main = Robo.startLoggedIn("ball", "19900101");
        FyFloatView ball = Robo.ball(main);
        FyFloatView shown = ball;
        Robo.waitFor("ball", () -> shown.getVisibility() == View.VISIBLE);
        // B1 is queued in the "order" list before the centre opens, so the recheck on close can be
        // seen as billno=B1 in a later request.
        ListSPUtil.saveStringList(main, "order", List.of("B1"));
        Robo.tap(ball.getChildAt(0));
        Robo.waitFor("user centre", () -> FyPopWindowView.Isshowuserinfo() && shown.getVisibility() == View.GONE);
        // The centre page is HOST + /page/user with the logged-in uid.
        assertEquals(WebApi.HOST + "/page/user?uid=" + AppConfig.uid, shadowOf(FyFloatView.popWindowView.getUserInfoWebView()).getLastLoadedUrl());

        ((JsInterface) shadowOf(FyFloatView.popWindowView.getUserInfoWebView()).getJavascriptInterface(JsInterface.NAME)).closeUserCenter();
        Robo.waitFor("ball again", () -> !FyPopWindowView.Isshowuserinfo() && shown.getVisibility() == View.VISIBLE
                && SdkServer.requests.toString().contains("billno=B1"));

        // With an empty USERURL the tap only shows a toast: no popup opens and the ball stays
        // visible.
        AppConfig.USERURL = "";
        Robo.tap(ball.getChildAt(0));
        assertTrue(ShadowToast.showedToast("链接为空"));
        assertFalse(FyPopWindowView.Isshowuserinfo());
        assertEquals(View.VISIBLE, ball.getVisibility());

        // the same popup opened again shows its page in its new web view; a link no app takes is dropped
        FyFloatView.popWindowView.userInfoPopWindow(main, WebApi.HOST + "/page/user");
        WebView page = FyFloatView.popWindowView.getUserInfoWebView();
        Robo.idle(100);
        assertTrue(page.isAttachedToWindow());
        assertEquals(WebApi.HOST + "/page/user", shadowOf(page).getLastLoadedUrl());
        // checkActivities(true) makes Robolectric fail any start whose intent no activity
        // resolves, so the true below shows that such a link is caught and dropped instead of
        // thrown.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nosuchapp://x"));
        // Closed so the popup does not stay open into the next test.
        FyPopWindowView.closeLogoutPopWindow();
    }

    @Test
    public void theBallFollowsAStraightDragAndALiftAfterTheGameEndsIsIgnored() throws Exception {
        // Clears the static popup left by other tests, so this one starts with none.
        Robo.reset(FyPopWindowView.class, "userInfoPopWindow", null);
        FyMainActivity main = Robo.startLoggedIn("drag", "19900101");
        FyFloatView ball = Robo.ball(main);
        Robo.waitFor("ball", () -> ball.getVisibility() == View.VISIBLE);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // Dragging from 10 px to 10 px short of the right edge leaves the window at an x equal to
        // the full width.
        drag(ball, 10, width - 10);
        assertEquals(width, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        // After finish, a further drag must not throw; the test passes if no exception is raised.
        main.finish();
        drag(ball, width - 10, 10);
    }

    private static void drag(FyFloatView ball, float fromX, float toX) {
        // DOWN lands at fromX, and MOVE and UP at toX, all at y 50 with event time 0.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? fromX : toX;
            ball.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50, 0));
        }
    }

    @Test
    public void anAppIconThatIsNoBitmapIsDrawnIntoOne() {
        GradientDrawable icon = new GradientDrawable();
        icon.setSize(48, 48);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), icon);
        // The GradientDrawable is not a bitmap; getAppIcon draws it into one at its 48 px size.
        assertEquals(48, FyFloatView.getAppIcon(app).getWidth());
    }
}
