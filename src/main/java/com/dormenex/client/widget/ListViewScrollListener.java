package com.dormenex.client.widget;

/**
 * Single-method callback that receives only the touch's y coordinate, not the event.
 */
public interface ListViewScrollListener {
    /**
     * 告知接口拦截一个触摸操作坐标
     * @param y 事件发生的垂直方向上的纵坐标
     * @return 如果拦截则返回true，否则返回false
     */
    boolean handleListViewScroll(int y);
}
