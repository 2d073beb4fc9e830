package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home screens' list: pinned section rows (the tab row), a banner that scrolls under a
 * see-through title bar whose opacity follows it, and refresh callbacks.
 */
public class PinnedSectionHomeListView extends PinnedSectionListView {
    private View banner;
    private int titleHeight;
    private XBannerListView.TitleColorListener titleColorListener;
    private int selectionRadioButtonType;

    public PinnedSectionHomeListView(Context context) {
        super(context);
    }

    public PinnedSectionHomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionHomeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setXListViewListener(final XBannerListView.BannerRefreshListener listener) {
        setXListViewListener(new XListViewListener() {
            @Override
            public void onRefresh() {
                listener.onPullRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onPullLoadMore();
            }
        });
    }

    public void setPinnedEnabled(boolean enabled) {
        setSectionPinEnable(enabled);
    }

    /**
     * Pins section rows below a title bar of this height instead of at the very top.
     */
    public void setOffsetWithTop(int offset) {
        pinnedTopOffset = offset;
        invalidate();
    }

    public void refreshPinnedSection() {
        resetPinnedView();
    }

    /**
     * True while the list builds its pinned row from the adapter, so the adapter can restore the
     * row's state without reporting it as a user's choice.
     */
    public boolean getNewBySelfFlag() {
        return isCreatingPinnedView();
    }

    public void setSelectionRidioButtonType(int type) {
        selectionRadioButtonType = type;
    }

    public int getSelectionRidioButtonType() {
        return selectionRadioButtonType;
    }

    /**
     * All pages are loaded: the footer shows the no-more text once loading is turned off.
     */
    public void setLoadFinished(boolean finished) {
        setNoMore(finished);
    }

    public void setBanner(View banner) {
        this.banner = banner;
    }

    public void setTitleHeight(int height) {
        titleHeight = height;
    }

    public void setTitleColorListener(XBannerListView.TitleColorListener listener) {
        titleColorListener = listener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (titleColorListener == null) {
            return;
        }
        // Alpha rises from 0 to 255 as the banner's visible part shrinks to the title's height.
        int bannerHeight = banner != null ? banner.getMeasuredHeight() : getResources().getDisplayMetrics().heightPixels;
        int[] location = new int[2];
        int[] own = new int[2];
        getLocationOnScreen(own);
        if (banner == null) {
            location = own;
        } else if (banner.getParent() != null) {
            banner.getLocationOnScreen(location);
        } else {
            // A set banner that the list has detached has scrolled off above the list's top.
            location[1] = own[1] - bannerHeight;
        }
        int visible = location[1] - own[1] + bannerHeight - titleHeight;
        int height = bannerHeight - titleHeight;
        int alpha;
        if (visible <= 0) {
            alpha = 255;
        } else if (visible >= height || height <= 0) {
            alpha = 0;
        } else {
            alpha = (int) (255 * (1 - visible / (float) height));
        }
        titleColorListener.onTitleColorChanged(alpha, visible - height);
    }

    /**
     * Implemented by the home adapters: which view types are pinned section rows.
     */
    public interface HomeSectionCallback extends PinnedViewTypeChecker {
    }
}
