/*
 * Polls one bill's paid status on the main-thread Handler and the network executor: the first
 * check runs 1 s after the start, then another every 8 s while checkPay_num is below 3. handler
 * and runnable are static, so starting a new bill first removes the pending run for the previous
 * one. On code "0" for a bill not in the persisted "reportorder" list, it appends the bill there,
 * updates "reportordertime" (the same storage CheckPay reads), reports the purchase and stops
 * polling. checkPay_num is not reset in this class, so the limit of three counts across every call
 * in the process.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.callevo.common.FyApplication;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.PayResult;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.statistics.AdvertisementSdkUtils;

import java.util.List;

import org.json.JSONException;

public class CheckThirdPayUtils {

    private static final String TAG = "CheckThirdPayUtils";

    private static Handler handler;
    private static Runnable runnable;
    /**
     * Counts requests issued, whatever their response, and is compared with 3 before each new
     * request.
     */
    private static int checkPay_num = 0;

    public CheckThirdPayUtils() {
    }

    public static void StartCheckThirdPay(final Context context, final String billno) {

        // Removes only a run that is still waiting in the Handler; a request already sent keeps
        // going and can still report its bill.
        StopCheckThirdPayRunnable();

        handler = new Handler( Looper.getMainLooper());
        runnable = new Runnable() {

            @Override
            public void run() {
                ExecutorUtil.instance().addNetRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The limit is checked on the executor thread; once it is reached, this
                        // run neither sends a request nor posts another run, which ends the
                        // polling.
                        if(checkPay_num < 3){
                            CalleVoRequest.get().checkPay(context, billno, "", new CallBackString() {
                                @Override
                                public void onResponse(String response) {
                                    if (response != null) {
                                        try {
                                            PayResult orderCreate = JSONParse.parsePayResult(response);

                                            if(TextUtils.equals(orderCreate.getCode(), "0")){

                                                List<String> reportorderList = ListSPUtil.getStringList(FyApplication.getContext(), "reportorder");
                                                Logger.i(TAG, "CheckPay-------msg：reportorder：" + reportorderList.size() + " currentorder：" + billno);
                                                boolean isReportOrder = false;
                                                if(reportorderList.size() > 0){//上报的订单列表不为空
                                                    // The whole list is scanned without stopping early;
                                                    // duplicate entries only set the same flag again.
                                                    for(int i=0;i<reportorderList.size();i++){
                                                        if(TextUtils.equals(reportorderList.get(i),billno)){
                                                            isReportOrder = true;
                                                        }
                                                    }
                                                }

                                                String pay_type = "";
                                                if(!TextUtils.isEmpty(orderCreate.getPay_classic())){
                                                    if(orderCreate.getPay_classic().contains("alipay")){
                                                        pay_type = "支付宝支付";
                                                    }else if(orderCreate.getPay_classic().contains("wechat")){
                                                        pay_type = "微信支付";
                                                    }
                                                }

                                                if(!isReportOrder){
                                                    Logger.i(TAG, "CheckPay-------msg：上报订单" + billno);
                                                    // The bill is persisted as reported before the
                                                    // purchase is reported, so a later response for it
                                                    // takes the already-reported branch.
                                                    reportorderList.add(billno);
                                                    ListSPUtil.saveStringList(FyApplication.getContext(),"reportorder",reportorderList);
                                                    new Seference(FyApplication.getContext()).saveLong("yytxsdk","reportordertime",System.currentTimeMillis());

                                                    AdvertisementSdkUtils.Purchase(context, "CheckThirdPayUtils_Report",billno, orderCreate.getSubject(),orderCreate.getSubject(),orderCreate.getAmount(),1,pay_type,"¥",true,(int)Math.round(Double.parseDouble(orderCreate.getAmount())));
                                                    // Stopping removes the run posted after the request,
                                                    // so no further checks are made for this bill.
                                                    StopCheckThirdPayRunnable();
                                                }else{
                                                    Logger.i(TAG, "CheckPay-------msg：该订单已上报过" + billno);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String errorMsg) {

                                }

                            });

                            // The count and the next post happen right after the request is
                            // issued, not when its response arrives, so the 8 s spacing is between
                            // requests.
                            checkPay_num++;
                            handler.postDelayed(runnable,8000);

                        }
                    }
                });
            }
        };
        // The first check waits 1 s; each later one is posted again by the run itself.
        handler.postDelayed(runnable,1000);

    }

    /**
     * Does nothing if polling was never started; it does not reset checkPay_num.
     */
    public static void StopCheckThirdPayRunnable() {
        if(handler != null){
            if(runnable != null){
                handler.removeCallbacks(runnable);
            }
        }
    }

}
