/*
 * Keeps one shared context and one static reference for each kind of dialog, so that each show
 * method builds and displays a dialog and the matching close method dismisses whichever instance
 * was shown last. The constructor must run first to store the context; until then most show
 * methods do nothing but log. Four show methods post their work to the UI thread by casting the
 * stored context to Activity. closeShowingDialog runs most of the close methods plus the logout
 * popup to clear the screen in one call. The loading dialog differs: it takes the caller's context
 * and its reference is reset to null when closed.
 */
package com.callevo.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.view.FyAccountListDialog;
import com.callevo.view.FyExitDialog;
import com.callevo.view.FyFloatingWindow;
import com.callevo.view.FyLoadDialog;
import com.callevo.view.FyLoginActivityDialog;
import com.callevo.view.FyLoginRealnameDialog;
import com.callevo.view.FyLoginSimulatorDialog;
import com.callevo.view.FyLoginTipDialog;
import com.callevo.view.FyLoginValidDialog;
import com.callevo.view.FyPopWindowView;
import com.callevo.view.FyTipDialog;
import com.callevo.view.FyTouristInstructionsDialog;
import com.callevo.view.FyWebViewDialog;

public class Callevo_DialogUtils {

    private static final String TAG = "callevo："+Callevo_DialogUtils.class.getSimpleName();

    /**
     * Set only by the constructor and read by every show method that takes no context argument;
     * each new instance of this class replaces it.
     */
    private static Context mContext;
    /**
     * Null after closeLoad; showLoad checks it so that a second loading dialog is not stacked on a
     * visible one.
     */
    private static FyLoadDialog fyLoadDialog;


    /**
     * Kept apart from fyLoginActivityDialog although of the same type, so closing the details
     * dialog leaves the activity dialog on screen and the reverse.
     */
    private static FyLoginActivityDialog fyLoginActivityDetailsDialog;
    private static FyLoginTipDialog fyLoginTipDialog;
    private static FyLoginValidDialog fyLoginValidDialog;
    private static FyLoginSimulatorDialog fyLoginSimulatorDialog;
    /**
     * Public, so other classes can reach the last real-name dialog directly instead of only
     * through closeRealname.
     */
    public static FyLoginRealnameDialog fyLoginRealnameDialog;
    private static FyTouristInstructionsDialog fyTouristInstructionsDialog;
    private static FyLoginActivityDialog fyLoginActivityDialog;
    private static FyExitDialog fyExitDialog;
    private static FyTipDialog fyTipDialog;
    public static FyFloatingWindow fyFloatingWindow;

    private static FyWebViewDialog fyWebViewDialog;


    /**
     * Besides storing the context for all later static calls, this also constructs a TimeUtils2
     * with the same context.
     */
    public Callevo_DialogUtils(Context context) {
        mContext = context;
        new TimeUtils2(context);
    }


