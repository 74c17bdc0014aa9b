/*
 * Shows a privacy-agreement guide and, once consent is given or not needed, starts the game.
 * onCreate either skips the guide or builds it; the buttons in onClick decide whether to proceed
 * or exit. StartGame then optionally requests runtime permissions through a stored
 * OnPermissionListener. That listener is called back synchronously or from
 * onRequestPermissionsResult, and goToGame receives the results. goToGame initialises third-party
 * SDKs in the background, hands the permission results to the ad SDK, and after one second reports
 * success to CALLEVO.onPrivacyListener and finishes. Refusing twice stores the refusal, finishes
 * the process's paused or stopped activities by reflection and kills the process.
 */
package com.callevo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevo.common.CALLEVO;
import com.callevo.common.PrivacyListener;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.ExecutorUtil;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.Logger;
import com.callevo.utils.Utils;
import com.dalsabex.sdk.Dalsabex;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the privacy-agreement guide before the game starts, or skips it, and reports the result
 * through CALLEVO.onPrivacyListener.
 */
public class FyGuideActivity extends FyBaseActivity implements View.OnClickListener {

    private RelativeLayout fy_rl_guideView;
    private TextView fy_tv_title, fy_tv_tipstext, fy_tv_text1;
    private LinearLayout fy_ll_guidecontent1, fy_ll_guidecontent2;

