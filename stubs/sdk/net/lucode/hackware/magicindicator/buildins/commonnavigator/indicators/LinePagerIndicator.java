// Stand-in for MagicIndicator's commonnavigator.indicators.LinePagerIndicator: a line under the selected title,
// as wide as the title (MODE_MATCH_EDGE) or as its text (MODE_WRAP_CONTENT).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
	public static final int MODE_MATCH_EDGE = 0;
	public static final int MODE_WRAP_CONTENT = 1;

	private int mMode;
	private final float mLineHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mLineRect = new RectF();
	private List<PositionData> mPositionDataList;

	public LinePagerIndicator(Context context) {
		super(context);
		// Fixed at 3dp, since this stub has no setLineHeight.
		mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Rejects MODE_EXACTLY, which MagicIndicator accepts.
	 */
	public void setMode(int mode) {
		if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT) {
			throw new IllegalArgumentException("mode " + mode + " not supported.");
		}
		mMode = mode;
	}

	/**
	 * Keeps only the first colour, while MagicIndicator blends between all given colours as pages
	 * scroll.
	 */
	public void setColors(Integer... colors) {
		if (colors.length > 0) {
			mPaint.setColor(colors[0]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(mLineRect, mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mPositionDataList == null || mPositionDataList.isEmpty()) {
			return;
		}
		PositionData current = mPositionDataList.get(Math.min(position, mPositionDataList.size() - 1));
		PositionData next = mPositionDataList.get(Math.min(position + 1, mPositionDataList.size() - 1));
		float left = mMode == MODE_WRAP_CONTENT ? current.mContentLeft : current.mLeft;
		float right = mMode == MODE_WRAP_CONTENT ? current.mContentRight : current.mRight;
		float nextLeft = mMode == MODE_WRAP_CONTENT ? next.mContentLeft : next.mLeft;
		float nextRight = mMode == MODE_WRAP_CONTENT ? next.mContentRight : next.mRight;
		mLineRect.set(left + (nextLeft - left) * positionOffset, getHeight() - mLineHeight,
				right + (nextRight - right) * positionOffset, getHeight());
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		onPageScrolled(position, 0, 0);
	}

	@Override
	public void onPositionDataProvide(List<PositionData> dataList) {
		mPositionDataList = dataList;
	}
}
