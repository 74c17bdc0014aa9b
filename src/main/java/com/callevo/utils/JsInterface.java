/*
 * Connects a page in an SDK WebView to native SDK actions. Each bridge is bound to one context and
 * one WebView. Its page methods either start an Activity, close an SDK dialog through
 * Callevo_DialogUtils, or pass a result to listeners held statically in CALLEVO and the dialog
 * classes. Text input is a round trip: openInput stores the calling WebView in a static field and
 * starts FyInputActivity, which later calls callJsToSendInput to run that page's sendInput and
 * then forget the WebView. Methods tied to a particular Activity check the bridge's context type
 * first, so the same call is ignored when the page is hosted anywhere else.
 */
package com.callevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.callevo.activity.FyInputActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.activity.FyQuestionnaireActivity;
import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.view.FyLoginRealnameDialog;
import com.callevo.view.FyPopWindowView;
import com.callevo.view.FyTouristInstructionsDialog;

import org.json.JSONObject;

/**
 * SDK 网页调用原生的桥，页面中为 window.FySdk（Utils.initWebView 挂上）。
 * 页面在 JavaBridge 线程调用，这里都转到主线程执行。
 */
public class JsInterface {

    /**
     * Must match the object name that page scripts use, because addJavascriptInterface registers
     * the bridge under exactly this string.
     */
    public static final String NAME = "FySdk";
    private static final String TAG = "callevo.utils.JsInterface";

    /** 打开输入框的网页，输入框关闭时文字回传给它 */
    private static WebView inputWebView;

    private final Context mContext;
    private final WebView mWebView;
    /**
     * Bound to the main looper when the field is created, so the bridge can be constructed on any
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The context passed here decides whether payClose, payResult and questionnaireEnd have any
     * effect.
     */
    public JsInterface(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * 打开原生输入框 FyInputActivity，content 为页面输入框的当前内容
     */
    @JavascriptInterface
    public void openInput(final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only one page can wait for input at a time: a later openInput from another
                // WebView overwrites this field, and the earlier page never receives its text.
                inputWebView = mWebView;
                Intent intent = new Intent(mContext, FyInputActivity.class);
                intent.putExtra("et_current_content", content);
                // Starting an Activity from a non-Activity context throws unless
                // FLAG_ACTIVITY_NEW_TASK is set.
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 输入框关闭时由 FyInputActivity 调用：把文字交给打开它的页面的 sendInput(text)
     */
    public static void callJsToSendInput(String text) {
        // The field is null when no input is pending or the text was already delivered, so a
        // second call does nothing.
        if (inputWebView != null) {
            Logger.i(TAG, "输入框内容回传网页");
            // JSONObject.quote escapes quotes, backslashes and newlines and wraps the text in
            // double quotes, so input such as a"b arrives at the page as the single literal
            // "a\"b".
            inputWebView.evaluateJavascript("sendInput(" + JSONObject.quote(text) + ")", null);
            // Clearing the field makes each text reach the page at most once and stops the static
            // field from holding the WebView.
            inputWebView = null;
        }
    }

    /**
     * 实名认证完成：关闭实名弹窗，原流程继续（如支付重新开始），并通知游戏
     */
    @JavascriptInterface
    public void realNameDone(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Order matters: the dialog closes first, then the realname-dialog listener
                // resumes the interrupted flow, then the game is told. Both listeners are static
                // and are skipped when null.
                Callevo_DialogUtils.closeRealname();
                if (FyLoginRealnameDialog.mRealnamedialoglistener != null) {
                    FyLoginRealnameDialog.mRealnamedialoglistener.Realname(msg);
                }
                if (CALLEVO.userlistenerinfo != null) {
                    CALLEVO.userlistenerinfo.onRealName(msg);
                }
            }
        });
    }

    /**
     * 实名页“暂不认证”：取消实名弹窗，原流程经 Realnamedialoglistener.Next 继续（游客模式显示须知）
     */
    @JavascriptInterface
    public void realNameNext() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // cancel() rather than dismiss() so the dialog's cancel listener fires; the checks
                // make a call with no dialog showing do nothing.
                if (Callevo_DialogUtils.fyLoginRealnameDialog != null && Callevo_DialogUtils.fyLoginRealnameDialog.isShowing()) {
                    Callevo_DialogUtils.fyLoginRealnameDialog.cancel();
                }
            }
        });
    }

    /**
     * 关闭支付页（FyPayActivity 结束时把 "close" 交给游戏）；别的页面调用时不关闭任何页面
     */
    @JavascriptInterface
    public void payClose() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof FyPayActivity) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    /**
     * 支付页报告支付结果：在支付页上显示结果框
     */
    @JavascriptInterface
    public void payResult(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof FyPayActivity) {
                    ((FyPayActivity) mContext).showResult(text);
                }
            }
        });
    }

    /**
     * 问卷结束：success 为 true 表示完成
     */
    @JavascriptInterface
    public void questionnaireEnd(final boolean success, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // success and msg are passed through unchanged; on any other host both are
                // dropped.
                if (mContext instanceof FyQuestionnaireActivity) {
                    ((FyQuestionnaireActivity) mContext).onQuestionnaireEnd(success, msg);
                }
            }
        });
    }

    /**
     * 退出页确认退出：ExitListener.ExitSuccess
     */
    @JavascriptInterface
    public void exitConfirm() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 退出页关闭时会清空 CALLEVO.mExitListener，先取出
                ExitListener listener = CALLEVO.mExitListener;
                Callevo_DialogUtils.closeExit();
                if (listener != null) {
                    // The game always receives the fixed value "exit" here.
                    listener.ExitSuccess("exit");
                }
            }
        });
    }

    /**
     * 关闭退出页，不退出
     */
    @JavascriptInterface
    public void closeExit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Callevo_DialogUtils.closeExit();
            }
        });
    }

    /**
     * 关闭防沉迷须知页（不可取消时只能由页面关闭），继续它的关闭回调（如退出游戏）
     */
    @JavascriptInterface
    public void closeTouristInstructions() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Callevo_DialogUtils.closeTouristInstructions();
                // mCloselistener is read without a null check, so it must already be set by the
                // time the page can call this.
                FyTouristInstructionsDialog.mCloselistener.Close(mContext);
            }
        });
    }

    /**
     * 关闭用户中心
     */
    @JavascriptInterface
    public void closeUserCenter() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FyPopWindowView.closeLogoutPopWindow();
            }
        });
    }

    /**
     * 关闭登录后的认证页（不可取消，只能由页面关闭）
     */
    @JavascriptInterface
    public void closeValid() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Callevo_DialogUtils.closeValid();
            }
        });
    }

    /**
     * 关闭登录后的模拟器提示页（不可取消，只能由页面关闭）
     */
    @JavascriptInterface
    public void closeSimulator() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Callevo_DialogUtils.closeSimulatorurl();
            }
        });
    }

    /**
     * 关闭活动页（push_new_type=4 时不可取消，只能由页面关闭）
     */
    @JavascriptInterface
    public void closeLoginActivity() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Callevo_DialogUtils.closeLoginActivity();
            }
        });
    }

    /**
     * 关闭悬浮网页窗
     */
    @JavascriptInterface
    public void closeFloatingWindow() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Callevo_DialogUtils.closeFloatingWindow();
            }
        });
    }
}
