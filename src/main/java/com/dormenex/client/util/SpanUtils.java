/*
 * Builds a SpannableStringBuilder through a chain of calls: each append adds a piece and records
 * where it starts, and each setter spans from that start to the current end. A setter therefore
 * styles only the piece appended just before it. The one builder is shared by every call, and
 * create returns that same instance, so calls made after create still change the returned text.
 */
package com.dormenex.client.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;

import com.dormenex.client.comm.AppContext;

/**
 * Builds styled text piece by piece. Each setter styles the piece appended last.
 */
public class SpanUtils {

	private final SpannableStringBuilder builder = new SpannableStringBuilder();
	/**
	 * Start offset of the last appended piece; it is 0 before any append.
	 */
	private int start;

	private SpanUtils add(CharSequence text, Object span) {
		start = builder.length();
		// A null text appends nothing, yet start still moves to the end, so a following setter
		// spans an empty range.
		builder.append(text == null ? "" : text);
		if (span != null) {
			builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	private SpanUtils style(Object span) {
		builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public SpanUtils append(CharSequence text) {
		return add(text, null);
	}

	/** A blank gap of the given width in pixels. */
	public SpanUtils appendSpace(final int px) {
		// One space whose width this span reports as px; draw paints nothing, so the gap stays
		// blank.
		return add(" ", new ReplacementSpan() {
			@Override
			public int getSize(Paint paint, CharSequence text, int from, int to, Paint.FontMetricsInt fm) {
				return px;
			}

			@Override
			public void draw(Canvas canvas, CharSequence text, int from, int to, float x, int top, int y, int bottom, Paint paint) {
			}
		});
	}

	/** align is an ImageSpan alignment: 0 bottom, 1 baseline, 2 center. */
	public SpanUtils appendImage(Drawable drawable, int align) {
		if (drawable == null) {
			return this;
		}
		// A drawable starts with empty bounds and would take no room, so it is sized to its
		// intrinsic width and height here.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// U+FFFC, the object replacement character, is the placeholder the image covers. A null
		// drawable returns early with start unchanged, so a setter called next styles the previous
		// piece.
		return add("\uFFFC", new ImageSpan(drawable, align));
	}

	public SpanUtils appendImage(int resId, int align) {
		return appendImage(AppContext.getContext().getResources().getDrawable(resId), align);
	}

	public SpanUtils appendImage(int resId) {
		return appendImage(resId, ImageSpan.ALIGN_BOTTOM);
	}

	public SpanUtils setForegroundColor(int color) {
		return style(new ForegroundColorSpan(color));
	}

	public SpanUtils setFontSize(int px) {
		return style(new AbsoluteSizeSpan(px));
	}

	public SpanUtils setAlign(Layout.Alignment align) {
		return style(new AlignmentSpan.Standard(align));
	}

	public SpannableStringBuilder create() {
		return builder;
	}
}
