// Stand-in for BaseRecyclerViewAdapterHelper's com.chad.library.adapter.base.BaseMultiItemQuickAdapter: the row
// layout follows each item's MultiItemEntity type.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
	private final SparseIntArray layouts = new SparseIntArray();

	public BaseMultiItemQuickAdapter(List<T> data) {
		super(data);
	}

	@Override
	protected int getDefItemViewType(int position) {
		T item = getItem(position);
		return item != null ? item.getItemType() : -255;
	}

	@Override
	protected int getLayoutId(int viewType) {
		return layouts.get(viewType, -404);
	}

	protected void addItemType(int type, int layoutResId) {
		layouts.put(type, layoutResId);
	}
}
