// Stand-in for SmartRefreshLayout 1.0's com.scwang.smartrefresh.layout.api.RefreshLayout (the members the app calls).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public interface RefreshLayout {
	RefreshLayout setEnableLoadmore(boolean enable);

	RefreshLayout setEnableRefresh(boolean enable);

	RefreshLayout setEnableFooterTranslationContent(boolean enable);

	RefreshLayout setDisableContentWhenLoading(boolean disable);

	RefreshLayout setEnableAutoLoadmore(boolean enable);

	RefreshLayout setLoadmoreFinished(boolean finished);

	RefreshLayout setRefreshFooter(RefreshFooter footer);

	RefreshLayout setEnablePureScrollMode(boolean enable);

	RefreshLayout setEnableScrollContentWhenLoaded(boolean enable);

	RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

	RefreshLayout finishRefresh();

	RefreshLayout finishLoadmore();

	RefreshLayout finishLoadmore(boolean success);

	boolean isLoadmoreFinished();
}
