// Stand-in for SimplifySpan's cn.iwgang.simplifyspan.unit.SpecialClickableUnit: makes a piece of text clickable.
package cn.iwgang.simplifyspan.unit;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

public class SpecialClickableUnit {
	final OnClickableSpanListener listener;
	boolean showUnderline;

	public SpecialClickableUnit(OnClickableSpanListener listener) {
		this.listener = listener;
	}

	public SpecialClickableUnit showUnderline() {
		showUnderline = true;
		return this;
	}
}
