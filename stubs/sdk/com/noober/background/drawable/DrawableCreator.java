// Stand-in for BackgroundLibrary's com.noober.background.drawable.DrawableCreator: builds a GradientDrawable.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {
	public static class Builder {
		private float mCornersRadius;
		private int mGradientAngle;
		private int[] mGradientColors;

		public Builder setCornersRadius(float cornersRadius) {
			mCornersRadius = cornersRadius;
			return this;
		}

		/** The angle in degrees, a multiple of 45. */
		public Builder setGradientAngle(int gradientAngle) {
			mGradientAngle = gradientAngle;
			return this;
		}

		public Builder setGradientColor(int startColor, int endColor) {
			mGradientColors = new int[]{startColor, endColor};
			return this;
		}

		public Drawable build() {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(mCornersRadius);
			if (mGradientColors != null) {
				GradientDrawable.Orientation[] orientations = {
						GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
						GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
						GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
						GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR};
				drawable.setOrientation(orientations[((mGradientAngle % 360 + 360) % 360) / 45]);
				drawable.setColors(mGradientColors);
			}
			return drawable;
		}
	}
}
