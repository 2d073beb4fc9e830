// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx: the UnionPay payment plugin is not on this device, so
// startPay answers PLUGIN_NOT_FOUND and no payment is made.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}

	/** The plugin cannot be installed here. */
	public static void installUPPayPlugin(Context context) {
	}
}
