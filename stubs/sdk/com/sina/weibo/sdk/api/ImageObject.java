// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject: the picture of a post to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	private Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		image = bitmap;
	}
}
