// Stand-in for the Tencent IM SDK's TIMCustomElem: data the app defines itself.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
	private byte[] data = new byte[0];

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.Custom;
	}
}
