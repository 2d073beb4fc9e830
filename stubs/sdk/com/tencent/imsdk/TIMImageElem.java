// Stand-in for the Tencent IM SDK's TIMImageElem: an image file; level 0 is the original, 1 the compressed one.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
	private String path;
	private int level = 1;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.Image;
	}
}
