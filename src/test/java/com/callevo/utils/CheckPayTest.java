/*
 * Checks CheckPay's follow-up on pay pages that were closed unpaid. Each closed order is queried
 * through /sdk/checkpay. A paysuc report goes out only once SdkServer marks the order paid,
 * exactly once and with that order's own amount. paysuc() collects the amounts of those reports,
 * and settle() waits a real second so that late sends are caught.
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.callevo.Robo;
import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.example.FyMainActivity;
import com.callevo.model.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CheckPayTest {

    /** Two orders, 68 then 128, both pay pages closed unpaid; the older one is paid later and reported with its own amount. */
    @Test
    public void closedPayPageOrderIsReportedPaidOnceWithItsAmountAndNeverWhileUnpaid() throws Exception {
        FyMainActivity main = Robo.startLoggedIn("checker", "19900101");
        // Opens a pay page for 68 and then for 128, and backs out of each one unpaid.
        for (String amount : new String[]{"68", "128"}) {
            PaymentInfo info = new PaymentInfo();
            info.setAmount(amount);
            info.setBillno("check" + amount);
            info.setSubject(amount + "元宝");
            CALLEVO.payment(main, info, new ApiListenerInfo());
            Intent[] next = new Intent[1];
            Robo.waitFor("pay page", () -> (next[0] = Robo.nextStarted()) != null);
            ActivityController<FyPayActivity> page = Robolectric.buildActivity(FyPayActivity.class, next[0]).setup();
            page.get().onBackPressed();
            page.pause().stop().destroy();
        }
        // There is one check per closed order, and no paysuc may follow while neither order is
        // paid.
        Robo.waitFor("order checks", () -> SdkServer.requests("/sdk/checkpay").size() == 2);
        settle();
        assertEquals(List.of(), paysuc());

        // Only the 68 order is marked paid; checking the order list must then report it.
        SdkServer.markPaid("check68");
        CheckPay.checkPayFromOrderList();
        Robo.waitFor("paysuc", () -> paysuc().size() == 1);
        // Repeat checks, including a direct check of check68, must not report it again, so the
        // list still holds only 68.
        CheckPay.checkPayFromOrderList();
        CheckPay.StartCheckThirdPay("check68");
        settle();
        assertEquals(List.of("68"), paysuc());
    }

    /** The amount of each "paysuc" report the server got. */
    private static List<String> paysuc() {
        return SdkServer.requests.stream().filter(r -> "paysuc".equals(r.get("event"))).map(r -> r.get("amount"))
                .collect(Collectors.toList());
    }

    private static void settle() {
        long later = System.currentTimeMillis() + 1000;
        Robo.waitFor("a second", () -> System.currentTimeMillis() > later);
    }
}
