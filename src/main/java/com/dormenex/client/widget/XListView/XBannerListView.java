package com.dormenex.client.widget.XListView;

/**
 * Callbacks of the home lists that scroll a banner under a see-through title bar.
 */
public final class XBannerListView {

    private XBannerListView() {
    }

    /**
     * alpha: 0 (banner fully shown) to 255 (banner scrolled under the title); offset: the
     * banner's visible height less its full height (above 0 while the list is pulled down).
     */
    public interface TitleColorListener {
        void onTitleColorChanged(int alpha, int offset);
    }

    /**
     * Refresh callbacks under the list's own names.
     */
    public interface BannerListener extends XListView.XListViewListener {
    }

    public interface BannerRefreshListener {
        void onPullRefresh();

        void onPullLoadMore();
    }
}