    /**
     * Package-private, unlike the other show methods; Back can close this tip but a touch outside
     * it cannot.
     */
    static void showLoginTip(String text, FyLoginTipDialog.Closedialoglistener closedialoglistener) {
        if (mContext != null) {
            fyLoginTipDialog = new FyLoginTipDialog(mContext, text, closedialoglistener);
            fyLoginTipDialog.setCancelable(true);
            fyLoginTipDialog.setCanceledOnTouchOutside(false);
            // With TOP gravity the y offset counts down from the top edge of the window, so the
            // tip sits 50 pixels below it.
            Window dialogWindow = fyLoginTipDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = 50; // 具体位置按需求来。
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.TOP);
            fyLoginTipDialog.show();
        } else {
            Log.i(TAG, "" + mContext);
        }
    }

    /**
     * Like every close method here, it dismisses only the last instance created and keeps the
     * reference, so calling it again after the dialog is hidden does nothing.
     */
    public static void closeLoginTip() {
        if (fyLoginTipDialog != null && fyLoginTipDialog.isShowing()) {
            fyLoginTipDialog.dismiss();
        }
    }

    /**
     * An empty or null URL shows nothing and leaves any earlier simulator dialog untouched.
     */
    public static void showSimulatorurl(String url) {

        if (TextUtils.isEmpty(url)){
            return;
        }
        if (mContext != null) {
            // The style resource is looked up by name at run time; neither Back nor an outside
            // touch closes this dialog.
            fyLoginSimulatorDialog = new FyLoginSimulatorDialog(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"), url);
            fyLoginSimulatorDialog.setCancelable(false);
            fyLoginSimulatorDialog.setCanceledOnTouchOutside(false);
            fyLoginSimulatorDialog.show();


        } else {
            Log.i(TAG, "" + mContext);
        }
    }

    public static void closeSimulatorurl() {
        if (fyLoginSimulatorDialog != null && fyLoginSimulatorDialog.isShowing()) {
            fyLoginSimulatorDialog.dismiss();
        }
    }


    /**
     * Same flow as showSimulatorurl: an empty URL returns before anything else, and the user
     * cannot cancel the dialog.
     */
    public static void showValid(String rzurl) {
        if (TextUtils.isEmpty(rzurl)){
            return;
        }
        if (mContext != null) {
            fyLoginValidDialog = new FyLoginValidDialog(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"), rzurl);
            fyLoginValidDialog.setCancelable(false);
            fyLoginValidDialog.setCanceledOnTouchOutside(false);
            fyLoginValidDialog.show();


        } else {
            Log.i(TAG, "" + mContext);
        }
    }

    public static void closeValid() {
        if (fyLoginValidDialog != null && fyLoginValidDialog.isShowing()) {
            fyLoginValidDialog.dismiss();
        }
    }


    /**
     * Unlike its neighbours, it has no empty-URL check, so any string reaches the dialog; a report
     * event is sent once the dialog is shown.
     */
    public static void showRealname(String rzurl, FyLoginRealnameDialog.Realnamedialoglistener realnamedialoglistener) {
        if (mContext != null) {
            fyLoginRealnameDialog = new FyLoginRealnameDialog(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"), rzurl, realnamedialoglistener);
            fyLoginRealnameDialog.setCancelable(false);
            fyLoginRealnameDialog.setCanceledOnTouchOutside(false);
            fyLoginRealnameDialog.show();
            SdkReportUtils.Report(mContext,"opupauth");
        } else {
            Log.i(TAG, "" + mContext);
        }
    }

    public static void closeRealname() {
        if (fyLoginRealnameDialog != null && fyLoginRealnameDialog.isShowing()) {
            fyLoginRealnameDialog.dismiss();
        }
    }


    /**
     * canclose sets Back and outside-touch cancelling together; when called off the UI thread, the
     * method returns before the dialog appears.
     */
    public static void showTouristInstructions(final String url, final boolean canclose, final FyTouristInstructionsDialog.Closedialoglistener closedialoglistener) {

        if (TextUtils.isEmpty(url)){
            return;
        }
        if (mContext != null) {

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fyTouristInstructionsDialog = new FyTouristInstructionsDialog(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"), url,closedialoglistener);
                    if(canclose){
                        fyTouristInstructionsDialog.setCancelable(true);
                        fyTouristInstructionsDialog.setCanceledOnTouchOutside(true);
                    }else{
                        fyTouristInstructionsDialog.setCancelable(false);
                        fyTouristInstructionsDialog.setCanceledOnTouchOutside(false);
                    }
                    fyTouristInstructionsDialog.show();
                    SdkReportUtils.Report(mContext,"popup_authtip");
                }
            });
        } else {
            Log.i(TAG, "" + mContext);
        }
    }

    public static void closeTouristInstructions() {
        if (fyTouristInstructionsDialog != null && fyTouristInstructionsDialog.isShowing()) {
            fyTouristInstructionsDialog.dismiss();
        }
    }

    public static void showLoginActivity(final String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        if (mContext != null) {

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fyLoginActivityDialog = new FyLoginActivityDialog(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"), url);
                    // A URL containing push_new_type=4 stops the user from cancelling; any other
                    // URL lets Back or an outside touch close the dialog.
                    if(url.contains("push_new_type=4")){
                        fyLoginActivityDialog.setCancelable(false);
                        fyLoginActivityDialog.setCanceledOnTouchOutside(false);
                    }else{
                        fyLoginActivityDialog.setCancelable(true);
                        fyLoginActivityDialog.setCanceledOnTouchOutside(true);
                    }
                    // Only an exact match with AppConfig.ACTIVITYURL sends the report and sets
                    // FLAG_SECURE, which keeps the window out of screenshots and non-secure
                    // displays.
                    if(url.equals(AppConfig.ACTIVITYURL)){
                        SdkReportUtils.Report(mContext,"notice");
                        fyLoginActivityDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    fyLoginActivityDialog.show();

                    // Size is applied after show(): with screen_orientation "0" the window takes
                    // 35% of the width and 75% of the height, e.g. 2400x1080 pixels gives 840x810;
                    // otherwise it takes 85% of the width with content height, e.g. 1080 wide
                    // gives 918.
                    Window window= fyLoginActivityDialog.getWindow();//获取窗口
                    WindowManager.LayoutParams attr = window.getAttributes();
                    final DisplayMetrics metrics= mContext.getResources().getDisplayMetrics();
                    if("0".equals(Dataconfig.screen_orientation)){
                        attr.width=(int)(metrics.widthPixels*0.35);
                        attr.height=(int)(metrics.heightPixels*0.75);
                    } else {
                        attr.width=(int)(metrics.widthPixels*0.85);
                        attr.height= WindowManager.LayoutParams.WRAP_CONTENT;
                    }

                    window.setAttributes(attr);

                }
            });

        } else {
            Log.i(TAG, "" + mContext);
        }
    }

    public static void closeLoginActivity() {
        if (fyLoginActivityDialog != null && fyLoginActivityDialog.isShowing()) {
            fyLoginActivityDialog.dismiss();
        }
    }

    /**
     * A separate instance from the activity dialog, always cancellable, with no sizing, secure
     * flag or report.
     */
    public static void showLoginActivityDetails(final String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        if (mContext != null) {

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fyLoginActivityDetailsDialog = new FyLoginActivityDialog(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"), url);
                    fyLoginActivityDetailsDialog.setCancelable(true);
                    fyLoginActivityDetailsDialog.setCanceledOnTouchOutside(true);
                    fyLoginActivityDetailsDialog.show();
                }
            });
        } else {
            Log.i(TAG, "" + mContext);
        }
    }

    public static void closeLoginActivityDetails() {
        if (fyLoginActivityDetailsDialog != null && fyLoginActivityDetailsDialog.isShowing()) {
            fyLoginActivityDetailsDialog.dismiss();
        }
    }

    /**
     * No URL check here; Back and an outside touch both close it.
     */
    public static void showExit(String url) {
        if (mContext != null) {

            fyExitDialog = new FyExitDialog(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"),url);
            fyExitDialog.setCancelable(true);
            fyExitDialog.setCanceledOnTouchOutside(true);
            fyExitDialog.show();
        } else {
            Log.i(TAG, "" + mContext);
        }
    }

    public static void closeExit() {
        if (fyExitDialog != null && fyExitDialog.isShowing()) {
            fyExitDialog.dismiss();
        }
    }


    /**
     * Uses the caller's context, which must be an Activity that Utils.isUseable accepts; while a
     * loading dialog is already up it returns early, so repeated calls still show only one.
     */
    public static void showLoad(Context activity) {
        if (fyLoadDialog!=null&&fyLoadDialog.isShowing()){
            return;
        }
        if (activity != null&& Utils.isUseable((Activity) activity)) {
            fyLoadDialog = new FyLoadDialog(activity);
            fyLoadDialog.setCancelable(false);
            fyLoadDialog.setCanceledOnTouchOutside(false);
            fyLoadDialog.show();
        } else {
            Log.i(TAG, "null");
        }
    }
    /**
     * True only between a successful showLoad and the next closeLoad or dismissal.
     */
    public static boolean isShowLoad() {
        return fyLoadDialog != null && fyLoadDialog.isShowing();
    }

    /**
     * Any exception from dismiss is swallowed, and the finally block always clears the reference,
     * so the next showLoad builds a fresh dialog even if dismissal failed.
     */
    public static void closeLoad() {
        try {
            if (fyLoadDialog != null && fyLoadDialog.isShowing()) {
                fyLoadDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            fyLoadDialog = null;
        }
    }

    /**
     * The loading dialog and the web view dialog are not closed here; each called close method
     * checks its own reference, so kinds never shown are skipped.
     */
    public static void closeShowingDialog() {


        closeLoginTip();
        closeSimulatorurl();
        closeValid();
        closeRealname();
        closeTouristInstructions();
        closeLoginActivity();
        closeLoginActivityDetails();
        closeExit();
        FyPopWindowView.closeLogoutPopWindow();
        closeFloatingWindow();
        closeTip();
    }

    public static void closeLogoutDialog() {
        closeShowingDialog();
    }

    /**
     * The dialog lives only in a local variable, so no close method in this class,
     * closeShowingDialog included, can dismiss it.
     */
    public static void showAccountList() {
        if (mContext != null) {
            FyAccountListDialog accountListDialog = new FyAccountListDialog(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"));
            accountListDialog.setCancelable(false);
            accountListDialog.setCanceledOnTouchOutside(false);
            accountListDialog.show();
        } else {
            Log.i(TAG, "" + mContext);
        }

    }

    /**
     * Takes its own context instead of the stored one, but still keeps the dialog for closeTip and
     * closeShowingDialog.
     */
    public static void showTip(final Context context,String title,String promptcontent) {
        if (context != null) {
            fyTipDialog = new FyTipDialog(context, title,promptcontent);
            fyTipDialog.setCancelable(false);
            fyTipDialog.setCanceledOnTouchOutside(false);


            fyTipDialog.show();
        } else {
            Log.i(TAG, "" + context);
        }
    }

    public static void closeTip() {
        if (fyTipDialog != null && fyTipDialog.isShowing()) {
            fyTipDialog.dismiss();
        }
    }

    public static void showFloatingWindow(final String url) {
        // Passing -1 for both sizes skips setWH, so the floating window keeps its default size.
        showFloatingWindow(url,-1,-1);
    }

    public static void showFloatingWindow(final String url,final int width,final int height) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        if (mContext != null) {

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fyFloatingWindow = new FyFloatingWindow(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"), url);
                    // Only the width is tested: a positive width passes both values to setWH even
                    // when the height is zero or negative.
                    if(width>0){
                        fyFloatingWindow.setWH(mContext, width,height);
                    }
                    // The window for AppConfig.USERURL cannot be cancelled by the user;
                    // TextUtils.equals compares by content and accepts nulls.
                    if(TextUtils.equals(AppConfig.USERURL,url)){
                        fyFloatingWindow.setCancelable(false);
                        fyFloatingWindow.setCanceledOnTouchOutside(false);
                    }else{
                        fyFloatingWindow.setCancelable(true);
                        fyFloatingWindow.setCanceledOnTouchOutside(true);
                    }
                    fyFloatingWindow.show();
                }
            });

        } else {
            Log.i(TAG, "" + mContext);
        }
    }

    public static void closeFloatingWindow() {
        if (fyFloatingWindow != null && fyFloatingWindow.isShowing()) {
            fyFloatingWindow.dismiss();
        }
    }

    public static void showWebViewDialog(final Context context, String url){
        if (context != null) {
            fyWebViewDialog = new FyWebViewDialog(context,url);
            // The three DialogUtil calls bracket show(): one before it and two after it on the
            // same window.
            DialogUtil.focusNotAle(fyWebViewDialog.getWindow());
            fyWebViewDialog.show();
            DialogUtil.hideNavigationBar(fyWebViewDialog.getWindow());
            DialogUtil.clearFocusNotAle(fyWebViewDialog.getWindow());
        } else {
            Log.i(TAG, "" + context);
        }
    }

    /**
     * closeShowingDialog does not call this, so a web view dialog has to be closed here.
     */
    public static void closeWebViewDialog(){
        if (fyWebViewDialog != null && fyWebViewDialog.isShowing()) {
            fyWebViewDialog.dismiss();
        }
    }

}
