/*
 * Adapts DelegateAdapter to lists with a single row layout by registering one delegate that claims
 * every item and forwards binding to the subclass's convert.
 */
package com.dormenex.client.adapter2;

import android.content.Context;

import java.util.List;

public abstract class SingleTypeAdapter<T> extends DelegateAdapter<T> {
    public SingleTypeAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        // Because this delegate matches all items, the adapter reports one view type and never
        // throws for a missing match.
        addItemViewDelegate(new ItemViewDelegate<T>() {

            @Override
            public int getItemLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // Forwards to the subclass; SingleTypeAdapter.this is needed because the anonymous class has
                // its own convert.
                SingleTypeAdapter.this.convert(holder, t, position);
            }

        });
    }

    @Override
    protected abstract void convert(ViewHolder holder, T item, int position);
}