    public static PrivacyListener privacyListener;
    private static final String TAG="callevo.activity.FyGuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Forces the window fully opaque, whatever alpha the theme or base class left.
        attributes.alpha = 1.0f;
        window.setAttributes(attributes);
        Utils.setNavigationBarVisible(this,true);
        //不开启隐私协议指引或用户已同意隐私协议指引
        if (TextUtils.equals(Dataconfig.isopenguide, "0") || TextUtils.equals(Utils.getForSeference(this, "userguide"), "1")) {
            Logger.v(TAG,"不开启隐私协议指引或用户已同意隐私协议指引");
            if (Utils.IsDalsaBex()) {
                // The SDK is told consent is given, just as a tap on agree would tell it, before
                // the game starts.
                Dalsabex.setPrivacy(this, true);
            }
            StartGame();
        } else {
            setContentView(AppConfig.resourceId(this, "callevo_guide", "layout"));

            fy_rl_guideView = findViewById(AppConfig.resourceId(this, "fy_rl_guideView", "id"));
            fy_tv_title = findViewById(AppConfig.resourceId(this, "fy_tv_title", "id"));
            fy_ll_guidecontent1 = findViewById(AppConfig.resourceId(this, "fy_ll_guidecontent1", "id"));
            fy_ll_guidecontent2 = findViewById(AppConfig.resourceId(this, "fy_ll_guidecontent2", "id"));
            fy_tv_text1 = findViewById(AppConfig.resourceId(this, "fy_tv_text1", "id"));

            // Type 1 selects the long first-screen agreement text with its three links.
            setPrivacyText(fy_tv_text1, 1);
            Button fy_bt_disagree = findViewById(AppConfig.resourceId(this, "fy_bt_disagree", "id"));
            fy_bt_disagree.setOnClickListener(this);

            Button fy_bt_agree = findViewById(AppConfig.resourceId(this, "fy_bt_agree", "id"));
            fy_bt_agree.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppConfig.resourceId(this, "fy_bt_disagree", "id")) {
            // The first disagree does not exit: it swaps to the second content block with the
            // shorter reminder text. Only a disagree tap while that reminder is showing takes the
            // exit path.
            if (fy_ll_guidecontent1.getVisibility() == View.VISIBLE) {
                fy_tv_title.setText("温馨提示");
                fy_tv_tipstext = findViewById(AppConfig.resourceId(this, "fy_tv_tipstext", "id"));
                setPrivacyText(fy_tv_tipstext, 2);

                fy_ll_guidecontent1.setVisibility(View.GONE);
                fy_ll_guidecontent2.setVisibility(View.VISIBLE);
            } else {
                Logger.i(TAG, "用户不同意隐私协议指引");
                // Stores "0", not "1", so the skip check in onCreate fails and the guide shows
                // again on the next launch.
                Utils.saveToSeference(this, "userguide", "0");
                if (Utils.IsDalsaBex()) {
                    Dalsabex.setPrivacy(this, false);
                }
                // Does not return normally: exit ends by killing the process.
                exit();
            }

        } else if (id == AppConfig.resourceId(this, "fy_bt_agree", "id")) {
            Logger.i(TAG, "用户同意隐私协议指引");
            // Persisting "1" makes onCreate skip the guide on later launches.
            Utils.saveToSeference(this, "userguide", "1");
            if (Utils.IsDalsaBex()) {
                Dalsabex.setPrivacy(this, true);
            }
            StartGame();
        }
    }

    /**
     * Builds a two-link sentence with hand-computed span ranges; setPrivacyText builds its links
     * from HTML instead. For type 2 the text starts with a 16-character prefix. That puts 《用户协议》
     * at 16 to 22, where the "和" sits. 《隐私政策》 then runs from 23 up to 29, where contentstr1
     * begins.
     */
    private SpannableString getClickableSpan(int type) {
        String returnstr = "";
        String contentstr1 = "";
        String contentstr2 = "";
        if (type == 1) {
            returnstr = "欢迎您使用本游戏，请在您使用本游戏前充分阅读";
            contentstr1 = "各条款，了解我们对您个人信息的处理规则及申请权限的目的。";
        } else {
            returnstr = "尊敬的用户，您需要详细阅读并同意";
            contentstr1 = "各条款，才可进入游戏";
        }
        contentstr2 = returnstr + "《用户协议》和《隐私政策》" + contentstr1;

        SpannableString spanStr = null;

        int start1 = contentstr2.indexOf("《用户协议》");
        // Relies on "和" first appearing between the two titles; neither prefix contains it, so
        // end1 lands just after 《用户协议》.
        int end1 = contentstr2.indexOf("和");
        int start2 = contentstr2.indexOf("《隐私政策》");
        // contentstr1 is not found inside either prefix, so its first index is the position right
        // after 《隐私政策》.
        int end2 = contentstr2.indexOf(contentstr1);
        spanStr = new SpannableString(contentstr2);
        //下划线
        UnderlineSpan underlineSpan1 = new UnderlineSpan();
        spanStr.setSpan(underlineSpan1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan2 = new UnderlineSpan();
        spanStr.setSpan(underlineSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Callevo_DialogUtils.showWebViewDialog(FyGuideActivity.this, Dataconfig.agreement);
            }
        };
        spanStr.setSpan(clickableSpan1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.BLUE);
        spanStr.setSpan(foregroundColorSpan1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Callevo_DialogUtils.showWebViewDialog(FyGuideActivity.this, Dataconfig.privacy);
            }
        };
        spanStr.setSpan(clickableSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.BLUE);
        spanStr.setSpan(foregroundColorSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Type 1 gives the full first-screen text and any other value the short reminder. Both link
     * the agreement, privacy and children URLs from Dataconfig.
     */
    public void setPrivacyText(TextView tview, int type) {
        String returnstr;
        if (type == 1) {
            returnstr = "在您使用我们服务前，请您务必审慎阅读、充分理解<a href='" + Dataconfig.agreement + "'>《用户协议》</a>、" +
                    "<a href='" + Dataconfig.privacy + "'>《隐私保护指引》</a>和<a href='" + Dataconfig.children + "'>《儿童隐私保护指引》</a>的各条款。同时，" +
                    "您应特别注意签署协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款，" +
                    "并了解我们对您个人信息的处理规则及申请权限的目的和使用范围。如您已详细阅读<a href='" + Dataconfig.agreement + "'>《用户协议》</a>、" +
                    "<a href='" + Dataconfig.privacy + "'>《隐私保护指引》</a>和<a href='" + Dataconfig.children + "'>《儿童隐私保护指引》</a>，" +
                    "请点击“<b><tt>同意</tt></b>”开始使用我们的服务。如您拒绝，将无法进入游戏。";
        } else {
            returnstr = "尊敬的用户，您需要详细阅读、充分理解<a href='" + Dataconfig.agreement + "'>《用户协议》</a>、" +
                    "<a href='" + Dataconfig.privacy + "'>《隐私保护指引》</a>和<a href='" + Dataconfig.children + "'>《儿童隐私保护指引》</a>的各条款。" +
                    "如您已详细阅读，请点击“<b><tt>同意</tt></b>”开始使用我们的服务。如您拒绝，将无法进入游戏。";
        }
        tview.setText(getClickableHtml(returnstr));
        // Without LinkMovementMethod, a TextView does not pass taps to the ClickableSpans that
        // getClickableHtml installs.
        tview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Parses the HTML and copies it into a mutable builder so that spans can be replaced. Each
     * URLSpan is then swapped for a ClickableSpan by setLinkClickable.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT needs API 24; older devices fall back to the single-argument
            // fromHtml.
            spannedHtml = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spannedHtml = Html.fromHtml(html);
        }
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Puts a ClickableSpan over the exact range and flags of the existing URLSpan and removes the
     * URLSpan, so a tap on the text opens the SDK web view dialog and not a browser.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // Range and flags must be read before removeSpan, since getSpanStart and getSpanEnd return
        // -1 for a detached span.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Callevo_DialogUtils.showWebViewDialog(FyGuideActivity.this, urlSpan.getURL());
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    /**
     * Hides the guide only if it was built; on the skip path fy_rl_guideView is null.
     */
    private void StartGame() {
        if (fy_rl_guideView != null && fy_rl_guideView.getVisibility() == View.VISIBLE) {
            fy_rl_guideView.setVisibility(View.GONE);
        }
        // Only the string "1" triggers a real permission request.
        if (TextUtils.equals(Dataconfig.isRequestPermission, "1")){//判断配置是否需要申请权限
            requestPermission(new OnPermissionListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    goToGame(1024, permissions, grantResults);
                }
            });
        }else {
            // Without a request, the code passes a made-up result: READ_PHONE_STATE marked
            // granted, with request code 0.
            goToGame(0, 
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    private void goToGame(int requestCode, String[] permissions, int[] grantResults) {
        // SDK and logger initialisation runs on the executor, off the calling thread, and only
        // after consent has been settled here.
        ExecutorUtil.instance().addInnerRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "初始化第三方SDK中...");
                Utils.InitThirdSdk();  // 隐私政策同意后初始化SDK和日志
                Logger.init(FyGuideActivity.this, true);
            }
        });
        AdvertisementSdkUtils.onRequestPermissionsResult(permissions, grantResults);
        // The Handler binds to the calling thread's looper. After 1000 ms it reports true to the
        // global privacy listener and closes the guide, whatever the permission results were.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CALLEVO.onPrivacyListener.onPrivacyClick(true);
                finish();
            }
        }, 1000);
    }

    /**
     * Set by requestPermission and used later by onRequestPermissionsResult, so a system result
     * must not arrive before requestPermission has run.
     */
    private OnPermissionListener onPermissionListener;
    public void requestPermission(OnPermissionListener listener){
        onPermissionListener=listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        }else{
            // Runtime permissions only exist from API 23, so older devices get an immediate
            // granted result with no dialog.
            onPermissionListener.onRequestPermissionsResult(1024,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission_group.STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * Collects which of the two permissions are missing. It shows the system dialog only when
     * something is missing and no rationale is due for READ_PHONE_STATE. Otherwise it answers at
     * once with a one-entry READ_PHONE_STATE result.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            Logger.w(TAG,"未获得获取手机状态权限");
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            Logger.w(TAG,"未获得获取手机存储写入权限");
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 缺少权限时申请，否则直接回调结果
        if (lackedPermission.size() > 0 && !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
            String[] permissions = new String[lackedPermission.size()];
            lackedPermission.toArray(permissions);

            // The answer comes back later through onRequestPermissionsResult, under request code
            // 1024.
            requestPermissions(permissions, 1024);
        }else{
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE
            };

            int[] grantResults = null;
            // Reports granted only when nothing is missing and no rationale is due. If the user
            // once denied phone state, the rationale check is true, so no dialog appears and
            // DENIED is reported.
            if (lackedPermission.size() <= 0 && !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)){
                grantResults = new int[]{PackageManager.PERMISSION_GRANTED};
            }else{
                grantResults = new int[]{PackageManager.PERMISSION_DENIED};
            }
            onPermissionListener.onRequestPermissionsResult(1024, permissions, grantResults);
        }
    }

    /**
     * Returns false at the first DENIED entry and true otherwise, including for an empty array.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回结果回调接口
     * */
    public interface OnPermissionListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every system result, whatever its request code, to the listener stored by
        // requestPermission.
        onPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Finishes the activities whose records are marked paused or stopped, then kills the whole
     * process. Any reflection failure is printed and skipped, so the kill still happens.
     */
    private void exit() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(activityThreadClass);

            // 获取字段 mActivities
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");

            // 设置强制访问
            activitiesField.setAccessible(true);

            // 在字段上调用get(Object)，返回该字段表示的字段的值
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

            for (Map.Entry<Object, Object> entry : activities.entrySet()) {
                Object value = entry.getValue();

                // 活动记录类名依赖于Android版本：ActivityRecord 或 ActivityClientRecord
                Class<?> activityRecordClass = null;
                // The nested record class is searched again for every entry. If no nested class
                // has either name, the next getDeclaredField throws, and the catch ends the loop.
                for (Class<?> clazz : activityThreadClass.getDeclaredClasses()) {
                    if (clazz.getSimpleName().equals("ActivityRecord") || clazz.getSimpleName().equals("ActivityClientRecord")) {
                        activityRecordClass = clazz;
                        break;
                    }
                }

                // 获取一个字段：boolean paused
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);

                // 在字段上调用get(Object)，返回该字段表示的字段的值
                boolean paused = pausedField.getBoolean(value);

                // 获取一个字段：boolean stopped
                Field stoppedField = activityRecordClass.getDeclaredField("stopped");
                stoppedField.setAccessible(true);

                // 在字段上调用get(Object)，返回该字段表示的字段的值
                boolean stopped = stoppedField.getBoolean(value);
                // Activities that are neither paused nor stopped, this guide included, are not
                // finished here; the process kill ends them.
                if (paused || stopped) {

                    // 获取一个字段：Activity activity
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(value);

                    // 结束活动
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the Activity's default key
        // handling never runs; the guide is left only through its buttons.
        return false;
    }

}
