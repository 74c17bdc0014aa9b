/*
 * Follows a payment from the demo or from CALLEVO.payment into PayDataRequest and SdkServer. It
 * covers the pay page URL built from the server's order, the page's close hook, notice dialogs,
 * and a standalone order that reports straight to onBanshuPaySuccess. SdkServer config is reset
 * after each test because the tests change it and the server's state is shared.
 */
package com.callevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.callevo.Robo;
import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.config.WebApi;
import com.callevo.example.FyMainActivity;
import com.callevo.model.PaymentInfo;
import com.callevo.utils.JsInterface;
import com.zhet.zb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayDataRequestTest {

    @After
    public void resetServer() {
        SdkServer.resetConfig();
    }

    @Test
    public void demoPayOpensDecodedPayPageAndClosingGivesClose() throws Exception {
        FyMainActivity main = Robo.startLoggedIn("payer", "19900101");
        ((EditText) main.findViewById(R.drawable.abc_ic_menu_cut_mtrl_alpha)).setText("6");
        main.findViewById(com.bun.miitmdid.R.drawable.thee_ope_account_agreement_ic_unselect).performClick();
        // A one-slot array lets the lambda hand the started Intent out of the wait.
        Intent[] next = new Intent[1];
        Robo.waitFor("pay page", () -> (next[0] = Robo.nextStarted()) != null);
        // The pay activity is built from the captured Intent, since Robolectric only records
        // started activities and does not launch them.
        ActivityController<FyPayActivity> page = Robolectric.buildActivity(FyPayActivity.class, next[0]).setup();
        String billno = PayDataRequest.mPayInfo.getBillno();
        // The expected URL carries the server's order id for this bill and the typed amount.
        String url = WebApi.HOST + "/page/pay?order_id=" + SdkServer.orders.get(billno).get("order_id") + "&amount=6";
        WebView web = page.get().findViewById(AppConfig.resourceId(main, "fy_web_pay", "id"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        ((JsInterface) shadowOf(web).getJavascriptInterface(JsInterface.NAME)).payClose();
        Robo.waitFor("page closed", () -> page.get().isFinishing());
        page.pause().stop().destroy();
        Robo.waitFor("close", () -> ShadowLog.getLogsForTag("kk").stream().anyMatch(l -> l.msg.equals("充值界面关闭close")));

        // A second notice shows its own page.
        for (String notice : new String[]{"notice1", "notice2"}) {
            PayDataRequest.showNoticedialog(WebApi.HOST + "/page/" + notice);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(WebApi.HOST + "/page/" + notice,
                    shadowOf((WebView) dialog.findViewById(AppConfig.resourceId(main, "webview", "id"))).getLastLoadedUrl());
            dialog.dismiss();
        }
    }

    @Test
    public void standaloneOrderWithoutNoticeReachesOnBanshuPaySuccess() throws Exception {
        FyMainActivity main = Robo.startLoggedIn("solo", "19900101");
        // With isbanshu 1 and notice 0, the order skips the pay page and reports the server's
        // order id to onBanshuPaySuccess.
        Dataconfig.isbanshu = "1";
        SdkServer.config.put("notice", "0");
        String[] got = new String[1];
        CALLEVO.payment(main, info("6"), new ApiListenerInfo() {
            @Override
            public void onBanshuPaySuccess(Object obj) {
                got[0] = obj.toString();
            }
        });
        Robo.waitFor("onBanshuPaySuccess", () -> got[0] != null);
        assertEquals(SdkServer.orders.get("b1").get("order_id"), got[0]);
    }

    /**
     * Uses the fixed bill b1 so the server's order can be looked up by its billno.
     */
    private static PaymentInfo info(String amount) {
        PaymentInfo p = new PaymentInfo();
        p.setAmount(amount);
        p.setBillno("b1");
        p.setSubject(amount + "元宝");
        p.setRoleid("11");
        return p;
    }
}
