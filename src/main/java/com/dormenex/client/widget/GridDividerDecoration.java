/*
 * Draws a divider drawable along the bottom and right edge of each visible grid cell and reserves
 * matching space for each item. getItemOffsets uses the span count and item total to work out
 * whether an item sits in the last row or last column, and drops the bottom or right gap there.
 * The two draw methods paint after every visible child without those checks. Drawing happens in
 * onDrawOver, so the dividers are painted over the items.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration
{

	private Drawable drawable;

	public GridDividerDecoration(Context context , int ID)
	{
		drawable = context.getResources().getDrawable(ID);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		// 绘制横分割线
		drawHorizontal(c, parent);
		// 绘制竖分割线
		drawVertical(c, parent);
	}

	/**
	 * 获取某个展示RecyclerView的span
	 */
	private int getSpanCount(RecyclerView recyclerView)
	{
		// Stays -1 for any other layout manager; the row and column checks then fall through to
		// false, so every item gets both gaps.
		int spanCount = -1;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager)
		{
			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		}
		else if (layoutManager instanceof StaggeredGridLayoutManager)
		{
			spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
		}
		return spanCount;
	}

	/**
	 * 绘制横分割线，即水平分割线
	 */
	public void drawHorizontal(Canvas canvas, RecyclerView parent)
	{
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int left = child.getLeft() - params.leftMargin;
			// The line is widened by the divider width so it also covers the corner where it meets
			// the vertical line to its right.
			int right = child.getRight() + params.rightMargin + drawable.getIntrinsicWidth();
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + drawable.getIntrinsicHeight();
			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);
		}
	}

	/**
	 * 绘制竖分割线，即垂直分割线
	 */
	public void drawVertical(Canvas canvas, RecyclerView parent)
	{
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int top = child.getTop() - params.topMargin;
			final int bottom = child.getBottom() + params.bottomMargin;
			final int left = child.getRight() + params.rightMargin;
			final int right = left + drawable.getIntrinsicWidth();
			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);
		}
	}

	private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount)
	{
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager)
		{
			// Every spanCount-th item ends a row: with 3 spans, positions 2, 5 and 8 are in the
			// last column.
			if ((pos + 1) % spanCount == 0)
			{
				// 如果是最后一列，则不需要绘制右边
				return true;
			}
		}
		else if (layoutManager instanceof StaggeredGridLayoutManager)
		{
			int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
			if (orientation == StaggeredGridLayoutManager.VERTICAL)
			{
				if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
				{
					return true;
				}
			}
			else
			{
				// For horizontal staggered grids the item total is rounded down to a multiple of
				// the span count, and anything at or past it counts as last column. For example,
				// 10 items over 3 spans gives 9, so only position 9 qualifies.
				childCount = childCount - childCount % spanCount;
				if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
					return true;
			}
		}
		return false;
	}

	private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount)
	{
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager)
		{
			// The same rounding applies to rows: 10 items over 3 spans marks only position 9. With
			// 9 items the cutoff is 9 itself, so no position counts as last row.
			childCount = childCount - childCount % spanCount;
			if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
				return true;
		}
		else if (layoutManager instanceof StaggeredGridLayoutManager)
		{
			int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
			// StaggeredGridLayoutManager 且纵向滚动
			if (orientation == StaggeredGridLayoutManager.VERTICAL)
			{
				childCount = childCount - childCount % spanCount;
				// 如果是最后一行，则不需要绘制底部
				if (pos >= childCount)
					return true;
			}
			else
			{
				// 如果是最后一行，则不需要绘制底部
				if ((pos + 1) % spanCount == 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
	{
		int spanCount = getSpanCount(parent);
		int childCount = parent.getAdapter().getItemCount();
		// The row check runs first, so an item in both the last row and the last column gets only
		// a right gap.
		if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
		{
			outRect.set(0, 0, drawable.getIntrinsicWidth(),0);
		}
		else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
		{
			outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
		}
		else
		{
			outRect.set(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		}
	}
}
