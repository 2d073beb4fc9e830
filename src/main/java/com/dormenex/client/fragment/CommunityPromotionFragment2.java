/*
 * Shows a paged list of community promotions with pull-to-refresh and throttled load-more, and
 * opens a promotion's detail screen when a row is tapped. loadPromotions always fetches page 1,
 * and loadMorePromotions fetches the next page. Both feed showPromotionResult, which replaces or
 * appends rows and decides whether more pages can be loaded. A refresh also asks for the
 * advertising list and posts it on EventBus. After each page-1 load, the host set through
 * setHostFragment learns whether the list is empty, and visibility changes are reported to the
 * statistics trackers.
 */
package com.dormenex.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ActiveListTask;
import com.dormenex.api.request.AdvertisingListRequest;
import com.dormenex.api.result.CommunityAdvertisingListResult;
import com.dormenex.api.result.CommunityPromotionListResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommunityPromotionAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.ui.CommunityPromotionDetailActivity;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.ListViewScrollListener;
import com.dormenex.client.widget.ScrollStateListener;
import com.dormenex.client.widget.SlidingMenu;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListViewCommunity;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

public class CommunityPromotionFragment2 extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, SlidingMenu.ExpandStateListener, XListViewCommunity.XListViewCommunityListener {

    private View rootView;
    private XListViewCommunity listView;
    private CommunityPromotionAdapter adapter;
    /**
     * One list for the fragment's lifetime, handed to the adapter in initViews and filled in place
     * by showPromotionResult.
     */
    private List<CommunityPromotionListResult.PromotionResult> promotionList = new ArrayList<CommunityPromotionListResult.PromotionResult>();
    private View backTopView;
    /**
     * Page of the latest request: reset to 1 by loadPromotions, raised by loadMorePromotions, and
     * lowered again when that load fails.
     */
    private int pageIndex = 1;
    private ListViewScrollListener scrollListener;
    private boolean backTopLocked = false;
    /**
     * Set through setHostFragment and told after each page-1 load, success or error, whether any
     * promotion is loaded.
     */
    private ScrollStateListener loadStateListener;
    /**
     * Time in milliseconds of the last accepted load-more; it starts at 0 so the first one passes.
     */
    private long lastLoadMoreTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.community_promotion_list, null);

        initViews();

        initListeners();
        // The first load shows the loading indicator; retries and refreshes load without it.
        loadPromotions(true);

        return rootView;
    }

    private void initViews() {
        backTopView = rootView.findViewById(R.id.iv_back_top);
        listView = (XListViewCommunity) rootView.findViewById(R.id.xl_home);
        listView.setNoMoreText(R.string.community_listview_nomore);

        adapter = new CommunityPromotionAdapter(activity);
        adapter.setPromotions(promotionList);
    }

    private void initListeners() {
        listView.setOnScrollListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        listView.setListViewScrollListener(scrollListener);
        backTopView.setOnClickListener(this);
    }

    /**
     * Sets the footer before touching rows. With mTotalPage 4, pages 1 to 3 keep loading enabled
     * and page 4 shows no more. A null result also shows no more, and on page 1 it still empties
     * the list.
     */
    private void showPromotionResult(CommunityPromotionListResult result) {
        if (null != result) {

            if (result.mTotalPage <= pageIndex) {
                listView.showNoMore(true);
                listView.setPullLoadEnable(false);
            } else {
                listView.showNoMore(false);
                listView.setPullLoadEnable(true);
                listView.finishLoadMore();
            }
        } else {
            listView.showNoMore(true);
            listView.setPullLoadEnable(false);
        }

        if (pageIndex == 1) {
            promotionList.clear();
        }

        if (null != result && null != result.mPromotionResultList) {
            List<CommunityPromotionListResult.PromotionResult> promotions = result.mPromotionResultList;
            if (null != promotions && promotions.size() > 0) {
                promotionList.addAll(promotions);
            }
        }
        adapter.setPromotions(promotionList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void retryLoad() {
        // Reloads page 1 without the loading indicator.
        loadPromotions(false);
    }

    /**
     * 加载状态的变化
     */
    public void setHostFragment(ScrollStateListener stateListener) {
        this.loadStateListener = stateListener;
    }

    private void loadPromotions(final boolean isForeground) {
        CallbackRegistry.fireJsonCallbacks(hashCode());
        if (isForeground) {
            showLoading();
        }

        // Every call restarts from page 1, so a refresh drops the pages added by load-more.
        pageIndex = 1;
        ActiveListTask listRequest = new ActiveListTask(pageIndex);
        CallbackRegistry.addJsonCallback(hashCode(), listRequest);
        ApiRequest<CommunityPromotionListResult> request = new ApiRequest<CommunityPromotionListResult>(listRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityPromotionListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityPromotionListResult> responseResult) {
                hideLoading();
                stopListRefresh();
                // A response whose mSuccess is not 1 shows the server-error toast; a null response
                // shows nothing but still reaches the host callback below.
                if (responseResult != null && responseResult.mSuccess == 1) {
                    // 设置列表数据
                    showPromotionResult(responseResult.mData);
                } else if (responseResult != null && responseResult.mSuccess != 1) {
                    ToastHelper.showServerError(responseResult);
                }
                if (loadStateListener != null) {
                    // Called with 2 and the emptiness flag on success and on error alike.
                    loadStateListener.onScrollChanged(2, isListEmpty());
                }
            }

            @Override
            public void onUIError(int statusCode, String errorInfo) {
                if (loadStateListener != null) {
                    loadStateListener.onScrollChanged(2, isListEmpty());
                }
                hideLoading();
                stopListRefresh();
            }
        }, CommunityPromotionListResult.class);
    }

    private boolean isListEmpty() {
        return promotionList == null || promotionList.size() == 0;
    }

    private void loadMorePromotions() {
        // Raised before the request so showPromotionResult compares mTotalPage with the page just
        // loaded; a non-success result or an error lowers it again, so the same page is retried.
        pageIndex++;
        ActiveListTask listRequest = new ActiveListTask(pageIndex);
        CallbackRegistry.addJsonCallback(hashCode(), listRequest);
        ApiRequest<CommunityPromotionListResult> request = new ApiRequest<CommunityPromotionListResult>(listRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityPromotionListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityPromotionListResult> responseResult) {
                stopListRefresh();
                if (responseResult != null && responseResult.mSuccess == 1) {
                    // 设置列表数据
                    showPromotionResult(responseResult.mData);
                } else {
                    pageIndex--;
                    ToastHelper.showServerError(responseResult);
                }
            }

            @Override
            public void onUIError(int statusCode, String errorInfo) {
                pageIndex--;
                stopListRefresh();
            }
        }, CommunityPromotionListResult.class);
    }

    /**
     * Ends both the refresh and load-more animations, whichever one started the request; does
     * nothing while listView is unset.
     */
    private void stopListRefresh() {
        if (listView != null) {
            listView.finishRefresh();
            listView.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_back_top:
            listView.smoothScrollToPosition(0);
            break;

        default:
            break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!backTopLocked) {
            // The button shows once the first visible row index passes 5, e.g. at 6, and hides
            // again at 5 or less.
            if (firstVisibleItem > 5) {
                backTopView.setVisibility(View.VISIBLE);
            } else {
                backTopView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The requests are only started here. The header closes at once instead of waiting for
        // their responses, and the adapter is redrawn with the rows it already has.
        loadPromotions(false);
        loadAdvertising();
        adapter.notifyDataSetChanged();
        stopListRefresh();
    }

    @Override
    public void onLoadMore() {
        // A load-more is taken only if more than 2000 ms passed since the last accepted one. With
        // lastLoadMoreTime 10000, a pull at 11500 is dropped and one at 12500 loads the next page;
        // either way the footer animation stops at once.
        if ((System.currentTimeMillis() - lastLoadMoreTime) > 2 * 1000) {
            loadMorePromotions();
            stopListRefresh();
            lastLoadMoreTime = System.currentTimeMillis();
        } else {
            stopListRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header views maps position to an index in promotionList; taps on headers
        // or past the end are ignored.
        int actualIndex = position - (listView != null ? listView.getHeaderViewsCount() : 0);
        if (actualIndex < 0 || actualIndex >= promotionList.size()) {
            return;
        }

        StatisticsReporter.trackEventOnly("Community_Activitylist");

        CommunityPromotionListResult.PromotionResult promotionResult = promotionList.get(actualIndex);
        if (null != promotionResult) {
            // 增加打点信息
            TrackHelper.trackClick(getString(R.string.jiujiu_click_community_activity),
                    getString(R.string.jiujiu_click_community_activity_list));

            // The detail screen gets the id, banner, title and expired flag, and the expired flag
            // is sent as disableJoin.
            Intent detailIt = new Intent(activity, CommunityPromotionDetailActivity.class);
            detailIt.putExtra("PROMOTION_ID", promotionResult.mPromotionId);
            detailIt.putExtra("PROMOTION_IMG", promotionResult.mBannerImage);
            detailIt.putExtra("PROMOTION_TITLE", promotionResult.mPromotionTitle);
            detailIt.putExtra("disableJoin", promotionResult.mHasAlreadyExpire);
            // Started on the host activity with request code 5, the code that onActivityResult
            // checks.
            activity.startActivityForResult(detailIt, 5);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                // A missing extra reads as -1. Only a positive id clears the new mark, and only on
                // the first promotion with that id.
                int promotionId = data.getIntExtra("PROMOTION_ID", -1);
                if (promotionId > 0) {
                    for (CommunityPromotionListResult.PromotionResult promotion : promotionList) {
                        if (promotion.mPromotionId == promotionId) {
                            promotion.mPromotionNew = false;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBecomeHidden() {
        super.onBecomeHidden();
        // Each hide or stop closes the page event that the matching visible or start call opened.
        StatisticsReporter.trackPageClose("Community_Activity");

    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        StatisticsReporter.trackPageOpen("Community_Activity");

    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // Page start reports both a statistics page open and a tracking page name.
        StatisticsReporter.trackPageOpen("Community_Activity");
        // 增加打点信息
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_community_activity));
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        StatisticsReporter.trackPageClose("Community_Activity");
    }

    private void loadAdvertising() {
        // Advertising data is not kept here; a successful result with data goes out on EventBus,
        // and failures are ignored.
        AdvertisingListRequest listRequest = new AdvertisingListRequest();
        CallbackRegistry.addJsonCallback(hashCode(), listRequest);
        ApiRequest<CommunityAdvertisingListResult> request = new ApiRequest<CommunityAdvertisingListResult>(listRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityAdvertisingListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityAdvertisingListResult> responseResult) {
                if (responseResult != null && responseResult.mSuccess == 1
                        && responseResult.mData != null) {
                    EventBus.post(responseResult.mData);
                }
            }

            @Override
            public void onUIError(int statusCode, String errorInfo) {
            }
        }, CommunityAdvertisingListResult.class);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onExpandStateChanged(boolean isMenuExpand, int leftSlide, int rightSlide,
            int containerWidth, int menuWidth) {
    }

    public boolean canSlideLeft() {
        return false;
    }

    public boolean canSlideRight() {
        return false;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
