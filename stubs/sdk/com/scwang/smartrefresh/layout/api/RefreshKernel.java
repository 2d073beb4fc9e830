// Stand-in for SmartRefreshLayout 1.0's com.scwang.smartrefresh.layout.api.RefreshKernel (handed to onInitialized).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
