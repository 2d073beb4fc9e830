// Stand-in for the Tencent IM SDK's TIMMessageExt: local changes to one message.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
	private final TIMMessage message;

	public TIMMessageExt(TIMMessage message) {
		this.message = message;
	}

	public int getCustomInt() {
		return message.getCustomInt();
	}

	public void setCustomInt(int value) {
		message.setCustomInt(value);
	}

	public boolean remove() {
		return message.remove();
	}

	public boolean checkEquals(TIMMessageLocator locator) {
		return message.checkEquals(locator);
	}
}
