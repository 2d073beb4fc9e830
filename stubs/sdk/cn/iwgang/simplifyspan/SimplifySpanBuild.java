// Stand-in for SimplifySpan's cn.iwgang.simplifyspan.SimplifySpanBuild: joins plain and special text into one styled
// text for a TextView, making its clickable pieces work.
package cn.iwgang.simplifyspan;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

public class SimplifySpanBuild {
	private final TextView textView;
	private final SpannableStringBuilder builder = new SpannableStringBuilder();
	private boolean clickable;

	public SimplifySpanBuild(Context context, TextView textView) {
		this.textView = textView;
	}

	public SimplifySpanBuild append(String text) {
		if (!TextUtils.isEmpty(text)) {
			builder.append(text);
		}
		return this;
	}

	public SimplifySpanBuild append(SpecialTextUnit unit) {
		if (unit != null && !TextUtils.isEmpty(unit.getText())) {
			int start = builder.length();
			builder.append(unit.getText());
			clickable |= unit.applySpans(builder, start, textView);
		}
		return this;
	}

	public SpannableStringBuilder build() {
		if (clickable && textView != null) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		return builder;
	}
}
