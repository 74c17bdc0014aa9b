/*
 * Shows a draggable round logo in its own application-level window above an Activity, and opens a
 * popup with the configured user URL when it is tapped. Construction inflates the layout, reads
 * the screen size, adds the window hidden, and loads the logo either from AppConfig.floatimg or
 * from a bundled drawable. Each logo is turned into a circle and mirrored when docked right.
 * Touches move the window, dock it to the nearer side on release and arm a 6-second timer. The
 * timer posts to a main-thread Handler that fades the window to 0.7 alpha and slides half the logo
 * off the edge. The shared state is mIsRight, mCanHide, mTimerTask and mWmParams; show() and
 * hide() toggle visibility, and destroy() tears everything down.
 */
package com.callevo.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callevo.config.AppConfig;
import com.callevo.http.CallBackUtil;
import com.callevo.http.UrlHttpUtil;
import com.callevo.utils.FloatManager;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮动窗口
 */


public class FyFloatView extends FrameLayout implements View.OnTouchListener{
    /**
     * Message code for the fade-and-slide step; both the timer task and hide() send it.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    /**
     * Source logo; getTurnOverBitmap derives every displayed bitmap from it, and destroy()
     * recycles it.
     */
    private Bitmap floatimg ;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Container of the logo; refreshFloatMenu changes its gravity and runs its slide animation.
     */
    private FrameLayout mFlFloatLogo;

    /**
     * Popwindow
     */
    public static FyPopWindowView popWindowView;

    /**
     * Screen size in pixels, re-read on configuration change; half the width is the threshold that
     * picks the docking side.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    View rootFloatView;
    private ImageView mIvFloatLogo;

    /**
     * Set once a move passes the 3-pixel threshold and cleared on ACTION_DOWN; the click listener
     * reads it so that the release after a drag does not count as a tap.
     */
    private boolean mDraging;//是否在拖动

    /**
     * Docking side; it decides whether the logo is mirrored, its gravity, the slide direction and
     * where x goes on rotation.
     */
    private boolean mIsRight;//是否在右边

    /**
     * Timer相关
     */
    private Timer mTimer;
    /**
     * The pending hide task; timerForHide cancels the old one before it creates a new one, so at
     * most one is armed through it.
     */
    private TimerTask mTimerTask;
    /**
     * Armed by timerForHide and cleared by the Handler, so each arming fades the window at most
     * once.
     */
    private boolean mCanHide;

    /**
     * Finger position inside the view at ACTION_DOWN; it is subtracted from raw coordinates so the
     * logo keeps the same grab point while moving.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * Logo size, filled in by getViewWH after the first layout pass; both are 0 until then.
     */
    public int mFlFloatLogoWidth,mFlFloatLogoHigh;


