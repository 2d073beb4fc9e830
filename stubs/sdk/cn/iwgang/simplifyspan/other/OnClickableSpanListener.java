// Stand-in for SimplifySpan's cn.iwgang.simplifyspan.other.OnClickableSpanListener: a tap on a clickable piece of text.
package cn.iwgang.simplifyspan.other;

import android.widget.TextView;

public interface OnClickableSpanListener {
	void onClick(TextView tv, String clickText);
}
