// Stand-in for SimplifySpan's cn.iwgang.simplifyspan.unit.SpecialTextUnit: a piece of text with its own colour, maybe
// clickable; applySpans puts it into the built text.
package cn.iwgang.simplifyspan.unit;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class SpecialTextUnit {
	private final String text;
	private SpecialClickableUnit clickableUnit;
	private int textColor;

	public SpecialTextUnit(String text) {
		this.text = text;
	}

	public SpecialTextUnit setClickableUnit(SpecialClickableUnit clickableUnit) {
		this.clickableUnit = clickableUnit;
		return this;
	}

	public SpecialTextUnit setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public String getText() {
		return text;
	}

	/** Sets this unit's spans on builder from start; true when it is clickable. */
	public boolean applySpans(SpannableStringBuilder builder, int start, final TextView textView) {
		int end = start + text.length();
		if (textColor != 0) {
			builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		final SpecialClickableUnit unit = clickableUnit;
		if (unit == null) {
			return false;
		}
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (unit.listener != null) {
					unit.listener.onClick(textView, text);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				if (textColor != 0) {
					ds.setColor(textColor);
				}
				ds.setUnderlineText(unit.showUnderline);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return true;
	}
}
