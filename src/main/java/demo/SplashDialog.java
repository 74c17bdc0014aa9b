/*
 * Shows a full-screen loading dialog that cannot be canceled. The constructor sets the layout and
 * caches its four views, and each setter changes one of them directly. dismissSplash closes the
 * dialog and also drops MainActivity's static reference, so later calls from script find no dialog
 * to act on.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zhet.zb.R;

/**
 * 开屏加载页，游戏脚本经 JSBridge 设置颜色、提示、进度，加载完成后关闭。
 */
public class SplashDialog extends Dialog {
    private final View mRoot;
    private final TextView mTips, mPercent;
    private final ProgressBar mProgress;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.demo_splash);
        // Back cannot close it; only a dismiss call can.
        setCancelable(false);
        mRoot = findViewById(R.id.splash_root);
        mTips = findViewById(R.id.splash_tips);
        mPercent = findViewById(R.id.splash_percent);
        mProgress = findViewById(R.id.splash_progress);
    }

    /**
     * 关闭后 MainActivity.mSplashDialog 置空，之后的 JSBridge 调用不再作用于它
     */
    public void dismissSplash() {
        dismiss();
        // The static reference is cleared only on this path, not on a plain dismiss().
        MainActivity.mSplashDialog = null;
    }

    public void setFontColor(int color) {
        mTips.setTextColor(color);
        mPercent.setTextColor(color);
    }

    public void showTips(String tips) {
        mTips.setText(tips);
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    /**
     * The bar keeps within its own range, but the text shows the raw number; for example, 150
     * shows "150%".
     */
    public void setPercent(int percent) {
        mProgress.setProgress(percent);
        mPercent.setText(percent + "%");
    }

    /**
     * 显示或隐藏提示和进度文字
     */
    public void showTextInfo(boolean show) {
        // GONE rather than INVISIBLE, so hidden texts take no space in the layout.
        mTips.setVisibility(show ? View.VISIBLE : View.GONE);
        mPercent.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
