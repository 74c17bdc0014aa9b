package com.callevo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.callevo.Robo;
import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.model.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CheckPayTest {

    @Test
    public void closedPayPageOrderIsReportedPaidOnceAndNeverWhileUnpaid() throws Exception {
        PaymentInfo info = new PaymentInfo();
        info.setAmount("6");
        info.setBillno("check1");
        info.setSubject("6元宝");
        CALLEVO.payment(Robo.startLoggedIn("checker", "19900101"), info, new ApiListenerInfo());
        Intent[] next = new Intent[1];
        Robo.waitFor("pay page", () -> (next[0] = Robo.nextStarted()) != null);
        ActivityController<FyPayActivity> page = Robolectric.buildActivity(FyPayActivity.class, next[0]).setup();
        page.get().onBackPressed();
        page.pause().stop().destroy();
        Robo.waitFor("order check", () -> SdkServer.requests("/sdk/checkpay").size() == 1);
        settle();
        assertEquals(0, paysuc());

        SdkServer.markPaid("check1");
        CheckPay.checkPayFromOrderList();
        Robo.waitFor("paysuc", () -> paysuc() == 1);
        CheckPay.checkPayFromOrderList();
        CheckPay.StartCheckThirdPay("check1");
        settle();
        assertEquals(1, paysuc());
    }

    private static long paysuc() {
        return SdkServer.requests.stream().filter(r -> "paysuc".equals(r.get("event"))).count();
    }

    private static void settle() {
        long later = System.currentTimeMillis() + 1000;
        Robo.waitFor("a second", () -> System.currentTimeMillis() > later);
    }
}