    /**
     * Timer定义隐藏任务
     */
    final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // 处理隐藏消息
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                try {
                    Log.i("fy", "-FyFloatView2-getWindowToken--" + FyFloatView.this.getWindowToken());

                    // Does nothing when the window is not attached or the Activity is not usable;
                    // the cast to Activity sits inside the try, so a non-Activity context ends in
                    // the catch.
                    if (FyFloatView.this.getWindowToken() == null || mContext == null || !Utils.isUseable((Activity) mContext)) {
                        //悬浮球未显示或页面不可用
                    } else {
                        Log.i("fy", "FyFloatView--HANDLER_TYPE_HIDE_LOGO--" + mContext);
                        // Consuming the flag here stops repeated messages from fading again until
                        // timerForHide is called once more.
                        if (mCanHide) {
                            mCanHide = false;
                            mWmParams.alpha = 0.7f;
                            mWindowManager.updateViewLayout(FyFloatView.this, mWmParams);
                            // Only whether the offset is zero matters to the animation, which
                            // slides half the logo width toward the edge; if the width is not
                            // measured yet the offset is 0 and the logo stays in place.
                            refreshFloatMenu(mIsRight, -mFlFloatLogoWidth / 2);
                        }
                    }
                } catch (Exception e) {

                }

            }

            super.handleMessage(msg);
        }
    };

    /**
     * The context is later cast to Activity by hide, show, timerForHide and the Handler, so an
     * Activity is expected.
     */
    public FyFloatView(final Context context) {
        super(context);
        init(context);
    }


    /**
     * 初始化操作
     *
     * @param context 上下文
     */
    private void init(final Context context) {
        mContext = context;
        try {
            addView(createView(context));
        } catch (Exception e) {

        }

        // Display metrics supply the screen width and height used to pick the docking side and the
        // start position.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);

        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;


        mWmParams = new WindowManager.LayoutParams();

        // An application window type, with no overlay permission, ties the window to the app's own
        // windows.
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input to the Activity beneath; LAYOUT_NO_LIMITS lets the window
        // extend past the screen edges.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // With top-left gravity, x and y are plain pixel offsets from the screen's top-left
        // corner.
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Height is read again from the display; this value is what FloatManager receives.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        FloatManager.Coordinate coordinate = FloatManager.getSafeCoordinate(mScreenHeight);

        // 以屏幕的左上角为原点，设置x、y初始值
        mWmParams.x = Utils.isScreenOriatationPortrait(context) ? 0 : coordinate.x;
        // In portrait the logo starts at the left edge, 100 px below the middle: a height of 2000
        // gives y = 1100. In landscape both values come from FloatManager.
        mWmParams.y = Utils.isScreenOriatationPortrait(context) ? (mScreenHeight / 2 + 100) : coordinate.y;

        // 设置悬浮窗口长宽数据
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = LayoutParams.WRAP_CONTENT;


        try {
            // The window is added at once but stays GONE until show() is called.
            mWindowManager.addView(this, mWmParams);
            setVisibility(GONE);
        } catch (Exception e) {

        }

        // One timer thread serves every hide task that timerForHide schedules.
        mTimer = new Timer();

        // With no logo URL configured the bundled drawable is used. Otherwise the download's
        // bitmap is used, with the drawable as fallback on failure or a null result; every path
        // sets the image and then measures the container.
        if (TextUtils.isEmpty(AppConfig.floatimg)){
            floatimg = BitmapFactory.decodeResource(getResources(), AppConfig.resourceId(context, "callevo_float_logo", "drawable"));
            mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
            getViewWH(mFlFloatLogo);
        }else {
            UrlHttpUtil.getBitmap(context, AppConfig.floatimg, new CallBackUtil.CallBackBitmap() {
                @Override
                public void onFailure(int errorCode, String error) {
                    floatimg = BitmapFactory.decodeResource(getResources(), AppConfig.resourceId(context, "callevo_float_logo", "drawable"));
                    mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                    getViewWH(mFlFloatLogo);
                }

                @Override
                public void onResponse(Bitmap response) {
                    if (response != null){
                        floatimg = response;
                    }else {
                        floatimg = BitmapFactory.decodeResource(getResources(), AppConfig.resourceId(context, "callevo_float_logo", "drawable"));
                    }
                    mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                    getViewWH(mFlFloatLogo);
                }
            });
        }

    }

    /**
     * Registers a one-shot layout listener; on the first layout pass it removes itself and stores
     * the view's width and height.
     */
    private void getViewWH(final View v) {
        ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mFlFloatLogoWidth = v.getWidth();
                mFlFloatLogoHigh = v.getHeight();
            }
        });
    }


    /**
     * Re-reads the screen size and keeps y. A right-docked logo is pinned to the new width, so
     * rotating from 1080 to 2340 px wide moves x from 1080 to 2340; a left-docked logo keeps its
     * x.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mIsRight) {
                mWmParams.x = mScreenWidth;
                mWmParams.y = y;
            } else {
                mWmParams.x = x;
                mWmParams.y = y;
            }

        }
        // The layout update runs for every orientation value, not only the two handled above.
        mWindowManager.updateViewLayout(this, mWmParams);

    }

    /*
     * 创建视图
     */
    private View createView(final Context context) {
        // The view is inflated with no parent. refreshFloatMenu casts mFlFloatLogo's params to
        // FrameLayout.LayoutParams, so its parent in this layout needs to be a FrameLayout.
        rootFloatView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_float_view", "layout"), null);

        mFlFloatLogo = rootFloatView.findViewById(AppConfig.resourceId(context, "float_view", "id"));
        mIvFloatLogo = rootFloatView.findViewById(AppConfig.resourceId(context, "float_view_icon_imageView", "id"));

        // onTouch returns false, so the click listener still sees the gesture after the touch
        // handling.
        rootFloatView.setOnTouchListener(this);

        rootFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the release that ends a drag, and also rapid repeat taps.
                if (!mDraging) {
                    if (Utils.isFastClick()) {
                        return;
                    }

                    if (TextUtils.isEmpty(AppConfig.USERURL)) {
                        new ToastUtil(context).showToast("链接为空", false);
                        return;
                    }
                    // Puts the logo back unshifted and hides it before the popup opens; the popup
                    // is kept in the static field.
                    refreshFloatMenu(mIsRight, 0);
                    hide();
                    popWindowView=new FyPopWindowView();
                    popWindowView.userInfoPopWindow(mContext,AppConfig.USERURL);
                }
            }
        });
        // Measures the tree with unconstrained specs so it has sizes before it is attached.
        rootFloatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event first undoes any slide and cancels the pending hide, so the logo stays
        // fully shown while touched.
        refreshFloatMenu(mIsRight, 0);
        removeTimerTask();
        final int mRawX = (int) event.getRawX();
        final int mRawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Brings the window back from the faded 0.7 alpha.
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //移动
                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - moveX) > 3 || Math.abs(mTouchStartY - moveY) > 3) {
                    mDraging = true;
                    // The window follows the finger minus the grab offset: raw x 500 with touch x
                    // 20 gives x = 480.
                    mWmParams.x = (int) (mRawX - mTouchStartX);
                    mWmParams.y = (int) (mRawY - mTouchStartY);
                    // 更新悬浮球控件位置
                    mWindowManager.updateViewLayout(this, mWmParams);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 手指弹起时悬浮球位置更新
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    //左侧
                    mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    mIsRight = false;
                    // On the left, y comes from FloatManager using the current y, logo height and
                    // screen height; x is 0 in portrait.
                    FloatManager.Coordinate coordinate = FloatManager.getSafeX(mWmParams.y, mFlFloatLogoHigh, mScreenHeight);
                    mWmParams.x = Utils.isScreenOriatationPortrait(mContext) ? 0 : coordinate.x;
                    mWmParams.y = coordinate.y;
                }

                // The bitmap is rebuilt so its mirroring matches the side just chosen.
                mIvFloatLogo.setImageBitmap(getTurnOverBitmap());

                // Re-arms the 6-second hide for the new position before the layout is applied.
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartX = mTouchStartY = 0;
                break;
            default:
                break;
        }


        return false;
    }


    /**
     * 移除TimerTask
     */
    private void removeTimerTask() {
        // Cancels only the scheduled task; a hide message already posted to the Handler is left in
        // the queue.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 彻底移除View
     */
    private void removeFloatView() {
        try {
            // removeViewImmediate detaches the window at once rather than on the next frame.
            mWindowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Returns early when the Activity is not usable. Otherwise, on the UI thread, it sets the
        // view GONE, posts the hide message and drops the pending task.
        if (mContext != null) {
            if (!Utils.isUseable((Activity) mContext)) {
                return;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    FyFloatView.this.setVisibility(View.GONE);
                    mWindowManager.updateViewLayout(FyFloatView.this, mWmParams);

                    // The message is handled after this runnable finishes, and it fades and slides
                    // only if mCanHide is still armed.
                    final Message msg = mTimerHandler.obtainMessage();
                    Log.i("fy", "FyFloatView--HANDLER_TYPE_HIDE_LOGO--hide");
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);
                    removeTimerTask();

                }

            });
        }
    }

    /**
     * 显示
     */
    public void show() {
        // Does nothing while FyPopWindowView reports the user-info popup as shown.
        if (FyPopWindowView.Isshowuserinfo()) {
            return;
        }

        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Acts only when the view is not already visible, so repeated calls do not
                        // restart the timer.
                        if (FyFloatView.this.getVisibility() != View.VISIBLE) {

                            refreshFloatMenu(mIsRight, 0);

                            mWmParams.alpha = 1f;
                            // 更新悬浮球控件位置
                            mWindowManager.updateViewLayout(FyFloatView.this, mWmParams);
                            FyFloatView.this.setVisibility(View.VISIBLE);

                            timerForHide();
                        }
                    } catch (Exception e) {

                    }
                }

            });
        }
    }

    /**
     * 刷新悬浮球和菜单的方向
     *
     * @param isRight 是否向右
     * @param offset  是否有偏移量
     */
    private void refreshFloatMenu(boolean isRight, int offset) {
        // Sets the logo's gravity to the docking side, then starts the slide for the given offset.
        if (isRight) {
            // 左右，大按钮在右
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(layoutParams);
        } else {
            // 左右，大按钮在左
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(layoutParams);
        }
        setMFlFloatLogoAnimation(offset);
    }

    /**
     * Builds the slide. A non-zero offset moves half the logo's own width, right when mIsRight is
     * true and left otherwise; 0 builds a zero-length move that replaces any held shift and puts
     * the logo back.
     */
    private void setMFlFloatLogoAnimation(int offset) {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation animation = null;

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, offset == 0 ? 0 : mIsRight ? 0.5f : -0.5f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);

        animation.setDuration(500);
        // Fill-after is set on the set, so a slid-out logo stays shifted until the next animation
        // replaces it.
        set.setFillAfter(true);///这个是设置我们平移动画执行完之后是否停留在平移的值的位置

        set.addAnimation(animation);
        mFlFloatLogo.startAnimation(set);
    }


    /**
     * 定时隐藏
     */
    private void timerForHide() {
        // Arms the fade, replaces any old task and schedules a new one 6000 ms ahead. If the
        // Activity is not usable no task is made, and mCanHide stays true without a timer.
        mCanHide = true;

        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {

            }

        }
        if (mContext != null && Utils.isUseable((Activity) mContext)) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    final Message msg = mTimerHandler.obtainMessage();
                    Log.i("fy", "FyFloatView--HANDLER_TYPE_HIDE_LOGO--timerForHide");
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);
                }
            };
        }

        if (mCanHide && mTimerTask != null) {
            // Makes a new timer if destroy() cleared the old one.
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTimer.schedule(mTimerTask, 6000);
        }

    }


    /**
     * 销毁
     */
    public void destroy() {
        // Order: detach the window, cancel the task and timer thread, recycle the source logo,
        // then drop any queued hide message.
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (floatimg!=null){
            floatimg.recycle();
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
        }
    }


    /**
     * Right-docked logos are mirrored with a horizontal scale of -1 into a new bitmap; left-docked
     * ones use the source as is. Either is then cut to a circle.
     */
    public Bitmap getTurnOverBitmap() {
        Bitmap bitmap;
        if (mIsRight) {

            Matrix matrix = new Matrix();

                /* 镜像水平翻转 */
            matrix.postScale(-1, 1);

                /* 创建新的翻转后的图片Bitmap对象 */
            bitmap = Bitmap.createBitmap(floatimg, 0, 0, floatimg.getWidth(), floatimg.getHeight(), matrix, true);
        } else {
            bitmap =floatimg;
        }

        //直接进行图片转圆
        Bitmap cropToCircle = cropToCircle(bitmap);


        // Only the temporary mirrored copy is recycled, since cropToCircle has already drawn it
        // into its own output; the source logo is kept.
        if (bitmap != floatimg) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return cropToCircle;
    }

    /**
     * Bitmap 截取圆形区域
     *
     * @param source Bitmap
     * @return Bitmap
     */
    private Bitmap cropToCircle(Bitmap source) {
        // Returns null for null input; otherwise draws a filled circle on a square canvas the size
        // of the shorter side.
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int min = Math.min(width, height);

        int radius = min / 2;

        // 创建边长为较短边的 Bitmap
        Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);

        // 在画布中裁剪出区域
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();

        //在画布中画一个圆
        paint.setAntiAlias(true);
        canvas.drawCircle(radius, radius, radius, paint);

        //设置重叠绘制模式，只绘制上层和底层重叠处
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //画Bitmap
        canvas.drawBitmap(source, (min - width) / 2, (min - height) / 2, paint);

        return output;
    }

    /**
     * 获取应用程序的图标
     */
    public static synchronized Bitmap getAppIcon(Context context) {
        // Returns a BitmapDrawable's own bitmap directly; any other icon is drawn into a new
        // bitmap of its intrinsic size.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable d = packageManager.getApplicationIcon(applicationInfo);
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // An adaptive or vector icon is drawn into a bitmap of its own size.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

}
