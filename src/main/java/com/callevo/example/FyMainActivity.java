/*
 * Drives a game SDK through a demo screen: every Activity lifecycle callback is forwarded to
 * CALLEVO, and a privacy prompt gates the rest. When the prompt is answered, the buttons are wired
 * and SDK init starts. Init success triggers login, and a logout callback triggers login again.
 * Button clicks are dispatched by view id in onClick to login, account switch, role-data upload,
 * payment and exit. Other buttons deliberately raise a Java exception, exhaust the heap or call
 * NativeCrashHandler. et_amount is set by initView and read in onClick, while mMems and mFiles
 * keep allocations alive across calls.
 */
package com.callevo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;
import com.callevo.common.OnPrivacyListener;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.config.AppConfig;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;
import com.callevo.utils.crash.NativeCrashHandler;
import com.zhet.zb.R;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FyMainActivity extends Activity implements View.OnClickListener {


    /**
     * Used only to tag the privacy-click log; the SDK callbacks log under "kk" instead.
     */
    private final String TAG = "FyMainActivity";
    /**
     * appid and appkey are passed unchanged to CALLEVO.initInterface.
     */
    public int appid = 100018;
    public String appkey = "YOUR_APP_KEY";
    //请替换为游戏包对应的appid和appkey

    EditText et_amount;
    ImageView float_view_icon_imageView;

    /**
     * Holds every stream opened by useOutAllFileHandles so none are garbage-collected or closed;
     * at most 2048 are added per call.
     */
    private List<FileInputStream> mFiles = new ArrayList();

    /**
     * Keeps a reference to each block javaOOMCrash allocates so the garbage collector cannot
     * reclaim it; 1024 * 4 is only the initial capacity, not a limit on size.
     */
    private List<byte[]> mMems = new ArrayList(1024 * 4);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which is why the window flags are
        // set first.
        super.onCreate(savedInstanceState);
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 28 and above the content is laid out into short-edge display cutouts and behind
        // the system bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.integer.abc_config_activityDefaultDur);

        // 通知 SDK,游戏 onCreate
        CALLEVO.onCreate(this);
        // 获取渠道号
        CALLEVO.getGameChannelID(this);
        // Views are wired and init starts only once the user answers the prompt, and this happens
        // whatever the value of allow; before then onClick never fires because no listener is set.
        CALLEVO.showPrivacy(this, new OnPrivacyListener() {
            @Override
            public void onPrivacyClick(boolean allow) {
                Log.i(TAG,"onPrivacyClick:"+allow);
                initView();
                SdkInit(true);
            }
        });

        //操作监听
        CALLEVO.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                // After the toast, login is started again at once so the user is prompted to sign
                // back in.
                super.onLogout(obj);
                //游戏退出登陆操作
                new ToastUtil(FyMainActivity.this).showToast(obj.toString()+"登出",false);

                SdkLogin();
            }

            @Override
            public void onRealName(Object result) {
                super.onRealName(result);
            }
        });
    }

    /**
     * 检查是否为子商品id
     */
    private boolean isSubProductId(String amount) {
        // The amount must end in an underscore, digits, optional further underscore-digit groups,
        // a dot and digits: "gem_6.30" and "a_1_2.5" match, while "gem_6" (no dot part) and "6.30"
        // (no underscore) do not.
        String reg = "^.*_\\d+(?:_\\d+)*\\.\\d+$";
        return amount.matches(reg);
    }


    /**
     * Registers this activity as the click listener for each view, so every button press goes
     * through onClick; et_amount is only non-null after this runs.
     */
    private void initView() {
        // SDK接口
        findViewById(R.drawable.mis_action_btn).setOnClickListener(this);//初始化
        findViewById(com.bun.miitmdid.R.drawable.ct_account_dialog_cancel_selector).setOnClickListener(this);//登录
        findViewById(R.drawable.ic_video_fullscreen_exit_24).setOnClickListener(this);//角色信息上传
        findViewById(R.drawable.ic_video_pause_24).setOnClickListener(this);//角色信息上传
        findViewById(R.drawable.ic_video_play_24).setOnClickListener(this);//角色信息上传
        findViewById(R.drawable.layabox).setOnClickListener(this);//角色信息上传
        findViewById(com.bun.miitmdid.R.drawable.thee_ope_account_agreement_ic_unselect).setOnClickListener(this);//充值
        findViewById(R.drawable.abc_ic_menu_overflow_material).setOnClickListener(this);//游戏退出
        findViewById(R.drawable.abc_ab_share_pack_mtrl_alpha).setOnClickListener(this);//切换账号

        float_view_icon_imageView = findViewById(R.drawable.abc_ic_star_black_16dp);
        float_view_icon_imageView.setOnClickListener(this);

        et_amount = findViewById(R.drawable.abc_ic_menu_cut_mtrl_alpha);//充值金额
        findViewById(R.drawable.abc_edit_text_material).setOnClickListener(this);
        findViewById(com.bun.miitmdid.R.drawable.thee_ope_accont_selector_item_ic_up).setOnClickListener(this);
        findViewById(com.bun.miitmdid.R.drawable.thee_ope_account_agreement_ic_select).setOnClickListener(this);
        findViewById(com.bun.miitmdid.R.drawable.thee_ope_accont_selector_ic_enter_game).setOnClickListener(this);
        findViewById(com.bun.miitmdid.R.drawable.thee_ope_accont_selector_ic_forbid_game).setOnClickListener(this);
        findViewById(com.bun.miitmdid.R.drawable.ct_account_dialog_conner_bg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks that Utils.isFastClick rejects are dropped before any id is
        // examined.
        if (Utils.isFastClick())
            return;
        int id = v.getId();
        if (id == R.drawable.mis_action_btn) {
            //初始化
            SdkInit(true);
        } else if (id == com.bun.miitmdid.R.drawable.ct_account_dialog_cancel_selector) {
            //登录
            SdkLogin();
        } else if (id == R.drawable.abc_ab_share_pack_mtrl_alpha) {
            //切换账号
            CALLEVO.switchAccount(FyMainActivity.this);
        } else if (id == R.drawable.ic_video_fullscreen_exit_24) {
            // The four role-data buttons differ only in the type code they pass to setExtData: 2,
            // 1, 3 and 4 in the order checked here.
            setExtData(2);
        } else if (id == R.drawable.ic_video_pause_24) {
            setExtData(1);
        } else if (id == R.drawable.ic_video_play_24) {
            setExtData(3);
        } else if (id == R.drawable.layabox) {
            setExtData(4);
        } else if (id == com.bun.miitmdid.R.drawable.thee_ope_account_agreement_ic_unselect) {
            String s_amount = et_amount.getText().toString().trim();
            // Accepts 1 to 10 plain digits or comma-grouped thousands, with up to two decimals:
            // "6", "1,000" and "12.5" pass, while "12345678901" (11 digits), "6.123" and "1,00"
            // are rejected with a toast.
            Pattern p = Pattern.compile("^(\\d{1,10}|\\d{1,3}(,\\d{3})*)(\\.\\d{1,2})?$");
            Matcher m = p.matcher(s_amount);
            if (!m.matches()) {
                new ToastUtil(this).showToast("请输入正确充值金额", false);
                return;
            }
            // The trimmed text is passed to pay unchanged, so commas and decimals reach the SDK
            // exactly as typed.
            pay(et_amount.getText().toString().trim(), "xn_product_6");
        } else if (id == R.drawable.abc_ic_menu_overflow_material) {
            //退出游戏
            CALLEVO.exit(FyMainActivity.this, new ExitListener() {
                @Override
                public void ExitSuccess(String msg) {
                    // Ends the whole process instead of finishing the activity, so onPause, onStop
                    // and onDestroy are not forwarded to the SDK afterwards.
                    System.exit(0);
                }

                @Override
                public void fail(String msg) {

                }
            });
        } else if (id == R.drawable.abc_edit_text_material) {
            // Each branch from here on deliberately causes a different crash: class cast, number
            // format, null access, index out of bounds, out of memory, and the NativeCrashHandler
            // call.
            crashInJavaClassCast();
        } else if(id==com.bun.miitmdid.R.drawable.thee_ope_accont_selector_ic_forbid_game){
            crashInJavaNumberFormat();
        }else if(id==com.bun.miitmdid.R.drawable.thee_ope_accont_selector_ic_enter_game){
            crashInJavaNull();
        }else if(id==com.bun.miitmdid.R.drawable.thee_ope_account_agreement_ic_select){
            crashInJavaOutOfBounds();
        }else if(id==com.bun.miitmdid.R.drawable.thee_ope_accont_selector_item_ic_up){
            javaOOMCrash();
        }else if(id==com.bun.miitmdid.R.drawable.ct_account_dialog_conner_bg){
            NativeCrashHandler.nativeCrashCreate();
        }
    }

    /**
     * 清理token和用户url
     *
     */
    private void clean() {
        // These are shared static AppConfig fields, so the reset is seen by any code that reads
        // them.
        AppConfig.token = "";
        AppConfig.USERURL = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //通知 SDK,上一 Activity 调用结果
        CALLEVO.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Every lifecycle override calls super first and then hands the same event to the matching
        // CALLEVO method.
        super.onDestroy();
        //通知 SDK,游戏 onDestroy
        CALLEVO.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 通知 SDK,游戏 onPause
        CALLEVO.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 通知 SDK,游戏 onRestart
        CALLEVO.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //通知 SDK,游戏 onResume
        CALLEVO.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //通知 sdk,游戏 onStop
        CALLEVO.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //通知 SDK，游戏 onNewIntent
        CALLEVO.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回按钮，如果按下按钮时 keyCode 值为 KeyEvent.KEYCODE_BACK
        // 且点击事件为按下即 KeyEvent.ACTION_DOWN 时，执行游戏方法
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key press is consumed by returning true, so the default finish does not
            // happen; whether the app ends is left to the SDK exit callback.
            CALLEVO.exit(FyMainActivity.this, new ExitListener() {
                @Override
                public void ExitSuccess(String msg) {
                    System.exit(0);
                }

                @Override
                public void fail(String msg) {

                }
            });

            return true;
        } else {//为其他按键时调用基类方法
            return super.onKeyDown(keyCode, event);
        }
    }


    //初始化
    public void SdkInit(boolean autoLogin) {
        // appid and appkey are read when this call is made, so changing them before SdkInit is
        // enough. A failure is only logged and never retried.
        CALLEVO.initInterface(FyMainActivity.this, appid, appkey, new InitListener() {
            @Override
            public void fail(String msg) {
                Log.i("kk", msg);
            }

            @Override
            public void Success(String msg) {
                // Only a successful init leads to SdkLogin, so login is never attempted on an SDK
                // that failed to initialise.
                Log.i("kk", "初始化成功" + msg);
                //初始化成功后才可初始化登陆
                SdkLogin();
            }
        });
    }

    //登录
    public void SdkLogin() {
        CALLEVO.login(FyMainActivity.this, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    // The result object is cast to LoginMessageinfo; the same log line is written
                    // whatever the result string says.
                    LoginMessageinfo logininfo = (LoginMessageinfo) obj;
                    String result = logininfo.getResult();
                    //判断登录成功
                    if (TextUtils.equals(result, "success")) {
                    }
                    Log.i("kk", "登录结果:" + result + "|msg" + logininfo.getMsg() + "|time" + logininfo.getTime() + "|uid" + logininfo.getUid() + CALLEVO.getGameurl(FyMainActivity.this));
                }
            }
        });
    }


    //充值
    public void pay(String amount, String good_id) {

        final PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setAmount(amount);
        // The bill number is the current time in milliseconds as a decimal string.
        paymentInfo.setBillno(System.currentTimeMillis() + "");
        paymentInfo.setExtrainfo("");
        paymentInfo.setSubject(amount + "元宝");
        // This is a string comparison, so only the exact text "1000" sets the test flag "1";
        // "1,000" or "1000.00" leave it empty.
        if (TextUtils.equals(amount, "1000")) {
            paymentInfo.setIstest("1");
        } else {
            paymentInfo.setIstest("");
        }

        // The role and server fields are fixed values, whatever role was reported through
        // setExtData.
        paymentInfo.setRoleid("11");
        paymentInfo.setRolename("无敌");
        paymentInfo.setRolelevel("99");
        paymentInfo.setServerid("1");
        paymentInfo.setServername("1区");

        paymentInfo.setSubjectid(good_id);

        CALLEVO.payment(FyMainActivity.this, paymentInfo, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {//充值界面关闭回调
                // This callback signals that the payment screen has closed, which is separate from
                // onFail; the toast is shown only when obj is non-null.
                super.onSuccess(obj);
                if (obj != null) {
                    Log.i("kk", "充值界面关闭" + obj.toString());
                    new ToastUtil(FyMainActivity.this).showToast("充值界面关闭",false);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                new ToastUtil(FyMainActivity.this).showToast("payment onFail回调",false);
            }

            //版署包支付成功回调
            @Override
            public void onBanshuPaySuccess(Object obj) {
                super.onBanshuPaySuccess(obj);
                Log.i("kk", "版署包支付成功回调" + obj.toString());
            }
        });


    }


    //角色信息上传
    public void setExtData(int type) {
        // Only the data type changes between calls; the role, server and VIP values are always the
        // same fixed strings.
        RoleExtData extData = new RoleExtData();
        extData.setDataType(type);
        extData.setRoleId("569000000301");
        extData.setRoleName("玄武宗嘉懿");
        extData.setRoleLevel("2");
        extData.setServerId("569");
        extData.setServerName("仙界569服");
        extData.setVip("8");
        CALLEVO.setExtData(FyMainActivity.this, extData);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    private void useOutAllFileHandles() {
        // Opens /dev/null repeatedly, keeping each stream in mFiles, and stops after 2048. If the
        // descriptor limit is reached first, the exception is logged and the streams already
        // opened stay open.
        int fileNum = 0;
        try {
            while (true) {
                mFiles.add(new FileInputStream("/dev/null"));
                fileNum++;
                if (fileNum >= 2048) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("Crash", "!!!!! too many open files!");
        }
    }

    private void crashInJavaNull() {                     // 当程序调用null对象时
        String str = null;
        // Calling a method on the null reference throws NullPointerException.
        str.equals("");                      // 制造Crash
    }

    private void crashInJavaClassCast() {                // 当试图将对象强制转换为不是实例的子类时
        Object v = new View(this);
        // A plain View is not a TextView, so the cast throws ClassCastException.
        TextView a = (TextView) v;                                      // 制造Crash
    }

    private void crashInJavaNumberFormat() {            // 当试图将一个String转换为指定的数字类型，
        // 而该字符串确不满足数字类型要求的格式时，抛出该异常。
        String str = "1.1jiif";
        // "1.1jiif" is not an integer, so parseInt throws NumberFormatException.
        int a = Integer.parseInt(str);                // 制造Crash
    }

    private void crashInJavaOutOfBounds() {             // 当使用索引为负或>=size的数组
        ArrayList<String> arrayList = new ArrayList(10);
        // The list has capacity 10 but size 0, so get(11), like any index, throws
        // IndexOutOfBoundsException.
        String string = arrayList.get(11);              // 制造Crash
    }


    private void javaOOMCrash() {                       // 当内存溢出时
        // Starts with 10 MiB blocks and keeps each successful one in mMems. After each
        // OutOfMemoryError the size is halved: 10485760, 5242880, down through 1280 to 640. The
        // next error at a size under 1024 is logged with the running total and rethrown.
        int allocSize = 10 * 1024 * 1024;
        int totalSize = 0;
        while (allocSize > 0) {
            try {
                byte[] bytes = new byte[allocSize];
                int i = 1;
                // Writing one byte every 4096 bytes touches each page, so the memory is actually
                // committed rather than only reserved.
                while (i < allocSize) {
                    bytes[i] = (byte) i;
                    i += 4096;
                }
                mMems.add(bytes);
                totalSize += allocSize;
            } catch (OutOfMemoryError e) {
                if (allocSize < 1024) {
                    Log.w("Crash", String.format(Locale.US, "=Total %d bytes", totalSize));
                    throw e;
                }
                allocSize /= 2;
            }
        }
        byte[] test = new byte[10 * 1024 * 1024];
        mMems.add(test);

    }
}
