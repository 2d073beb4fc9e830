/*
 * Contract for one row type: its layout, the items it claims, and how it binds them.
 */
package com.dormenex.client.adapter2;

public interface ItemViewDelegate<T> {
    public int getItemLayoutId();

    public boolean isForViewType(T item, int position);

    public void convert(ViewHolder holder, T t, int position);
}
