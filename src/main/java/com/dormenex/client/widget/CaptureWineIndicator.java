/*
 * A horizontal row of TextView tabs with a line under the selected tab that slides to whichever
 * tab is clicked. setTabs measures each title's text width and rebuilds the child views. A click
 * records the previous and current index, starts a Scroller from 0 to 10000 over ANIM_DURATION and
 * passes the tab's id to the listener. computeScroll turns the scroller position into a 0 to 1
 * progress that moves the line's start between the two tabs' left edges. dispatchDraw then draws
 * the line, with its length interpolated between the two text widths.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: Tab指示器，点击Tab时底部指示线以动画移动到所选Tab。
 */

public class CaptureWineIndicator extends LinearLayout{
    /**
     * Length of the line animation in milliseconds, the unit Scroller expects.
     */
    private static int ANIM_DURATION = 750;

    private Context context;
    /**
     * Measured pixel width of each title; this sets how long the line is under each tab.
     */
    private float[] textWidths;
    private float[] tabWidths;

    private int textSize;
    private int textColor;
    private int lineWidth;
    private int tabPadding;
    private List<String> titles;
    private List<Integer> tabIds;
    private List<TextView> tabViews;
    private int tabCount;

    /**
     * Fraction from 0 to 1 of the current line animation.
     */
    private float scrollProgress;
    /**
     * X position where the line starts, in this layout's coordinates.
     */
    private float scrollOffsetX;

    private Scroller scroller;
    private Paint paint;

    /**
     * Index of the selected tab; previousIndex is the tab the line is animating away from.
     */
    private int currentIndex;
    private int previousIndex;

    private TabClickListener tabClickListener;


    public CaptureWineIndicator(Context context){
        this(context, null);
    }


    public CaptureWineIndicator(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        this.context = context;

        setOrientation(HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CaptureWineIndicator);
        // Attributes are read by position in the styleable: 0 text color (default white), 1 line
        // width, 2 text size, 3 tab padding, all pixel sizes defaulting to 0.
        textColor = typedArray.getColor(0, Color.WHITE);
        lineWidth = typedArray.getDimensionPixelSize(1, 0);
        textSize = typedArray.getDimensionPixelSize(2, 0);
        tabPadding = typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();

        scroller = new Scroller(context);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(lineWidth);
    }


    public void setIndicatorClickListener(TabClickListener tabClickLstener){
        this.tabClickListener = tabClickLstener;
    }

    /**
     * 设置指示内容
     * @param tabs  指示内容说明
     * @param tabsIds 各Tab对应的id
     */
    public void setTabs(List<String> tabs, List<Integer> tabsIds){
        titles = tabs;
        // tabsIds must hold at least as many entries as tabs, because buildTabViews reads
        // tabIds.get(i) for every title.
        tabCount = titles.size();
        tabIds = tabsIds;
        textWidths = new float[tabCount];
        measureTextWidths();
        buildTabViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        measureTextWidths();
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);
        // 画移动的指示线。
        if (tabCount > 1){
            canvas.save();
            // Moves the origin to the line start and up from the bottom edge, so the line is drawn
            // along y = 0.
            canvas.translate(scrollOffsetX, getHeight() - CommonUtils.dpToPx(context, lineWidth));
            float w1 = textWidths[previousIndex];
            float w2 = textWidths[currentIndex];

            // Both branches compute w1 + (w2 - w1) * progress; for example w1 = 100, w2 = 60 and
            // progress 0.5 give 100 - 40 * 0.5 = 80.
            float mX = w1 <= w2 ? w1 + (w2 - w1) * scrollProgress : w1 - (w1 - w2) * scrollProgress;

            canvas.drawLine(0, 0, mX, 0, paint);

            canvas.restore();
        }
    }

    @Override
    public void computeScroll(){
        // Stays true while the animation runs; currY goes from 0 to 10000, so currY 2500 gives
        // progress 0.25. The invalidate in setScrollProgress causes another draw, which keeps this
        // callback coming until the scroller finishes.
        if (scroller.computeScrollOffset()){
            setScrollProgress(scroller.getCurrY() / 10000f);
        }
    }

    /**
     * 测量各Tab的文字宽度，并重置指示线的偏移量
     */
    private void measureTextWidths(){
        TextPaint textPaint = new TextPaint();
        // Converts the pixel text size to dp and multiplies by scaledDensity, so the measured
        // widths follow the user's font scale.
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * CommonUtils.pxToDp(context, textSize));

        textWidths = new float[tabCount];
        // Puts the line start back at the first tab's left margin.
        scrollOffsetX = tabPadding;
        for (int i = 0; i < tabCount; i++){
            // Before setTabs tabCount is 0, so a size change before then measures nothing and
            // never touches the null titles.
            textWidths[i] = textPaint.measureText(titles.get(i));
        }
    }

    private void buildTabViews(){
        if (getChildCount() > 0){
            // Rebuilding replaces all existing tab views.
            removeAllViews();
        }

        tabWidths = new float[tabCount];

        if (tabViews == null){
            tabViews = new ArrayList<>();
        }

        for (int i = 0; i < tabCount; i++){
            final TextView tabTextView = new TextView(getContext());
            final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabTextView.setGravity(Gravity.CENTER);
            tabTextView.setTextColor(textColor);
            tabTextView.setText(titles.get(i));
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);

            layoutParams.setMargins(tabPadding, 0, tabPadding, 0);
            tabTextView.setPadding(0, 0, 0, CommonUtils.dpToPx(context, 8));
            tabTextView.setLayoutParams(layoutParams);

            // Full horizontal space a tab takes: its margin on both sides plus the text width.
            tabWidths[i] = tabPadding * 2 + textWidths[i];
            final int index = i;
            final int id = tabIds.get(i);
            tabTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the tab that is already selected leaves both indices equal, so
                    // nothing animates and the listener is not called.
                    previousIndex = currentIndex;
                    currentIndex = index;

                    if (previousIndex != currentIndex) {
                        // Only the y delta is used, as a 0 to 10000 progress counter and not as a
                        // real scroll.
                        scroller.startScroll(0, 0, 0, 10000, ANIM_DURATION);
                        invalidate();

                        if (tabClickListener != null){
                            tabClickListener.onTabClick(id);
                        }
                    }
                }
            });

            addView(tabTextView);
            tabViews.add(tabTextView);

            // Every rebuild selects the first tab again.
            currentIndex = 0;
            previousIndex = 0;
        }
    }

    private void setScrollProgress(float progress) {
        scrollProgress = progress;
        // Same linear interpolation in both branches: previous left 20, current left 120 and
        // progress 0.5 give 20 + 0.5 * 100 = 70. The child index equals the tab index because the
        // tabs are the only children, added in order.
        if (previousIndex < currentIndex) {
            scrollOffsetX = getChildAt(previousIndex).getLeft() + progress * (getChildAt(currentIndex).getLeft() - getChildAt(previousIndex).getLeft());
        } else {
            scrollOffsetX = getChildAt(previousIndex).getLeft() - progress * (getChildAt(previousIndex).getLeft() - getChildAt(currentIndex).getLeft());
        }
        invalidate();
    }



    public interface TabClickListener{
        void onTabClick(int id);
    }
}
