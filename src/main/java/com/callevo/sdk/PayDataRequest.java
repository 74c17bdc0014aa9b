/*
 * Places a payment order using static state shared by all calls. getInstatnce stores the context,
 * listener and payment info in statics and posts INIT to a main-looper handler. When
 * AppConfig.auth_swhich is "1", a real-name check runs first: code "0" leads to pay, any other
 * code shows a real-name or instruction dialog. pay needs a token, shows a loading dialog, reports
 * the order and sends it. Success may open FyPayActivity or, in standalone mode, forward the order
 * id to CALLEVO.handler. Failures toast through case 20, and some also send "close" through
 * callBack. Because everything is static, each new call replaces the context and payment info that
 * earlier flows still read.
 */
package com.callevo.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.CheckRealName;
import com.callevo.model.Pay;
import com.callevo.model.PaymentInfo;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.Logger;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.SecurityUtils;
import com.callevo.utils.ToastUtil;
import com.callevo.view.FyLoginRealnameDialog;
import com.callevo.view.FyTouristInstructionsDialog;
import com.callevo.view.Noticedialog;

import org.json.JSONException;

public class PayDataRequest {

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private static final String TAG = "callevo.sdk.PayDataRequest";

    /**
     * Message codes read by handleMessage. PAY and CANPAY both lead to pay(), and the literal 20
     * is the failure code.
     */
    private static final int INIT = 1001;
    private static final int NOCANPAY = 1002;
    private static final int PAY = 1003;
    private static final int CANPAY = 1004;
    /**
     * Read later by CheckRealName and pay, so it must be set by getInstatnce before INIT is
     * handled.
     */
    public static PaymentInfo mPayInfo;
    @SuppressLint("StaticFieldLeak")
    private static PayDataRequest mPayData;
    private static ApiListenerInfo mListener;

    public static PayDataRequest getInstatnce(Context context, PaymentInfo payInfo, ApiListenerInfo listener) {
        if (mPayData == null) {
            // Built once and then reused; the returned object carries no state of its own, since
            // every field is static.
            mPayData = new PayDataRequest();
        }
        mContext = context;
        mListener = listener;
        mPayInfo = payInfo;
        // Every call posts INIT, so even a reused instance starts a new check-and-pay flow.
        handler.sendEmptyMessage(INIT);
        return mPayData;
    }

    private static void Init() {
        initHttp();
    }

    private static void initHttp() {
        // InitData.setInit fills auth_swhich from the init response. "1" means check real name
        // first; any other value, including null, places the order directly.
        if (TextUtils.equals(AppConfig.auth_swhich,"1")){
            CheckRealName();
        }else {
            pay();
        }
    }

