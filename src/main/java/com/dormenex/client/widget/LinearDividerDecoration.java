/*
 * Draws a divider drawable between the items of a linear RecyclerView and reserves room for it. A
 * vertical list gets a full-width line under each item, and a horizontal list a full-height line
 * to the right of each item. The orientation given at construction must be one of the two
 * LinearLayoutManager values, and it picks both the draw method and the offset.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration
{
	private Drawable divider;
	private int orientation;

	public LinearDividerDecoration(Context context, int orientation , int ID)
	{
		divider =context.getResources().getDrawable(ID);
		setOrientation(orientation);
	}

	public void setOrientation(int orientation)
	{
		// Any other value throws, so orientation always holds one of the two constants.
		if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL)
		{
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent)
	{
		// onDraw paints before the children, so the divider sits beneath the item content.
		if (orientation == LinearLayoutManager.VERTICAL)
		{
			drawHorizontal(c, parent);
		}
		else
		{
			drawVertical(c, parent);
		}
	}

	public void drawHorizontal(Canvas c, RecyclerView parent)
	{
		// Spans the list's padded width; a divider is drawn after every visible child, the last
		// one included.
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	public void drawVertical(Canvas c, RecyclerView parent)
	{
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
	{
		if (orientation == LinearLayoutManager.VERTICAL)
		{
			// Reserves a gap equal to the drawable's intrinsic size after each item, matching
			// where the draw methods paint.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}
		else
		{
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}
}
