/*
 * TextView that reports taps on its right compound drawable to a DrawableRightListener; with no
 * right listener set, touches are handled as in a plain TextView.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XTextView extends AppCompatTextView {

    final int indexLeft = 0;
    final int indexTop = 1;
    final int indexRight = 2;
    final int indexBottom = 3;
    private DrawableLeftListener leftListener;
    private DrawableRightListener rightListener;


    public XTextView(Context context) {
        super(context);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableLeftListener(DrawableLeftListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setDrawableRightListener(DrawableRightListener rightListener) {
        this.rightListener = rightListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (rightListener != null) {

                // Index 2 of getCompoundDrawables() is the right drawable.
                Drawable drawableRight = getCompoundDrawables()[2];
                // The hit zone is the drawable's width measured from the view's right edge, with
                // no padding subtracted: with width 300 and a 48 px drawable, x of 252 or more
                // counts.
                if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
                    rightListener.onDrawableRightClick(this);
                }
                // The down event is consumed whether or not it hit the drawable, so while a right
                // listener is set TextView's own handling never receives ACTION_DOWN.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableLeftListener {
    }

    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }

}
