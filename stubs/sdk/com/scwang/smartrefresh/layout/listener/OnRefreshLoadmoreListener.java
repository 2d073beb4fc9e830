// Stand-in for SmartRefreshLayout 1.0's com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
