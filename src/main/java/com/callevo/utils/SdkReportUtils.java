/*
 * Sends analytics events through CalleVoRequest and keeps the ones that fail in the local database
 * for a later retry. Report builds a Record from the event name, the shared static fields and a
 * persisted sequence counter, then sends it. A non-zero code, an unparsable reply or a failure
 * stores the record. initRecordsAndUpload reads up to 100 stored records, and reUpload resends
 * them one at a time on a background executor.
 */
package com.callevo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.database.FyDatabaseHelper;
import com.callevo.database.Record;
import com.callevo.database.RecordsInterface;
import com.callevo.http.CallBackString;
import com.callevo.sdk.CalleVoRequest;
import com.dalsabex.util.HashmapToJson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkReportUtils {
    private static final String TAG = "SdkReportUtils";

    /**
     * Copied into a record only for the payment events listed in Report's switch.
     */
    public static String amount = "";
    /**
     * Used as ext for the event kinds listed in Report; the value stays for later events until
     * Report(context, event, ext) or PayReport replaces it.
     */
    public static String event_ext = "";
    public static String ext = "";
    public static String serverid = "";

    public static void initRecordsAndUpload() {
        FyDatabaseHelper.getInstance().getRecords(100, new RecordsInterface() { //只读取100条数据
            @Override
            public void onResult(List<Record> records) {
                reUpload(records);
            }
        });
    }

    /**
     * A retry reply with code 0 deletes the record; a non-zero code, a missing code (read as -1),
     * bad JSON or a failure increments retryTimes and updates the stored row.
     */
    public static void reUpload(List<Record> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        ExecutorUtil.instance().addInnerRunnable(() -> {
            for (Record record : records) {
                CalleVoRequest.get().startRetryReport(FyApplication.getContext(), record, new CallBackString() {
                    @Override
                    public void onResponse(String string) {
                        try {
                            JSONObject json = new JSONObject(string);
                            int code = json.optInt("code", -1);
                            if (code != 0) {
                                record.retryTimes++;
                                FyDatabaseHelper.getInstance().updateRecord(record);
                            } else {
                                FyDatabaseHelper.getInstance().deleteRecord(record);
                            }
                        } catch (JSONException e) {
                            record.retryTimes++;
                            FyDatabaseHelper.getInstance().updateRecord(record);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        record.retryTimes++;
                        FyDatabaseHelper.getInstance().updateRecord(record);
                    }
                });
                try {
                    // Spaces out the sends by 5 s each, so a full batch of 100 records keeps the
                    // executor thread busy for about 500 s.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the shared event_ext before delegating, so the same value is also used by later listed
     * events that do not pass their own ext.
     */
    public static void Report(final Context context, String event, String ext) {
        event_ext = ext;
        Report(context, event);
    }

    public static void Report(final Context context, String event) {
        if (context == null) {
            Log.i(TAG, "Report context is null");
            return;
        }
        final Record record = new Record();
        record.event = event;
        record.server = serverid;

        if (TextUtils.equals(event, "payreport") ||
                TextUtils.equals(event, "collapse") ||
                TextUtils.equals(event, "login_error") ||
                TextUtils.equals(event, "register_error") ||
                TextUtils.equals(event, "pay_error") ||
                TextUtils.equals(event, "simulator") ||
                TextUtils.equals(event, "simulator_misjudgment") ||
                TextUtils.equals(event, "simulator_catch")
        ) {//这些事件跟随event_ext(事件ext)， 其他的跟随ext(用户ext)
            // Example: with OAID "abc" and event_ext "x", ext becomes "oaid:abc,x"; with an empty
            // event_ext it is just "oaid:abc".
            record.ext = "oaid:" + FyApplication.getOaid() + (!TextUtils.isEmpty(event_ext) ? ("," + event_ext) : "");
        } else {
            record.ext = "oaid:" + FyApplication.getOaid() + (!TextUtils.isEmpty(ext) ? ("," + ext) : "");
        }

        // The event must not be null here, because a switch on a null String throws
        // NullPointerException; other events leave amount unset.
        switch (event) {
            case "recharge":
            case "jumppay":
            case "opuppay":
            case "paysuc":
            case "paytype":
            case "order":
                record.amount = amount;
                break;
        }
        // A value of -1 means the counter has not been loaded yet, so it is read from the stored
        // "eventOrder". At MAX_VALUE it resets to 0, so the increment gives 1 instead of
        // overflowing.
        if (AppConfig.eventOrder == -1) {//sp上的order初始化
            AppConfig.eventOrder = Seference.getInt("yytxsdk", "eventOrder");
        } else if (AppConfig.eventOrder == Integer.MAX_VALUE) {
            AppConfig.eventOrder = 0;
        }
        record.uid = AppConfig.uid;
        record.order = ++AppConfig.eventOrder;//order自增
        // Saved after every event so that the numbering continues across restarts.
        Seference.putInt("yytxsdk", "eventOrder", AppConfig.eventOrder);
        // Time is stored in seconds since the epoch.
        record.time = Calendar.getInstance().getTimeInMillis() / 1000;

        CalleVoRequest.get().startReport(context, record, new CallBackString() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject json = new JSONObject(string);
                    int code = json.optInt("code", -1);
                    if (code != 0) {
                        FyDatabaseHelper.getInstance().addRecord(record);
                    }
                } catch (JSONException e) {
                    FyDatabaseHelper.getInstance().addRecord(record);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                FyDatabaseHelper.getInstance().addRecord(record);
            }
        });
    }

    /**
     * Packs the payment details as JSON into event_ext, so the payreport ext becomes
     * "oaid:<oaid>," followed by that JSON. The amount parameter shadows the static field and
     * leaves it unchanged.
     */
    public static void PayReport(final Context context, String msg, String advertisement_channel, String billno, String amount) {
        HashMap<String, String> extmap = new HashMap<String, String>();
        extmap.put("msg", msg);
        extmap.put("advertisement_channel", advertisement_channel);
        extmap.put("billno", billno + "");
        extmap.put("amount", amount + "");
        event_ext = HashmapToJson.hashMapToJson(extmap);
        Report(context, "payreport");
        Log.i("fy", "------PayReport-------" + msg + "---------" + advertisement_channel + "---------" + billno + "---------" + amount);
    }

    /**
     * Shows the number of stored failed records together with the current event counter.
     */
    public static void getCount() {
        FyDatabaseHelper.getInstance().getCount(count ->
                new ToastUtil(FyApplication.getContext()).showToast("失败" + count + "次,序号" + AppConfig.eventOrder, false));
    }
}
