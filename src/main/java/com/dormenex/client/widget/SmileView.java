/*
 * Draws an animated face centred in the view: a blue ring segment for the mouth and two dot eyes,
 * with what each frame shows chosen by the float progress. When progress is -1 or no animator is
 * running, the rest smile is drawn. As progress rises, a dot travels round the circle, the eyes
 * appear in turn, and then the mouth arc grows, slides and shrinks. The geometry comes from two
 * circular paths of radius faceRadius around the origin, read through PathMeasure. onDraw first
 * moves the origin to the view centre.
 */
package com.dormenex.client.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SmileView extends View {

    /**
     * Fallback size in pixels, reported by onMeasure for an AT_MOST side until onLayout overwrites
     * it with the laid-out size.
     */
    private int     viewWidth = 200;
    private int     viewHeight = 200;

    /**
     * Set in dp by initAttrs and converted to pixels in place by initView, so initView must run
     * once, after the dp values are set.
     */
    private int     faceRadius  = 10;
    private int     strokeWidth = 2;
    private final int strokeColor = 0xff4AADFF;
    private float dotRadius;

    /**
     * Animation position, where -1 means no stage is active; the ranges tested in onDraw run from
     * 0 to past 1.5.
     */
    float progress = -1;
    ValueAnimator animator;
    Paint strokePaint, dotPaint;
    DrawFilter drawFilter;
    Path path, leftPath, rightPath;
    PathMeasure leftMeasure, rightMeasure;
    float pathLength;
    long duration = 2000;
    public SmileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5 = 8 px.
        int dpToPx = (int)(dp * scale + 0.5F);
        return dpToPx;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        faceRadius = 15;
        strokeWidth = 5;
        duration = 2000;
        initView(context);
    }

    private void initView(Context context) {
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

        strokeWidth = dpToPx(context, strokeWidth);                       //边线
        faceRadius = dpToPx(context, faceRadius);                         //脸半径
        path = new Path();
        leftPath = new Path();
        rightPath = new Path();

        // Both mouth paths are circles of faceRadius centred on the origin, which matches the
        // translated canvas.
        leftPath.addCircle(0, 0, faceRadius, Path.Direction.CW);
        rightPath.addCircle(0, 0, faceRadius, Path.Direction.CW);
        Matrix matrix = new Matrix();
        // Rotating leftPath a quarter turn means a given distance along leftMeasure lands 90
        // degrees further round than the same distance on rightMeasure.
        matrix.postRotate(90);
        leftPath.transform(matrix);

        strokePaint = new Paint();
        dotPaint = new Paint();

        strokePaint.setColor(strokeColor);
        dotPaint.setColor(strokeColor);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        dotPaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        leftMeasure = new PathMeasure();
        leftMeasure.setPath(leftPath, false);
        rightMeasure = new PathMeasure();
        rightMeasure.setPath(rightPath, false);
        // Both circles have the same circumference, so one length serves both measures; faceRadius
        // 30 px gives about 188.5.
        pathLength = leftMeasure.getLength();
        // The eye dot is slightly larger than half the stroke: strokeWidth 10 px gives 5 + 2 = 7
        // px.
        dotRadius = (float) ((strokeWidth/2.0) + (strokeWidth/5.0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps the previous size when the bounds did not change.
        if (!changed) {
            return;
        }
        viewWidth = r - l;
        viewHeight = b - t;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // All later coordinates are relative to the centre; integer division drops half a pixel on
        // odd sizes.
        canvas.translate(viewWidth/2, viewHeight/2);
        if (progress == -1 || animator == null || (animator != null && !animator.isRunning())) {
            drawIntro(canvas);
        }
        if (0 < progress && progress < 0.75) {
            drawTravelingDot(canvas);
        }

        if (progress > 0.375 && progress < 1.5) {
            drawEye(canvas, 0);
        }

        if (progress > 0.625 && progress < 1.5) {
            drawEye(canvas, 1);
        }

        if (progress >= 0.75 && progress <= 1.25) {
            drawCurve(canvas);
        }

        if (progress >= 1.25 && progress <= 1.5) {
            drawSmileEnd(canvas);
        }

        if (progress >= 1.5)   {
            drawFinalArc(canvas);
        }
    }

    public void drawCurve(Canvas canvas) {
        path = null;
        path = new Path();
        // getSegment appends to its destination, hence the fresh Path; the arc grows from length 0
        // at progress 0.75 to half the circumference at 1.25.
        rightMeasure.getSegment(0, (float) (pathLength*(progress - 0.75)), path, true);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST sides take the stored size, and when neither side is AT_MOST the size from
        // super.onMeasure stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(viewWidth, heightSpecSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, viewHeight);
        }
    }

    private void drawIntro(Canvas canvas) {
        // Rest smile: half the circle with 10 px trimmed from each end, appended to the shared
        // path, which is then replaced so the next caller starts from an empty path.
        rightMeasure.getSegment(10f, pathLength*1f/2 - 10f, path, true);
        canvas.drawPath(path, strokePaint);
        path = new Path();
        drawEyes(canvas);
    }

    public void drawEyes(Canvas canvas) {
        // The eyes sit on the circle at 45 degrees above either side: radius 30 px puts them near
        // (±21.2, -21.2).
        canvas.drawCircle((float) (-faceRadius * Math.cos(Math.PI/4)), (float) (- faceRadius * Math.cos(Math.PI/4)), dotRadius, dotPaint);
        canvas.drawCircle((float) (faceRadius * Math.cos(Math.PI/4)), (float) (- faceRadius * Math.cos(Math.PI/4)), dotRadius, dotPaint);
    }

    private void drawTravelingDot(Canvas canvas) {
        // The angle runs counter-clockwise, with y negated for the downward canvas axis. Progress
        // 0 starts at the bottom, 0.375 gives 135 degrees (the left eye spot) and 0.625 gives 45
        // degrees (the right eye spot), which is when onDraw starts showing each eye.
        float angle = 270- 360*progress;
        canvas.drawCircle((float) (faceRadius * Math.cos(Math.PI * angle/180)), -(float) (faceRadius * Math.sin(Math.PI * angle/180)), dotRadius, dotPaint);
    }

    public void drawEye(Canvas canvas, int type) {
        // Type 0 is the left eye and 1 the right; any other value draws nothing.
        if (type == 0) {
            canvas.drawCircle((float) (-faceRadius * Math.cos(Math.PI/4)), (float) (- faceRadius * Math.cos(Math.PI/4)), dotRadius, dotPaint);
        } else if (type == 1) {
            canvas.drawCircle((float) (faceRadius * Math.cos(Math.PI/4)), (float) (- faceRadius * Math.cos(Math.PI/4)), dotRadius, dotPaint);
        }
    }

    public void drawSmileEnd(Canvas canvas) {
        path = null;
        path = new Path();
        // A half-circumference window slides forward: at progress 1.25 it covers 0 to half, and at
        // 1.5 it covers a quarter to three quarters.
        rightMeasure.getSegment((float) (pathLength*(progress - 1.25)), (float) (pathLength*(progress - 1.25) + pathLength*(0.5)), path, true);
        canvas.drawPath(path, strokePaint);
    }

    public void drawFinalArc(Canvas canvas) {
        path = null;
        path = new Path();
        // On the rotated path the start advances 1.5 circumferences per unit of progress and the
        // end advances one. At 1.5 the arc spans 0.25 to 0.625 of the circle, and the ends meet at
        // 2.25, after which the segment is empty.
        leftMeasure.getSegment((float) (pathLength*(0.25) + pathLength*1.5*(progress - 1.5)), (float) (pathLength/2.0 + pathLength/8.0 + pathLength*(progress - 1.5)), path, true);
        canvas.drawPath(path, strokePaint);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}
