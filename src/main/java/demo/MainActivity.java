/*
 * Hosts the game and bridges it to the SDK. onCreate registers this activity in
 * JSBridge.mMainActivity, forwards onCreate to CALLEVO, installs a logout listener and shows the
 * splash dialog. The static methods all pass JSBridge.mMainActivity to CALLEVO, so onCreate must
 * have run before any of them is called. onInitSdk calls loginSdk on success, and a logout calls
 * loginSdk again. Results return as JavaScript strings built with JSONObject.quote, and each
 * lifecycle callback is forwarded to CALLEVO after the super call.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.common.InitListener;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.PaymentInfo;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LayaAir 游戏的主页面。游戏脚本经 JSBridge 调到这里的静态方法，再经 CALLEVO 进入 SDK，
 * 与 FyMainActivity 的做法相同；结果经 ConchJNI.RunJS 回到脚本的 window.PlatformManager。
 */
public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    //请替换为游戏包对应的appid和appkey
    private static final int appid = 100018;
    private static final String appkey = "YOUR_APP_KEY";

    /**
     * 开屏加载页，关闭后为 null
     */
    public static SplashDialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is set, so this comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before any SDK call so the static bridge methods have an activity to pass.
        JSBridge.mMainActivity = this;
        CALLEVO.onCreate(this);
        CALLEVO.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                super.onLogout(obj);
                // Script learns of the logout before the login screen is opened again.
                ConchJNI.RunJS("window.PlatformManager.onLogout()");
                //登出后回到登录
                loginSdk();
            }
        });
        // Static so that SplashDialog.dismissSplash can clear it; until then the dialog keeps its
        // hold on this activity.
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
    }

    //初始化，成功后登录
    public static void onInitSdk() {
        CALLEVO.initInterface(JSBridge.mMainActivity, appid, appkey, new InitListener() {
            @Override
            public void Success(String msg) {
                Log.i(TAG, "初始化成功" + msg);
                loginSdk();
            }

            @Override
            public void fail(String msg) {
                // A failed init is only logged, so no login follows and script is not told.
                Log.i(TAG, "初始化失败" + msg);
            }
        });
    }

    //登录，成功后把登录结果交给脚本
    public static void loginSdk() {
        CALLEVO.login(JSBridge.mMainActivity, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                // The cast expects a LoginMessageinfo; any other success object throws
                // ClassCastException here.
                LoginMessageinfo logininfo = (LoginMessageinfo) obj;
                try {
                    JSONObject info = new JSONObject();
                    info.put("result", logininfo.getResult());
                    info.put("msg", logininfo.getMsg());
                    info.put("uid", logininfo.getUid());
                    info.put("time", logininfo.getTime());
                    info.put("gametoken", logininfo.getGametoken());
                    info.put("auth", logininfo.getAuth());
                    info.put("ext", logininfo.getExt());
                    // The JSON text is quoted into a JavaScript string literal, so script receives
                    // a string to parse, for example onLogin("{\"result\":...}").
                    ConchJNI.RunJS("window.PlatformManager.onLogin(" + JSONObject.quote(info.toString()) + ")");
                } catch (JSONException e) {
                    // After a conversion error, script gets no onLogin call.
                    Log.e(TAG, "登录结果转换失败", e);
                }
            }
        });
    }

    /**
     * 充值，payInfo 为脚本给的 json：amount、billno、goods_id、goods_name、role_id、role_name、
     * role_level、server_id、server_name、extrainfo。结果以 onPay(状态, 内容) 交给脚本。
     */
    public static void paySdk(String payInfo) {
        PaymentInfo paymentInfo = new PaymentInfo();
        try {
            // getString throws for any missing key, while optString turns a missing extrainfo into
            // an empty string; one missing required key aborts the whole payment.
            JSONObject info = new JSONObject(payInfo);
            paymentInfo.setAmount(info.getString("amount"));
            paymentInfo.setBillno(info.getString("billno"));
            paymentInfo.setSubjectid(info.getString("goods_id"));
            paymentInfo.setSubject(info.getString("goods_name"));
            paymentInfo.setRoleid(info.getString("role_id"));
            paymentInfo.setRolename(info.getString("role_name"));
            paymentInfo.setRolelevel(info.getString("role_level"));
            paymentInfo.setServerid(info.getString("server_id"));
            paymentInfo.setServername(info.getString("server_name"));
            paymentInfo.setExtrainfo(info.optString("extrainfo"));
        } catch (JSONException e) {
            Log.e(TAG, "充值参数错误：" + payInfo, e);
            // Returns without calling onPay, so a bad payInfo gives script no answer.
            return;
        }
        CALLEVO.payment(JSBridge.mMainActivity, paymentInfo, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {//充值界面关闭
                // String.valueOf turns a null obj into the text "null".
                onPay("close", String.valueOf(obj));
            }

            @Override
            public void onFail(String msg) {
                onPay("fail", msg);
            }

            @Override
            public void onBanshuPaySuccess(Object obj) {//版署包支付成功，obj 为订单号
                onPay("success", String.valueOf(obj));
            }
        });
    }

    private static void onPay(String state, String data) {
        // Both arguments are quoted, so a quote or newline inside data still yields a valid script
        // call.
        ConchJNI.RunJS("window.PlatformManager.onPay(" + JSONObject.quote(state) + ", " + JSONObject.quote(data) + ")");
    }

    //退出游戏：2 秒内第二次调用进入退出流程
    public static void exitGame() {
        CALLEVO.exit(JSBridge.mMainActivity, new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                // System.exit ends the whole process at once, without finishing the activity.
                System.exit(0);
            }

            @Override
            public void fail(String msg) {
                Log.i(TAG, "退出失败" + msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the default finish never runs, and exitGame handles it instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the SDK, whatever its request code.
        CALLEVO.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CALLEVO.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CALLEVO.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CALLEVO.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CALLEVO.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CALLEVO.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CALLEVO.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CALLEVO.onNewIntent(intent);
    }
}
