/*
 * Draws a barcode-scanning overlay: a dimmed mask around a centred frame, white corner brackets
 * and a border, a moving scan line and fading candidate points, or a decoded bitmap in place of
 * the live effects. getFramingRect works out the frame from the display size on every draw and
 * stores its size in frameWidth and frameHeight. onDraw animates by advancing scanLineY and asking
 * for a redraw of the frame area after 10 ms, but only while no result bitmap is set.
 * drawResultBitmap therefore stops that loop, and refresh starts it again. Candidate points move
 * between two sets each frame, so each set is shown once bright and once faded.
 */
package com.dormenex.client.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.elderio.ui.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * 定义在二维码扫描界面中扫描
 * 框外的半透明区域和中间扫描结果的颜色，以及在扫描框上显示可能的结果点
 */
public class PictureScanView extends View
{

    /**
     * Set on the first draw so that scanLineY is placed at the frame top once, not reset on every
     * frame.
     */
    boolean initialized;
    /**
     * Written by getFramingRect each time it runs, so these hold the frame size from the latest
     * draw.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * 扫描线的y坐标
     */
    private int scanLineY;

    /**
     * 画笔对象
     */
    private Paint paint;

    /***
     * 扫描框四个角
     */
    private int cornerLength;
    private int strokeWidth;
    private int cornerWidth;
    /**
     * Screen density, used to turn the corner length and the text size from dp into pixels.
     */
    private float density;

    /**
     * 透明区域的颜色
     */
    private final int maskColor;
    /**
     * 扫描完成后的颜色
     */
    private final int resultColor;
    /**
     * Colour of the candidate result points; drawn at full alpha for the newest set and half alpha
     * for the previous one.
     */
    private final int pointColor;

    /**
     * 用于绘制扫描点
     */
    private Collection<ResultPoint> possiblePoints;

    /**
     * 可能的结果点
     */
    private Collection<ResultPoint> lastPoints;

    /**
     * 结果对应的位图对象
     */
    private Bitmap resultBitmap;
    /**
     * 是否正在扫描
     */
    private boolean scanning = false;

    /**
     * 控制扫描界面的按钮
     */
    private boolean buttons;

