/*
 * Tab strip for a ViewPager: setTitles builds one equal-width TextView per title, and dispatchDraw
 * paints an indicator line near the bottom that follows the pager's scroll. The pager must have
 * this registered as its page change listener. onPageScrolled stores the page and fraction and
 * computes the line's x offset, and onPageSelected colours the selected title. In mode 0 the line
 * matches the title's text width and blends between neighbouring widths while scrolling; in mode 1
 * it spans the whole tab. Tab clicks only report the index to the click listener.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class JXViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    //tab标题
    private String[] titles;

    //tab数量
    private int count;

    //手指滑动时指示器的偏移量
    private float offsetX;

    private Paint paint;
    //每一个tab的宽度
    private int itemWidth;
    //每个tab标题的文字宽度
    private float[] textWidths;

    private Context context;

    private List<TextView> tabViews;

    /**
     * Last page index and fraction from onPageScrolled; dispatchDraw reads them to size the mode 0
     * line.
     */
    private int position;
    private float positionOffset;

    private int colorTextHint = 0xff999999;

    private int colorTextNormal = 0xff252525;
    private int indicatorColor = 0xff252525;
    private OnIndicatorClickListener clickListener;
    /**
     * Tab text size in pixels from the layout attribute; 0 when it is not given.
     */
    private int indicatorTextSize = 0;

    private int indicatorHeight = 0;
    /**
     * 0 draws a line as wide as the title text and 1 a line as wide as the tab; other values draw
     * nothing.
     */
    private int indicatorMode = 0;

    public JXViewPagerIndicator(Context context) {
        this(context, null);
    }

    public JXViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        this.setOrientation(HORIZONTAL);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.JXViewPagerIndicator);

        colorTextNormal = mTypedArray.getColor(R.styleable.JXViewPagerIndicator_colorTextNormal, 0xff252525);
        colorTextHint = mTypedArray.getColor(R.styleable.JXViewPagerIndicator_colorTextHint, 0xff999999);

        indicatorColor = mTypedArray.getColor(R.styleable.JXViewPagerIndicator_indicatorColor, 0xff252525);


        indicatorTextSize = mTypedArray.getDimensionPixelSize(R.styleable.JXViewPagerIndicator_indicatorTextSize, 0);

        // The default thickness is 2dp; it becomes the paint's stroke width.
        indicatorHeight = mTypedArray.getDimensionPixelSize(R.styleable.JXViewPagerIndicator_indicatorHeight, DeviceUtils.dpToPx(context, 2));

        indicatorMode = mTypedArray.getInt(R.styleable.JXViewPagerIndicator_indicatorMode, 0);

        mTypedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStrokeWidth(indicatorHeight);
    }

    public void setIndicatorClickListener(OnIndicatorClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        // Tab width and text widths depend on the real width, which setTitles may read as 0 before
        // layout, so they are recomputed here.
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        updateItemWidth(xNew);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        // Needs a non-null array; the widths array is sized before updateItemWidth fills it.
        count = titles.length;
        textWidths = new float[count];
        int measuredWidth = getMeasuredWidth();
        updateItemWidth(measuredWidth);
        buildTabs();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        paint.setColor(indicatorColor);
        invalidate();
    }

    public void setColorTextHint(int colorTextHint) {
        // Only affects tabs coloured later by onPageSelected or buildTabs.
        this.colorTextHint = colorTextHint;
    }

    public void setColorTextNormal(int colorTextNormal) {
        // Only affects tabs coloured later by onPageSelected.
        this.colorTextNormal = colorTextNormal;
    }

    public void setIndicatorTextSize(int indicatorTextSize) {
        this.indicatorTextSize = indicatorTextSize;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof TextView) {
                TextView tempView = (TextView) childAt;
                // Applies the size in sp to tabs already built; mode 0 text widths are measured
                // only in updateItemWidth.
                tempView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.indicatorTextSize);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn until titles exist; drawing after the children puts the line over them.
        if (count > 0) {
            switch (indicatorMode) {
                case 0: {
                    canvas.save();

                    // Moves the origin to the current tab's left edge, 2px above the bottom.
                    canvas.translate(offsetX, getHeight() - 2);

                    int init_start_x, init_stop_x;

                    int next = position + 1;

                    if (offsetX == 0) {
                        init_start_x = (int) (itemWidth - textWidths[position]) / 2;
                        init_stop_x = (int) (itemWidth + textWidths[position]) / 2;
                    } else if (next < count) {
                        // Example: tab 200px, title widths 80 and 120, fraction 0.5: the offset is
                        // 20, and since the current title is narrower the line runs from 50 to
                        // 150, 100px long, halfway between 80 and 120.
                        float offset = Math.abs(positionOffset * (textWidths[position] - textWidths[next]));

                        if (textWidths[position] > textWidths[next]) {
                            init_start_x = (int) ((itemWidth - textWidths[position] + offset) / 2);
                            init_stop_x = (int) ((itemWidth + textWidths[position] - offset) / 2);
                        } else {
                            init_start_x = (int) ((itemWidth - textWidths[position] - offset) / 2);
                            init_stop_x = (int) ((itemWidth + textWidths[position] + offset) / 2);
                        }
                    } else {
                        // On the last page there is no next title, so the line stays centred under
                        // the current one.
                        init_start_x = (int) (itemWidth - textWidths[position]) / 2;
                        init_stop_x = (int) (itemWidth + textWidths[position]) / 2;
                    }

                    canvas.drawLine(init_start_x, 0, init_stop_x, 0, paint);

                    canvas.restore();
                }
                break;
                case 1: {
                    canvas.save();
                    canvas.translate(offsetX, getHeight() - 2);  // 在距底部 2px 处绘制指示线
                    canvas.drawLine(0, 0, itemWidth, 0, paint);
                    canvas.restore();
                }
                break;
                default:
                    break;
            }

        }
    }

    /**
     * 联动方法
     *
     * @param position       当前页
     * @param positionOffset 当前页的滑动比例
     */
    public void updateIndicator(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        // Integer width per tab times page plus fraction: width 1000 with 3 titles, page 1 and
        // fraction 0.5 gives 333*1.5 = 499.5. count must be above 0, as a non-empty array given to
        // setTitles ensures, or the integer division throws.
        offsetX = getWidth() / count * (position + positionOffset);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void buildTabs() {

        // Old tabs and their click listeners are dropped before rebuilding.
        if (getChildCount() > 0) {   //清理
            this.removeAllViews();
        }
        int count = titles.length;

        if (null == this.tabViews) {
            this.tabViews = new ArrayList<>();
        }
        this.tabViews.clear();

        // Each tab has width 0 and weight 1 out of a sum equal to the count, so all tabs share the
        // width equally.
        this.setWeightSum(count);
        for (int i = 0; i < count; i++) {
            TextView tempView = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            tempView.setGravity(Gravity.CENTER);
            tempView.setTextColor(colorTextHint);
            tempView.setText(titles[i]);
            // Text size is set in pixels here.
            tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.indicatorTextSize);

            tempView.setLayoutParams(layoutParams);
            final int tabIndex = i;
            tempView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        // Reports the index only; switching the page is up to the listener.
                        clickListener.onIndicatorClick(tabIndex);
                    }
                }
            });
            this.addView(tempView);

            this.tabViews.add(tempView);

        }

        // Highlights the first tab after building, whatever page the pager shows.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (null != tabViews) {
            for (int i = 0; i < tabViews.size(); i++) {
                TextView tempView = tabViews.get(i);
                if (null != tempView) {
                    if (position == i) {
                        tempView.setTextColor(colorTextNormal);
                    } else {
                        tempView.setTextColor(colorTextHint);
                    }
                }

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateItemWidth(int measuredWidth) {
        switch (indicatorMode) {
            case 0:
                if (count > 0) {
                    // Integer width per tab: 1000px over 3 titles gives 333.
                    itemWidth = measuredWidth / count;
                    TextPaint textPaint = new TextPaint();
                    // Each title is measured with a paint sized from the text size setting, so the
                    // mode 0 line can match that title's width.
                    textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * CommonUtils.pxToDp(this.context, this.indicatorTextSize));

                    for (int i = 0; i < count; i++) {
                        textWidths[i] = textPaint.measureText("" + titles[i]);
                    }
                }
                break;
            case 1:
                if (count > 0) {
                    itemWidth = measuredWidth / count;
                }
                break;
            default:
        }
    }

    public interface OnIndicatorClickListener {
        void onIndicatorClick(int index);
    }
}
