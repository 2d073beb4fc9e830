// Stand-in for the Tencent IM SDK's TIMVideoElem: a video file.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
	private String videoPath;

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.Video;
	}
}
