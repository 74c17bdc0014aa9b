/*
 * Checks that the demo's pay button, tapped with no amount entered, is refused with a toast before
 * any pay, real-name or order request reaches SdkServer. Init is started by agreeing on the guide
 * screen, and the test waits out the real-time tap guard before tapping pay.
 */
package com.callevo.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callevo.Robo;
import com.callevo.activity.FyGuideActivity;
import com.callevo.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FyMainActivityPayTest {

    @Test
    public void emptyAmountIsRefusedBeforeAnyRequest() throws Exception {
        Robo.server();
        FyMainActivity main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        FyGuideActivity guide = Robo.follow(FyGuideActivity.class);
        // Agreeing starts init; a non-empty token marks it as done.
        guide.findViewById(AppConfig.resourceId(guide, "fy_bt_agree", "id")).performClick();
        Robo.waitFor("init", () -> !AppConfig.token.isEmpty());
        Thread.sleep(1000); // the tap guard Utils.isFastClick counts real time
        main.findViewById(com.bun.miitmdid.R.drawable.thee_ope_account_agreement_ic_unselect).performClick();
        assertEquals("请输入正确充值金额", ShadowToast.getTextOfLatestToast());
        // Waits a real second so that any request the tap started would already have reached the
        // server before the checks for none.
        long later = System.currentTimeMillis() + 1000;
        Robo.waitFor("a second", () -> System.currentTimeMillis() > later);
        assertTrue(SdkServer.requests("/sdk/pay").isEmpty() && SdkServer.requests("/sdk/realname").isEmpty()
                && SdkServer.requests.stream().noneMatch(r -> "order".equals(r.get("event"))));
    }
}
