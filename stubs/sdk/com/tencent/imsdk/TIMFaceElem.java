// Stand-in for the Tencent IM SDK's TIMFaceElem: one emoji, by its index.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.Face;
	}
}
