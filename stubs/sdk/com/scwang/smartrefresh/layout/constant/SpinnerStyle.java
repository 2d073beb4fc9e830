// Stand-in for SmartRefreshLayout 1.0's com.scwang.smartrefresh.layout.constant.SpinnerStyle.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
	Translate
}