    public PictureScanView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Corner arm length of 20 dp; at density 3 this is 60 px.
        cornerLength = (int) (20 * density);
        strokeWidth = DeviceUtils.dpToPx(context, 1);
        cornerWidth = DeviceUtils.dpToPx(context, 3);
        // Paint的作用是描述图形的颜色和样式
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        pointColor = resources.getColor(R.color.possible_result_points);
        // Starts as an empty set so the first draw can call isEmpty on it.
        possiblePoints = new HashSet<ResultPoint>(5);
    }

    /**
     * 计算显示扫描框的矩形区域
     *
     * @return 要显示的扫描框的矩形
     */
    public Rect getFramingRect()
    {
        // Uses the application context's window manager and the whole display size, not this
        // view's own measured size.
        WindowManager windowManager = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // 扫描框的宽取屏幕宽的 3/4，不足 240 取 240，超过 480 时取 480（超过 540 时取 660）
        Point screenResolution = new Point(display.getWidth(), display.getHeight());
        // Worked cases: a 1080 px wide display gives 810, which is over 540, so 660, then 760 wide
        // by 960 high; 720 px gives 540, so 480, then 580 by 780; 300 px gives 225, so 240, then
        // 340 by 540.
        int rectWidth = screenResolution.x * 3 / 4;
        if (rectWidth < 240)
        {
            rectWidth = 240;

        }
        else if (rectWidth > 480)
        {
            if (rectWidth > 540)
            {
                rectWidth = 660;
            }
            else
            {
                rectWidth = 480;

            }
        }
        rectWidth = rectWidth + 100;
        int rectHeight = rectWidth + 200;
        frameWidth = rectWidth;
        frameHeight = rectHeight;
        // Centred across the width, and a third of the spare height sits above the frame;
        // 1080×1920 with a 760×960 frame gives left 160 and top 320. Top goes negative when the
        // screen is shorter than the frame.
        int left = (screenResolution.x - rectWidth) / 2;
        int top = (screenResolution.y - rectHeight) / 3;
        return new Rect(left, top, left + rectWidth, top + rectHeight);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas)
    {
        // Recomputed on every frame, so a change in display size shows on the next draw.
        Rect frame = getFramingRect();
        if (frame == null)
        {
            return;
        }

        if (!initialized)
        {
            initialized = true;
            scanLineY = frame.top;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // 绘制扫描框之外的黯淡区域
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four rectangles cover everything outside the frame. The +1 offsets keep the mask off the
        // frame's right and bottom edge rows.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        // 如果存在扫描结果的位图，则绘制该结果，否则绘制扫描线、4个角和一些具有扫描效果的点
        if (resultBitmap != null)
        {
            paint.setColor(resultColor);
            // Full alpha so the decoded bitmap is drawn opaque, whatever alpha the colour above
            // carried.
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        }
        else
        {
            // 描角
            paint.setColor(Color.rgb(255, 255, 255));
            // Each corner is two rectangles, one horizontal and one vertical, cornerWidth thick
            // and cornerLength long, placed 10 px outside the frame edges so the brackets sit
            // clear of the border drawn next.
            canvas.drawRect(frame.left - cornerWidth - 10, frame.top - cornerWidth - 10, frame.left - cornerWidth + cornerLength - 10, frame.top - 10, paint);
            canvas.drawRect(frame.left - cornerWidth - 10, frame.top - cornerWidth - 10, frame.left - 10, frame.top + cornerLength
                    - cornerWidth - 10, paint);
            canvas.drawRect(frame.right - cornerLength + cornerWidth + 10, frame.top - cornerWidth - 10, frame.right + cornerWidth + 10,
                    frame.top - 10, paint);
            canvas.drawRect(frame.right + 10, frame.top - cornerWidth - 10, frame.right + cornerWidth + 10, frame.top + cornerLength
                    - cornerWidth - 10, paint);
            canvas.drawRect(frame.left - cornerWidth - 10, frame.bottom + 10, frame.left + cornerLength - cornerWidth - 10, frame.bottom
                    + cornerWidth + 10, paint);
            canvas.drawRect(frame.left - cornerWidth - 10, frame.bottom - cornerLength + cornerWidth + 10, frame.left - 10, frame.bottom
                    + cornerWidth + 10, paint);
            canvas.drawRect(frame.right - cornerLength + cornerWidth + 10, frame.bottom + 10, frame.right + cornerWidth + 10, frame.bottom
                    + cornerWidth + 10, paint);
            canvas.drawRect(frame.right + 10, frame.bottom - cornerLength + cornerWidth + 10, frame.right + cornerWidth + 10, frame.bottom
                    + cornerWidth + 10, paint);

            // 描线
            paint.setColor(Color.rgb(255, 255, 255));
            // Border lines strokeWidth thick lie just outside each frame edge, with their ends
            // shifted by cornerWidth minus 7 px.
            canvas.drawRect(frame.left - strokeWidth, frame.top - cornerWidth + 7, frame.left, frame.bottom + cornerWidth - 7, paint);
            canvas.drawRect(frame.left - cornerWidth + 7, frame.top - strokeWidth, frame.right + cornerWidth - 7, frame.top, paint);
            canvas.drawRect(frame.right, frame.top - cornerWidth + 7, frame.right + strokeWidth, frame.bottom + cornerWidth - 7, paint);
            canvas.drawRect(frame.left - cornerWidth + 7, frame.bottom, frame.right + cornerWidth - 7, frame.bottom + strokeWidth, paint);

            // 扫描线
            scanLineY += 5;
            // The line moves 5 px per frame and wraps to the top on reaching the bottom; with a
            // 960 px frame that is 192 frames per sweep. The position advances even when scanning
            // is false; only the drawing is skipped.
            if (scanLineY >= frame.bottom)
            {
                scanLineY = frame.top;
            }

            if (scanning)
            {
                Rect scanRect = new Rect();
                scanRect.left = frame.left;
                scanRect.right = frame.right;
                scanRect.top = scanLineY;
                // An 18 px band as wide as the frame; the drawable's bitmap is stretched into it
                // and fetched from resources on every frame.
                scanRect.bottom = scanLineY + 18;
                canvas.drawBitmap(((BitmapDrawable) (getResources().getDrawable(R.drawable.bottom_line))).getBitmap(), null, scanRect, paint);
            }

            // 在扫描区域画一些点（可能存在的结果点以及上一些可能的结果点），只是表示扫描效果的点，还没有分析图像得来的结果点
            paint.setColor(Color.rgb(255, 255, 255));
            // Text settings do not affect the circles drawn below; the alpha and colour are set
            // again before each group.
            paint.setTextSize(14 * density);
            paint.setAlpha(255);
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            // 绘制扫描点
            Collection<ResultPoint> currentPossible = possiblePoints;
            Collection<ResultPoint> currentLast = lastPoints;
            // With new points, the current set is drawn as large full-alpha dots and becomes
            // lastPoints, and a fresh empty set takes its place. On the next frame those points
            // are drawn as small half-alpha dots and then dropped. With no new points, lastPoints
            // is cleared after that faded pass.
            if (currentPossible.isEmpty())
            {
                lastPoints = null;
            }
            else
            {
                possiblePoints = new HashSet<ResultPoint>(5);
                lastPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(pointColor);
                for (ResultPoint point : currentPossible)
                {
                    // Point coordinates are taken as offsets from the frame's top-left corner.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }

            if (currentLast != null)
            {
                paint.setAlpha(127);
                paint.setColor(pointColor);
                for (ResultPoint point : currentLast)
                {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }
            // 只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public void setButtons(boolean buttons)
    {
        this.buttons = buttons;
    }


    /**
     * Clears the last decoded image so the live scan frame is drawn again.
     */
    public void refresh() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Shows the decoded image inside the frame.
     */
    public void drawResultBitmap(Bitmap barcode) {
        // The bitmap is drawn at its own pixel size from the frame's top-left corner, without
        // scaling to the frame.
        resultBitmap = barcode;
        invalidate();
    }
}
