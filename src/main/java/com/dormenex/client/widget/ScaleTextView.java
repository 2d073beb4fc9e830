/*
 * Shrinks a TextView's font until a string fits the width set in the layout XML. The two-argument
 * constructor reads that width and converts it to pixels. setScaleText resets the paint to the
 * size captured at construction and steps it down one pixel at a time, so each call starts again
 * from the original size.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dormenex.client.comm.StringUtils;

/**
 * 调整textview的字号大小,使给定的字符串显示在textview的宽度以内
 *
 */
public class ScaleTextView extends TextView {

	/**
	 * Stays 0 unless layout_width is given in dip and the two-argument constructor ran; at 0,
	 * setScaleText keeps the original size.
	 */
	private float layoutWidth;
	private float originalTextSize;
	private String androidNamespace = "http://schemas.android.com/apk/res/android";

	public ScaleTextView(Context context) {
		super(context);
		originalTextSize = getPaint().getTextSize();
	}

	public ScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readLayoutWidth(context, attrs);
		originalTextSize = getPaint().getTextSize();
	}
	
	public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		originalTextSize = getPaint().getTextSize();
	}

	/**
	 * 通过attribute获取textview的layout_width
	 * @param context
	 * @param attrs
	 */
	private void readLayoutWidth(Context context, AttributeSet attrs) {
		String layoutWidthStr = attrs.getAttributeValue(androidNamespace, "layout_width");

		// only deal with the condition of using dip
		if (!TextUtils.isEmpty(layoutWidthStr) && layoutWidthStr.contains("dip")) {
			layoutWidthStr = layoutWidthStr.substring(0, layoutWidthStr.indexOf("dip"));

			layoutWidth = (float) StringUtils.toInt(layoutWidthStr, 0);
			layoutWidth = dpToPx(context, layoutWidth);
		}
	}

	/**
	 * 动态缩小textview的字号,直到文字宽度小于textview的宽度
	 * @param text
	 */
	public void setScaleText(String text) {
		getPaint().setTextSize(originalTextSize);
		setText(text);

		float textSizeDelta = originalTextSize;
		// The text fits when it measures at most layoutWidth minus 20 px, so a width of 300 needs
		// 280 or less; the size never drops below 1.
		while (layoutWidth > 0 && textSizeDelta > 1 && (layoutWidth - 20) < getPaint().measureText(getText().toString())) {
			textSizeDelta -= 1;
			getPaint().setTextSize(textSizeDelta);
		}
		setText(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * dp to pix
	 * @param context
	 * @param dp Dp
	 * @return px
	 */
	public static float dpToPx(Context context, float dp) {
		// Rounds to whole pixels: 100 dp at density 1.5 gives 150.5, which is truncated to 150.
		return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5F);
	}
}
