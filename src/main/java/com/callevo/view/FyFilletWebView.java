/*
 * A web view that draws its content with rounded corners. Each draw renders the page into an
 * offscreen bitmap, erases the corner areas with black paths painted in DST_OUT mode, then copies
 * the bitmap to the real canvas. Size comes from onMeasure, and the radius comes from a dimen
 * resource or setRadius; setIsTopRound limits rounding to the two top corners.
 */
package com.callevo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.callevo.config.AppConfig;

public class FyFilletWebView extends WebView{
    private int vWidth,vHeight;
    private Paint paint1,paint2;
    private float vRadius;//半径
    private boolean IsTopRound = false;
    /**
     * Scroll offsets, read on each draw; the corner paths are shifted by them so they cut the
     * visible window rather than the top of the page.
     */
    private int x,y;

    public FyFilletWebView(Context context) {
        super(context);
        try {
            init(context);
        } catch (Exception e) {
        }
    }

    public FyFilletWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            init(context);
        } catch (Exception e) {
        }

    }

    public FyFilletWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            init(context);
        } catch (Exception e) {
        }
    }

    private void init(Context context){
        this.vRadius = getResources().getDimension(AppConfig.resourceId(context,"callevo_web_radius","dimen"));

        //图像黑色
        paint1 = new Paint();
        paint1.setColor(Color.BLACK);
        paint1.setAntiAlias(true); // 设置画笔的锯齿效果
        // DST_OUT clears the bitmap wherever this paint covers, so the corner paths become
        // transparent; the colour only marks what is covered.
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));// 去交集部分(留下目标图中的上半部与目标图下半部不重合的部分)

        paint2 = new Paint();
        // With no transfer mode, the finished bitmap is drawn over the canvas as ordinary pixels.
        paint2.setXfermode(null);

    }

    /**
     * 圆角大小
     *
     * @param pixel
     */
    public void setRadius(float pixel) {
        // Takes effect on the next draw; nothing here asks for a redraw.
        this.vRadius = pixel;

    }

    /**
     * true只有上面两个角有圆角 false四个角都有圆角
     *
     * @param IsTopRound
     */
    public void setIsTopRound(boolean IsTopRound) {
        this.IsTopRound = IsTopRound;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Gets the view's size
        vWidth = this.getMeasuredWidth();
        vHeight = this.getMeasuredHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        x = this.getScrollX();
        y = this.getScrollY();
        // Sized out to x+vWidth by y+vHeight because super.draw places content at scroll
        // coordinates; scrolled down 500, the visible rows run from 500 to 500+vHeight. Both sizes
        // must be above zero, so draw relies on onMeasure having run.
        Bitmap bitmapType1 = Bitmap.createBitmap(vWidth + x, vHeight + y,
                Bitmap.Config.ARGB_8888);
        Canvas canvasType1 = new Canvas(bitmapType1);
        super.draw(canvasType1);

        if (IsTopRound) {
            drawLeftUp(canvasType1);
            drawRightUp(canvasType1);
        } else {
            drawLeftUp(canvasType1);
            drawRightUp(canvasType1);
            drawLeftDown(canvasType1);
            drawRightDown(canvasType1);
        }

        canvas.drawBitmap(bitmapType1, 0, 0, paint2);
        // Freed right after copying, since every draw makes a new bitmap.
        bitmapType1.recycle();
    }

    private void drawLeftUp(Canvas canvasType1) {
        Path path = new Path();
        path.moveTo(x, y + vRadius);
        path.lineTo(x, y);
        path.lineTo(x + vRadius, y);
        // With radius 10 at x=y=0, the path runs from (0,10) to (0,0) to (10,0). It then follows
        // the circle bounded by (0,0,20,20) from its top point back to its left point, enclosing
        // only the corner outside the curve.
        path.arcTo(new RectF(x, y, x + vRadius * 2, y + vRadius * 2), -90, -90);
        path.close();
        canvasType1.drawPath(path, paint1);
    }

    private void drawLeftDown(Canvas canvasType1) {
        Path path = new Path();
        path.moveTo(x, y + vHeight - vRadius);
        path.lineTo(x, y + vHeight);
        path.lineTo(x + vRadius, y + vHeight);
        path.arcTo(new RectF(x, y + vHeight - vRadius * 2, x + vRadius * 2, y
                + vHeight), 90, 90);
        path.close();
        canvasType1.drawPath(path, paint1);
    }

    private void drawRightDown(Canvas canvasType1) {
        Path path = new Path();
        path.moveTo(x + vWidth - vRadius, y + vHeight);
        path.lineTo(x + vWidth, y + vHeight);
        path.lineTo(x + vWidth, y + vHeight - vRadius);
        path.arcTo(new RectF(x + vWidth - vRadius * 2, y + vHeight - vRadius
                * 2, x + vWidth, y + vHeight), 0, 90);
        path.close();
        canvasType1.drawPath(path, paint1);
    }

    private void drawRightUp(Canvas canvasType1) {
        Path path = new Path();
        path.moveTo(x + vWidth, y + vRadius);
        path.lineTo(x + vWidth, y);
        path.lineTo(x + vWidth - vRadius, y);
        path.arcTo(new RectF(x + vWidth - vRadius * 2, y, x + vWidth, y
                + vRadius * 2), -90, 90);
        path.close();
        canvasType1.drawPath(path, paint1);
    }
}
