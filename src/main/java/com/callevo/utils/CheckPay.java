/*
 * Polls the server for whether a bill number has been paid, reports each confirmed payment once to
 * the ad and statistics SDKs, and keeps two persisted string lists: "order" for bills still being
 * checked and "reportorder" for bills already reported. StartCheckThirdPay filters the bill,
 * queues it in "order", raises pay_num and runs the first checkBillno. While the response is
 * unpaid, checkBillno reschedules itself every 15 s on the shared Timer, as long as the shared
 * counter checkPay_num stays below pay_num times 8. A paid response reports the bill unless it is
 * listed in "reportorder", records it there, removes it from "order" and gives that order's checks
 * back. cleanReportOrder empties either list whose last-write timestamp is not from today, and
 * checkPayFromOrderList restarts checking for the queued bills, 3 s apart.
 */
package com.callevo.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.PayResult;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.statistics.AdvertisementSdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class CheckPay {

    private static final String TAG = "CheckPay";

    /**
     * One Timer serves every order, so all 15 s retries share its single background thread;
     * nothing here cancels it.
     */
    private static Timer timer = new Timer();

    /**
     * Counts non-null check responses across all orders in flight, not per order, and is compared
     * with pay_num times everyOrder_checkPay_num to decide whether another retry may run.
     */
    private static int checkPay_num = 0;
    /**
     * Number of orders being checked: raised when a check starts and lowered when a paid response
     * arrives.
     */
    public static int pay_num = 0;
    /**
     * Each order in flight adds 8 to the shared budget, so with pay_num 2 up to 16 responses may
     * be counted before retries stop.
     */
    private final static int everyOrder_checkPay_num = 8;//每个订单找单次数

    public CheckPay() {
    }

    public static void StartCheckThirdPay(final String billno) {
        // Checking runs only when AppConfig.is_check is exactly "1"; any other value, including
        // null, returns before anything is queued.
        if(!TextUtils.equals(AppConfig.is_check,"1")){
            Logger.i(TAG,"AppConfig.is_check："+AppConfig.is_check+" 后台未配置查单");
            return;
        }
        if (TextUtils.isEmpty(billno)) {
            Logger.i(TAG, "订单号为空，退出查单");
            return;
        }

        // This lookup runs on the caller's thread, before the work is queued, so a bill already in
        // "reportorder" is never added to "order" again.
        if (isReportOrder(billno)) {
            Logger.i(TAG, "StartCheckThirdPay-------msg：该订单已上报过,退出查单：" + billno);
            return;
        }

        ExecutorUtil.instance().addNetRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "StartCheckThirdPay-------msg：查单开始：" + billno + "-----------------------------");
                // saveOrder runs on the network executor together with the first request, which
                // keeps the persisted list and the counter in step for this bill.
                saveOrder(billno);
                // pay_num is raised before the first request, so this order's 8 checks are already
                // in the budget when its first retry is tested.
                pay_num++;
                checkBillno(billno, "首次查单");
            }
        });

    }

    /**
     * The lock is on the class, so calls from the executor and from Timer-driven retries do not
     * run this method's body at the same time.
     */
    private synchronized static void checkBillno(final String billno, String msg) {
        Logger.i(TAG, "checkBillno-------msg：" + msg + "----------billno：" + billno + "-------总查询次数：" + pay_num * everyOrder_checkPay_num + "--------当前查单次数：" + checkPay_num + "--------");

        CalleVoRequest.get().checkPay(FyApplication.getContext(), billno, "", new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Counted for every non-null response, including parse failures, before a paid
                    // result gives its order's checks back.
                    checkPay_num++;
                    try {
                        PayResult orderCreate = JSONParse.parsePayResult(response);

                        // Only code "0" counts as paid; any other code, with the rest of the
                        // response ignored, leads to a retry.
                        if (TextUtils.equals(orderCreate.getCode(), "0")) {

                            // The payment label is chosen by substring match on pay_classic, and
                            // the first match wins; if neither substring is present it stays
                            // empty.
                            String pay_type = "";
                            if(!TextUtils.isEmpty(orderCreate.getPay_classic())){
                                if(orderCreate.getPay_classic().contains("alipay")){
                                    pay_type = "支付宝支付";
                                }else if(orderCreate.getPay_classic().contains("wechat")){
                                    pay_type = "微信支付";
                                }
                            }

                            // Checked again at response time because another check of the same
                            // bill, or CheckThirdPayUtils writing the same "reportorder" key, may
                            // already have reported it.
                            if (!isReportOrder(billno)) {
                                Logger.i(TAG, "checkBillno-------msg：上报订单" + billno);

                                // The amount string must be numeric; it is rounded to the nearest
                                // integer for the last argument, so "12.5" becomes 13 and "12.4"
                                // becomes 12.
                                AdvertisementSdkUtils.Purchase(FyApplication.getContext(), "CheckPay_Report", billno, orderCreate.getSubject(), orderCreate.getSubject(), orderCreate.getAmount(), 1, pay_type, "¥", true, (int) Math.round(Double.parseDouble(orderCreate.getAmount())));
                                // The amount is stored in a static field before Report is called,
                                // and this order is needed for Report to see this order's value.
                                SdkReportUtils.amount = orderCreate.getAmount();
                                SdkReportUtils.Report(FyApplication.getContext(), "paysuc");

                                // Recording the bill after reporting also removes it from "order",
                                // so a later checkPayFromOrderList skips it.
                                saveReportOrder(billno);
                            } else {
                                Logger.i(TAG, "checkBillno-------msg：该订单已上报过" + billno);
                            }

                            // Gives this order's budget back. With pay_num 2 and checkPay_num 10
                            // when one bill pays, pay_num becomes 1 and checkPay_num 2, leaving 6
                            // of the remaining 8 checks; if checkPay_num is below 8 it is reset to
                            // 0 instead of going negative.
                            pay_num--;
                            if(checkPay_num >= everyOrder_checkPay_num){
                                checkPay_num -= everyOrder_checkPay_num;
                            }else{
                                checkPay_num = 0;
                            }

                            Logger.i(TAG, "checkBillno-------msg：查单结束：" + billno + "-------剩余总查询次数：" + pay_num * everyOrder_checkPay_num);
                        } else {
                            // The budget test runs when the timer fires, not now, so a bill paid
                            // in the meantime has already lowered the budget. The new request is
                            // handed back to the network executor rather than run on the timer
                            // thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {//TimerTask
                                    try {
                                        // Because the counter is shared, checks used by one order
                                        // reduce what is left for the others; once the total
                                        // reaches the budget, retries stop for every bill still
                                        // unpaid.
                                        if (checkPay_num < pay_num * everyOrder_checkPay_num) {
                                            ExecutorUtil.instance().addNetRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkBillno(billno, "重复查单");
                                                }
                                            });
                                        } else {
                                            Logger.i(TAG, "checkBillno-------msg：查单结束：" + billno + "-------剩余总查询次数：" + pay_num * everyOrder_checkPay_num + "--------当前查单次数：" + checkPay_num + "--------");
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, 15000);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request schedules no retry, and neither does a null response, so checking
            // that bill stops until StartCheckThirdPay is called for it again.
            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }

        });
    }

    //判断订单是否上报过
    private static boolean isReportOrder(String currentorder) {
        // Each call reads the list from storage and scans it in order, stopping at the first equal
        // entry; an empty list gives false.
        boolean isReportOrder = false;
        List<String> reportorderList = ListSPUtil.getStringList(FyApplication.getContext(), "reportorder");
        if (reportorderList.size() > 0) {//上报的订单列表不为空
            for (int i = 0; i < reportorderList.size(); i++) {
                if (TextUtils.equals(reportorderList.get(i), currentorder)) {
                    isReportOrder = true;
                    break;
                }
            }
        }
        Logger.i(TAG, "isReportOrder-------msg：reportorder：" + reportorderList.size() + " reportorderList：" + reportorderList + " currentorder：" + currentorder + " isReportOrder：" + isReportOrder);
        return isReportOrder;

    }

    //上报的订单存入到上报的订单列表中 并将此订单从排队的订单列表中移除
    private static void saveReportOrder(String currentorder) {
        // The bill is appended without a duplicate test, so callers check isReportOrder first.
        List<String> reportorderList = ListSPUtil.getStringList(FyApplication.getContext(), "reportorder");
        reportorderList.add(currentorder);
        ListSPUtil.saveStringList(FyApplication.getContext(), "reportorder", reportorderList);

        Logger.i(TAG, "saveReportOrder-------msg：reportorder：" + reportorderList.size() + " reportorderList：" + reportorderList + " currentorder：" + currentorder);

        // This timestamp is what cleanReportOrder compares with the current day before clearing
        // "reportorder".
        new Seference(FyApplication.getContext()).saveLong("yytxsdk", "reportordertime", System.currentTimeMillis());

        //排队的订单列表移除此订单
        removeOrderFromOrderList(currentorder);
    }

    //不是同一天时清空已上报的订单列表和排队的订单列表
    public static void cleanReportOrder() {
        // Each list is judged by its own last-write time, so one list can be cleared while the
        // other is kept.
        if (!Utils.isSameDay(System.currentTimeMillis(), new Seference(FyApplication.getContext()).getLong("yytxsdk", "reportordertime"))) {
            Logger.i(TAG, "reportorderlist noSameDay");
            //上一天存储的上报过的订单列表
            ListSPUtil.clearList(FyApplication.getContext(), "reportorder");
        } else {
            Logger.i(TAG, "reportorderlist isSameDay");
        }
        if (!Utils.isSameDay(System.currentTimeMillis(), new Seference(FyApplication.getContext()).getLong("yytxsdk", "ordertime"))) {
            Logger.i(TAG, "orderlist noSameDay");
            //上一天排队的订单列表
            ListSPUtil.clearList(FyApplication.getContext(), "order");
        } else {
            Logger.i(TAG, "orderlist isSameDay");
        }
    }

    //将订单存入订单列表中 注：先判断排队的和已经上报过的订单列表中有没有该订单存在
    private static void saveOrder(String currentorder) {

        // A bill is added only if it is in neither "order" nor "reportorder", and the "ordertime"
        // stamp is refreshed only when something is added.
        List<String> orderList = ListSPUtil.getStringList(FyApplication.getContext(), "order");
        boolean saved = false;
        if (orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (TextUtils.equals(orderList.get(i), currentorder)) {
                    saved = true;
                    break;
                }
            }
        }
        if (!saved) {
            if (!isReportOrder(currentorder)) {
                orderList.add(currentorder);
                ListSPUtil.saveStringList(FyApplication.getContext(), "order", orderList);
                Logger.i(TAG, "saveOrder-------msg：orderList：" + orderList.size() + " orderList：" + orderList + " currentorder：" + currentorder);
                new Seference(FyApplication.getContext()).saveLong("yytxsdk", "ordertime", System.currentTimeMillis());
            }
        }
    }

    //从列表中移除此订单
    private static void removeOrderFromOrderList(String currentorder) {
        // The list is read again after removal only so the log can show its contents before and
        // after.
        List<String> orderList = ListSPUtil.getStringList(FyApplication.getContext(), "order");
        Logger.i(TAG, "removeOrderFromOrderList1-------msg：orderList：" + orderList.size() + " orderList：" + orderList + " currentorder：" + currentorder);
        ListSPUtil.removeStringFromList(FyApplication.getContext(), "order", currentorder);
        List<String> currentorderList = ListSPUtil.getStringList(FyApplication.getContext(), "order");
        Logger.i(TAG, "removeOrderFromOrderList2-------msg：orderList：" + currentorderList.size() + " orderList：" + currentorderList + " currentorder：" + currentorder);
    }

    //从列表中遍历查出所有排队的订单
    public static void checkPayFromOrderList() {
        // The delayed tasks index into this snapshot, so changes to the stored list after this
        // point do not shift which bill each task starts.
        List<String> orderList = ListSPUtil.getStringList(FyApplication.getContext(), "order");
        Logger.i(TAG, "checkPayFromOrderList-------msg：orderList：" + orderList.size() + " orderList：" + orderList);
        final List<String> orderListCopy = new ArrayList<>(orderList);
        if (orderListCopy.size() > 0) {
            // Tasks run on the main thread, so StartCheckThirdPay's config and storage checks run
            // there before it queues its network work.
            Handler handler = new Handler(Looper.getMainLooper());
            for (int i = 0; i < orderListCopy.size(); i++) {
                final int finalI = i;
                // Bill i starts after 3000 * i ms; three queued bills start at 0, 3 and 6 seconds.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalI < orderListCopy.size()) {
                            StartCheckThirdPay(orderListCopy.get(finalI));
                        }
                    }
                }, 3000L * i);
            }
        }
    }

}
