/*
 * Vertical picker that draws adapter items around currentItem, centred in the view, and turns when
 * dragged. Touch moves add up in dragOffset. Each full item height dragged changes currentItem and
 * is removed from the offset; the remainder is drawn as a shift until release rounds it to the
 * nearest item. setCurrentItem either clamps or wraps the index, depending on cyclic. Subclasses
 * supply the two notify hooks, so that each listener is called with the concrete wheel type.
 */
package com.dormenex.client.widget.timewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of the time pickers: shows the visible items around the current one, which sits in the
 * middle; dragging turns it and it settles on the nearest item when released.
 */
abstract class WheelView extends View {

    private NumericWheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private boolean cyclic;
    private String name;
    private float dragOffset;
    private float lastY;
    private boolean scrolling;
    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<WheelScrollListener> listeners = new ArrayList<WheelScrollListener>();

    WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Each row is 36dp tall and the text is 16dp; onMeasure, onDraw and the touch steps all
        // use this row height.
        itemHeight = (int) (36 * density);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    abstract void notifyScrollStart(WheelScrollListener listener);

    abstract void notifyScrollEnd(WheelScrollListener listener);

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Applies the current index again so that it is clamped or wrapped into the new adapter's
        // range.
        setCurrentItem(currentItem);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /**
     * Label drawn after the current item's text, e.g. a unit.
     */
    public void setName(String name) {
        this.name = name;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        // Changing this does not re-wrap currentItem or redraw; the new setting is used from the
        // next setCurrentItem or draw.
        this.cyclic = cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter, or an adapter whose count is 0 or less, the index is stored unchanged.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0) {
            // Example with count 12: when cyclic, -1 gives (-1 % 12 + 12) % 12 = 11; when not
            // cyclic, -1 becomes 0 and 14 becomes 11.
            index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        invalidate();
    }

    public void addScrollingListener(WheelScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the row height times the number of visible items, for example 5 x 36dp =
        // 180dp, unless the parent's spec forces another size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        // One extra item is drawn past each edge so that rows sliding in during a drag are already
        // there; with 5 visible items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (i == 0 && name != null) {
                text = text + name;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text vertically on its row.
            float y = centerY + i * itemHeight + dragOffset - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops the parent from intercepting the rest of the gesture, so a scrolling
                // parent does not take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener listener : listeners) {
                        notifyScrollStart(listener);
                    }
                }
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // A downward drag (positive offset) moves to earlier items. Example: with
                // itemHeight 72px, an offset of 150 gives steps 2, so currentItem drops by 2 and
                // 6px are left.
                int steps = (int) (dragOffset / itemHeight);
                if (steps != 0) {
                    setCurrentItem(currentItem - steps);
                    dragOffset -= steps * itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the remainder is rounded: 40 of 72px moves one more item, while 30px
                // stays on the current one.
                setCurrentItem(currentItem - Math.round(dragOffset / itemHeight));
                dragOffset = 0;
                if (scrolling) {
                    scrolling = false;
                    for (WheelScrollListener listener : listeners) {
                        notifyScrollEnd(listener);
                    }
                }
                break;
            default:
                break;
        }
        // Returns true for every event, so the wheel receives the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }
}
