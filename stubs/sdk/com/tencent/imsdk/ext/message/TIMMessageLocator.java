// Stand-in for the Tencent IM SDK's TIMMessageLocator: names one message by seq, rand and time.
package com.tencent.imsdk.ext.message;

import com.tencent.imcore.MessageLocator;

public class TIMMessageLocator {
	private final MessageLocator locator;

	public TIMMessageLocator(MessageLocator locator) {
		this.locator = locator;
	}

	public long getSeq() {
		return locator.getSeq();
	}

	public long getRand() {
		return locator.getRand();
	}

	public long getTimestamp() {
		return locator.getTime();
	}
}
