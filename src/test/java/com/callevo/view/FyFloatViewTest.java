package com.callevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.callevo.Robo;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.example.FyMainActivity;
import com.callevo.utils.JsInterface;
import com.callevo.utils.ListSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        ListSPUtil.saveStringList(main, "order", List.of("B1"));
        Robo.tap(ball.getChildAt(0));
        Robo.waitFor("user centre", () -> FyPopWindowView.Isshowuserinfo() && shown.getVisibility() == View.GONE);
        assertEquals(WebApi.HOST + "/page/user?uid=" + AppConfig.uid, shadowOf(FyFloatView.popWindowView.getUserInfoWebView()).getLastLoadedUrl());

        ((JsInterface) shadowOf(FyFloatView.popWindowView.getUserInfoWebView()).getJavascriptInterface(JsInterface.NAME)).closeUserCenter();
        Robo.waitFor("ball again", () -> !FyPopWindowView.Isshowuserinfo() && shown.getVisibility() == View.VISIBLE
                && SdkServer.requests.toString().contains("billno=B1"));

        AppConfig.USERURL = "";
        Robo.tap(ball.getChildAt(0));
        assertTrue(ShadowToast.showedToast("链接为空"));
        assertFalse(FyPopWindowView.Isshowuserinfo());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }
}
