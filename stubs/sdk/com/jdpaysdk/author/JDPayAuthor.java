// Stand-in for the JD Pay SDK's com.jdpaysdk.author.JDPayAuthor: the JD Pay cashier is not on this device, so nothing is
// paid and no result comes back.
package com.jdpaysdk.author;

import android.app.Activity;

public class JDPayAuthor {
	public void author(Activity activity, String orderId, String merchant, String appId, String signData, String extraInfo) {
	}
}
