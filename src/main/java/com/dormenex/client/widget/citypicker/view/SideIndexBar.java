/*
 * Draws a vertical column of index labels and reports which one the finger is over.
 * setFirstLetterList fills letters, onSizeChanged splits the height into equal slots, and onDraw
 * centres each label in its slot. onTouchEvent maps the touch y to a slot, highlights it, shows it
 * in the optional overlay and calls the listener. letters stays null until setFirstLetterList
 * runs, and onSizeChanged and onDraw read its size, so that call must come before layout.
 */
package com.dormenex.client.widget.citypicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.widget.citypicker.CityPickerDialogFragment;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧字母侧边栏
 *
 */
public class SideIndexBar extends View {

    /**
     * 字母表
     */
    private static final String[] indexLetters = new String[] {
		"\u5b9a\u4f4d", "\u70ed\u95e8", "A", "B", "C", "D", "E", "F",
		"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
	};
    private TextView overlayView;
    private int viewWidth;
    private int viewHeight;
    private int textSize;
    private int normalColor;
    private int selectedColor;
    private Paint normalPaint;
    private Paint selectedPaint;
    /**
     * -1 means no slot is highlighted; touches set it, and UP or CANCEL reset it.
     */
    private int selectedIndex = -1;
    private float letterHeight;
    private float topOffset;
    private OnLetterChangeListener letterChangeListener;
    private List<String> letters;
    private List<String> customLetters;
	private int navigationBarHeight;
	
	public void setNavigationBarHeight(int navigationBarHeight) {
		this.navigationBarHeight = navigationBarHeight;
	}

    public SideIndexBar(Context context) {
        this(context, null);
    }


    public SideIndexBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SideIndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context);
    }


	/**
	 * 设置列表里面出现的分组字母集;
	 * 每次更换数据源的时候，记得再次调用此方法来刷新字母区域
	 */
    public void setFirstLetterList(List<String> letterList) {
		this.customLetters = letterList;
    	letters = new ArrayList<>();
    	// In local-data mode the fixed 29-entry indexLetters is used and the passed list is
    	// ignored. Otherwise a null or empty list leaves letters empty, so nothing is drawn and
    	// touches select nothing.
    	if (CityPickerDialogFragment.useLocalData) {
			letters.addAll(Arrays.asList(indexLetters));
		} else if (this.customLetters != null && !this.customLetters.isEmpty()) {
			letters.addAll(this.customLetters);
		}
	}


    private void initAttributes(Context context) {
        // One TypedValue is reused for three theme attributes; the theme must define each one,
        // since its resourceId is read straight back as a dimension or color.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.cpIndexBarTextSize, typedValue, true);
        textSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);
        context.getTheme().resolveAttribute(R.attr.cpIndexBarNormalTextColor, typedValue, true);
        normalColor = context.getResources().getColor(typedValue.resourceId);
        context.getTheme().resolveAttribute(R.attr.cpIndexBarSelectedTextColor, typedValue, true);
        selectedColor = context.getResources().getColor(typedValue.resourceId);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(normalColor);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(selectedColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lettersSize = letters.size();
        for (int i = 0; i < lettersSize; i++) {
            String letter = letters.get(i);
            Paint.FontMetrics fontMetrics = normalPaint.getFontMetrics();
            float x = (viewWidth - normalPaint.measureText(letter)) / 2.0f;
            // The baseline is the slot centre, letterHeight / 2 + letterHeight * i + topOffset,
            // shifted by half the glyph box height minus its bottom, which centres the text box in
            // slot i.
            float y = (letterHeight / 2.0f) + ((fontMetrics.bottom - fontMetrics.top) / 2.0f) - fontMetrics.bottom + (letterHeight * i) + topOffset;
            if (i == selectedIndex) {
                canvas.drawText(letter, x, y, selectedPaint);
            } else {
                canvas.drawText(letter, x, y, normalPaint);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
		// A height change of exactly navigationBarHeight takes the new h. Any other change keeps
		// the larger of the current and old height, so it never shrinks the bar. On first layout
		// oldh is 0, which gives the new height.
		if (Math.abs(h - oldh) == navigationBarHeight) {
			viewHeight = h;
		} else {
			viewHeight = Math.max(getHeight(), oldh);
		}
		if (letters.size() > 0) {
			// This is integer division, so the slots may not fill the height, and topOffset
			// centres the remainder: a height of 1000 with 29 letters gives letterHeight 34, slots
			// covering 986 and topOffset 7.
			letterHeight = viewHeight / letters.size();
			topOffset = (viewHeight - letterHeight * letters.size()) / 2.0f;
		}
    }


	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		performClick();
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				selectedIndex = -1;
				if (overlayView != null) {
					overlayView.setVisibility(View.GONE);
				}
				invalidate();
				break;

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				int lettersSize = letters.size();
				// The slot is y / letterHeight, clamped to the first and last entries. With an
				// empty list letterHeight is 0, the clamp yields -1 or 0, and the range check
				// below keeps the listener from firing.
				int selected = (int) (y / letterHeight);
				if (selected < 0) {
					selected = 0;
				} else if (selected >= lettersSize) {
					selected = lettersSize - 1;
				}
				// The listener fires only when the slot changes, so sliding within one slot calls
				// it once. With no listener set there is no highlight or overlay update either.
				if (letterChangeListener != null && selected >= 0 && selected < lettersSize && selected != selectedIndex) {
					selectedIndex = selected;
					if (overlayView != null) {
						overlayView.setVisibility(View.VISIBLE);
						overlayView.setText(letters.get(selectedIndex));
					}
					letterChangeListener.onLetterChanged(letters.get(selectedIndex), selectedIndex);
					invalidate();
				}
				break;
		}
        // Returning true for every action keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }


    public SideIndexBar setOverlayView(TextView overlayView) {
        this.overlayView = overlayView;
        return this;
    }


    public SideIndexBar setOnLetterChangeListener(OnLetterChangeListener changeListener) {
        this.letterChangeListener = changeListener;
        return this;
    }


    public interface OnLetterChangeListener {

        /**
         * 触摸字母表时回调
         * @param letter 触摸到的字母
         * @param position 字母在表中的位置
         */
        void onLetterChanged(String letter, int position);

    }
}
