/*
 * Builds the overlay graphics in code. createRoundedBackground returns a new rounded, stroked
 * GradientDrawable on every call. getImageBytes draws the close image once on a 100x100 bitmap,
 * compresses it to PNG and keeps the bytes in closeImage for later calls.
 */
package com.renrovel.push;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.ByteArrayOutputStream;

/**
 * Drawables and images of the overlay windows, drawn in code.
 */
public class ImageResources {

	/**
	 * Null until the first getImageBytes call with "closeImage"; after that the same array is
	 * returned on every such call.
	 */
	private static byte[] closeImage;

	public static Drawable createRoundedBackground(int fillColor, int strokeColor, int strokeWidth) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(12);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	/** PNG bytes of the named image ("closeImage": a white cross on a red disc); empty if unknown. */
	public static synchronized byte[] getImageBytes(String name) {
		if (!"closeImage".equals(name)) {
			return new byte[0];
		}
		// The method is synchronized, so when two callers arrive first at the same time the image
		// is still drawn only once.
		if (closeImage == null) {
			Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.parseColor("#BBFF0000"));
			canvas.drawCircle(50, 50, 48, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(8);
			canvas.drawLine(30, 30, 70, 70, paint);
			canvas.drawLine(70, 30, 30, 70, paint);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The bitmap is recycled only after compress has written the PNG, because the cached
			// bytes are all that is kept.
			bmp.recycle();
			closeImage = out.toByteArray();
		}
		return closeImage;
	}
}