    private static void sendData(int num, Object data, Handler callback) {
        Message message = callback.obtainMessage();
        message.what = num;
        message.obj = data;
        message.sendToTarget();
    }

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler(Looper.getMainLooper()) {

        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // request failed
                case 20: {
                    // Only logs and toasts; no ApiListenerInfo method is called here.
                    Logger.e(TAG, (String) msg.obj);
                    new ToastUtil(mContext).showToast((String) msg.obj, false);
                }
                break;
                case INIT:
                    Init();
                    break;
                case PAY:
                // Falls through on purpose: both codes simply place the order.
                case CANPAY:
                    pay();
                    break;
                case NOCANPAY://弹出禁止对话框
                    final CheckRealName check = (CheckRealName) msg.obj;
                    // Empty data shows nothing. When the message contains 实名, the real-name dialog
                    // opens on data plus the mode; otherwise data is shown in an instruction
                    // dialog.
                    if (!TextUtils.isEmpty(check.getData())) {
                        if (check.getMsg().contains("实名")) {
                            // The mode is appended as a query part. For example, data "p?a=1" with
                            // mode "1" gives "p?a=1&mode=1".
                            Callevo_DialogUtils.showRealname(check.getData() + "&mode=" + AppConfig.mode, new FyLoginRealnameDialog.Realnamedialoglistener() {
                                @Override
                                public void Realname(String msg) {
                                    // Retrying calls Init, which repeats the real-name check; if
                                    // it now returns code "0", the order is placed.
                                    Init();
                                }

                                @Override
                                public void Next(String msg) {

                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //游客模式
                                            if (TextUtils.equals(AppConfig.mode, "1")) {
                                                Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL+"&txtType=4", true, new FyTouristInstructionsDialog.Closedialoglistener() {
                                                    @Override
                                                    public void Close(Context context) {


                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            });

                        } else {

                            Callevo_DialogUtils.showTouristInstructions(check.getData(), true, new FyTouristInstructionsDialog.Closedialoglistener() {
                                @Override
                                public void Close(Context context) {


                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @SuppressLint("StaticFieldLeak")
    private static Noticedialog mNoticedialog;
    /**
     * Each call builds the dialog anew with its own text and the current context. Confirming posts
     * PAY, which places the order again.
     */
    public static void showNoticedialog(String datastring) {
        // 构造对话框
        if (TextUtils.isEmpty(datastring)) {
            return;
        }
        mNoticedialog=new Noticedialog(
                mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"), datastring, new Noticedialog.NoticeListener() {
                    @Override
                    public void onClick(String v) {
                        // PAY is posted before the dismiss, so the order is placed again whatever
                        // the dialog does when it closes.
                        handler.sendEmptyMessage(PAY);
                        mNoticedialog.dismiss();
                    }
        });
        mNoticedialog.show();
    }

    private static void CheckRealName() {
        // The check sends the payment's agent and amount.
        CalleVoRequest.get().startCheckRealName(mContext, mPayInfo.getAgent(), mPayInfo.getAmount(), new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        CheckRealName check = JSONParse.parseCheckRealName(response);
                        if (TextUtils.equals(check.getCode(), "0")) {
                            // The message is posted too, but the CANPAY case only calls pay().
                            sendData(CANPAY,check.getMsg(), handler);
                        } else {
                            // The whole CheckRealName is posted so the handler can pick the dialog
                            // from its msg and data.
                            sendData(NOCANPAY,check, handler);

                            SdkReportUtils.Report(FyApplication.getContext(), "pay_error","充值失败，查询实名接口请求成功，" +
                                    "code："+check.getCode()+",errorMessage："+check.getMsg());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(20, "查询实名失败，response解析失败!", handler);
                    }

                } else {
                    sendData(20, "查询实名失败，response为null!", handler);

                    SdkReportUtils.Report(FyApplication.getContext(), "pay_error","充值失败，查询实名接口请求成功，接口返回数据response为null" );
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                sendData(20, "查询实名失败，onFailure!"+code, handler);

                SdkReportUtils.Report(FyApplication.getContext(), "pay_error","充值失败，查询实名接口请求失败，onFailure! code："+code+",errorMessage："+errorMessage);
            }
        });
    }

    private static void pay() {
        // Without a token from init, the order stops here with a toast: nothing is reported and
        // callBack is not called.
        if(TextUtils.isEmpty(AppConfig.token)) {
            new ToastUtil(mContext).showToast("请先初始化SDK！", true);
            return;
        }

        // The loading dialog is closed first in both onResponse and onFailure.
        Callevo_DialogUtils.showLoad(mContext);

        // The amount is stored in SdkReportUtils before the "order" report is sent.
        SdkReportUtils.amount = mPayInfo.getAmount();
        SdkReportUtils.Report(mContext, "order");

        CalleVoRequest.get().startPay(mContext, mPayInfo, new CallBackString() {
            @Override
            public void onResponse(String response) {
                Callevo_DialogUtils.closeLoad();
                if (response != null) {
                    try {
                        Pay msg = JSONParse.parsePay(response);

                        if (TextUtils.equals(msg.getCode(),"0")) {

                            //支付时，弹窗代表打开支付，无弹窗代表跳转支付
                            if (msg.getNotice().equals("1")) {
                                Intent intent = new Intent();
                                intent.putExtra("url", SecurityUtils.decodeToString(msg.getNotice_content()));
                                intent.setClass(mContext, FyPayActivity.class);
                                mContext.startActivity(intent);
                                SdkReportUtils.Report(mContext, "opuppay");
                            }

                            // In standalone mode (isbanshu "1"), an order without a popup hands
                            // its order id to CALLEVO.handler as what 202.
                            if (TextUtils.equals(Dataconfig.isbanshu, "1") && msg.getNotice().equals("0")
                                    && !TextUtils.isEmpty(msg.getOrder_id())) {
                                Message message = new Message();
                                message.obj = msg.getOrder_id();
                                message.what = 202;
                                CALLEVO.handler.sendMessage(message);
                            }
                        } else {
                            sendData(20, msg.getMsg(), handler);

                            SdkReportUtils.Report(FyApplication.getContext(), "pay_error","充值失败，下单接口请求成功，" +
                                    "code："+msg.getCode()+",errorMessage："+msg.getMsg());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(20, "充值失败，response解析失败!", handler);
                        // A parse failure toasts and also sends "close" through callBack.
                        callBack("close");
                    }

                } else {
                    sendData(20, "充值失败，response为null!", handler);
                    // A null response, an unreadable one or a request failure also sends "close"
                    // through callBack. A non-zero code only shows a toast.
                    callBack("close");

                    SdkReportUtils.Report(FyApplication.getContext(), "pay_error","充值失败，下单接口请求成功，接口返回数据response为null" );
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Callevo_DialogUtils.closeLoad();
                // The loading dialog is already closed above; the failure toasts, sends "close"
                // and is reported.
                sendData(20, "充值失败，onFailure!"+code, handler);
                callBack("close");

                SdkReportUtils.Report(FyApplication.getContext(), "pay_error","充值失败，下单接口请求失败，onFailure! code："+code+",errorMessage："+errorMessage);
            }
        });
    }

    /**
     * Sends the bill number to CALLEVO.handler as what 2 for online games. In standalone mode
     * (isbanshu "1") nothing is sent.
     */
    public static void callBack(String billno) {
        if (TextUtils.equals(Dataconfig.isbanshu, "1")) {
            //单机
        } else {
            //网游
            Intent data= new Intent();
            data.putExtra("billno",billno);
            Message message = new Message();
            message.obj = billno;
            message.what = 2;
            // The billno, for example "close" after a failure, travels as message.obj.
            CALLEVO.handler.sendMessage(message);
        }
    }
}
