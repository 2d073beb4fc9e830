/*
 * Lists the user's seckill reminders in a pull-to-refresh view whose mode is chosen by each
 * first-page reply. When mSeckillInfo is present it shows a paged product list with a header;
 * otherwise it shows a flat notice list with load-more off. loadFirstPage resets the mode and
 * data, and loadPage appends later pages into the same seckillInfo. pageIndex and loadedPage
 * record the requested and last successful page so a failed request can step back. A product's
 * action button opens it or toggles its reminder on the server, then updates the row and posts a
 * StatusReason event.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CancelPush;
import com.dormenex.api.request.PushList;
import com.dormenex.api.request.SetPush;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SeckillNoticeResult;
import com.dormenex.api.result.SeckillProduct;
import com.dormenex.client.adapter.SeckillNoticeAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.StatusReason;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SeckillNoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    private View backView;
    private TextView titleView;
    private PinnedSectionListView noticeListView;
    private View headerView;

    /**
     * Page most recently requested; reset to 1 by loadFirstPage and stepped back after a failed
     * load.
     */
    private int pageIndex;
    // Page of the last reply that carried data
    private int loadedPage = 0;
    private SeckillNoticeAdapter noticeAdapter;
    /**
     * Mode set by the latest first-page reply; loadPage appends products only while it is true.
     */
    private boolean hasSeckillInfo;
    /**
     * Single accumulator handed to the adapter: first-page loads clear it and later pages append
     * to its product list.
     */
    private SeckillNoticeResult.SeckillInfo seckillInfo;
    /**
     * Notice rows for the mode without seckill info, replaced on each first-page load.
     */
    private List<SeckillNoticeResult.NoticeInfo> noticeList;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_notice);
        findViews();
        initData();
        setupViews();
        loadFirstPage();
    }

    private void findViews() {
        backView = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_info);
        noticeListView = (PinnedSectionListView) findViewById(R.id.notice_listview);
        // Inflated against the list for its layout params but not attached; showSeckillInfo adds
        // it as a list header.
        headerView = LayoutInflater.from(appContext).inflate(R.layout.activity_seckill_notice_header, noticeListView, false);
        emptyView = findViewById(R.id.empty);
    }

    private void initData() {
        noticeAdapter = new SeckillNoticeAdapter(appContext);
        noticeAdapter.setActionClickListener(remindClickListener);
        // Created empty up front so pages can be appended and cleared without null checks.
        seckillInfo = new SeckillNoticeResult.SeckillInfo();
        seckillInfo.mSeckillProducts = new ArrayList<SeckillProduct>();
        noticeList = new ArrayList<SeckillNoticeResult.NoticeInfo>();
    }

    private void setupViews() {
        backView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.seckill_notice_title);
        backView.setOnClickListener(this);
        noticeListView.setOnItemClickListener(this);
        noticeListView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only after a reply reports more pages.
        noticeListView.setPullLoadEnable(false);
        noticeListView.setXListViewListener(this);
        noticeListView.setShadowVisible(false);
    }

    /**
     * Requests page 1 and rebuilds the list from it. A failure shows the server message or a
     * generic error and restores pageIndex to loadedPage, leaving the shown data untouched. For
     * example, with pages 1 to 3 loaded, a failed refresh sets pageIndex back to 3, so the next
     * load-more still asks for page 4.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        PushList push = new PushList(pageIndex);
        CallbackRegistry.addJsonCallback(activity.hashCode(), push);
        ApiRequest request = new ApiRequest<>(push);
        request.setActivity(activity);
        request.request(new ResultCallback<SeckillNoticeResult>() {
            @Override
            public void onUIResult(RootResult<SeckillNoticeResult> result) {
                // Ends both the refresh and load-more indicators before any outcome is handled.
                stopListLoading();
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    pageIndex = loadedPage;
                    return;
                }

                if (result.mData == null) {
                    pageIndex = loadedPage;
                    return;
                }

                loadedPage = pageIndex;
                hasSeckillInfo = result.mData.mSeckillInfo != null;
                if (hasSeckillInfo) {
                    // A refresh replaces the accumulated products rather than adding to them.
                    seckillInfo.mSeckillProducts.clear();
                    seckillInfo.mDescription = null;
                    if (result.mData.mSeckillInfo != null) {
                        seckillInfo.mDescription = result.mData.mSeckillInfo.mDescription;
                        // Load-more stays on while the current page is below mPageCount: page 1 of
                        // 3 enables it, page 3 of 3 disables it.
                        if (pageIndex < result.mData.mSeckillInfo.mPageCount) {
                            noticeListView.setPullLoadEnable(true);
                        } else {
                            noticeListView.setPullLoadEnable(false);
                        }
                        if (result.mData.mSeckillInfo.mSeckillProducts != null) {
                            seckillInfo.mSeckillProducts.addAll(result.mData.mSeckillInfo.mSeckillProducts);
                        }
                    }
                    showSeckillInfo(seckillInfo, true);
                } else {
                    // Without seckill info, the reply's notice rows replace the old ones, and
                    // showNotices then turns load-more off.
                    noticeList.clear();
                    if (result.mData.mNoticeInfo != null) {
                        noticeList.addAll(result.mData.mNoticeInfo);
                    }
                    showNotices(noticeList, true);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                pageIndex = loadedPage;
                stopListLoading();
            }
        }, SeckillNoticeResult.class);
    }

    /**
     * Requests the given page and appends its products; onLoadMore passes pageIndex + 1. A failed
     * reply, a reply without seckill info or an error steps pageIndex back by one. So with
     * pageIndex 2, a failed request for 3 leaves it at 2, and the next load-more asks for 3 again.
     */
    private void loadPage(int page) {
        pageIndex = page;
        PushList push = new PushList(pageIndex);
        CallbackRegistry.addJsonCallback(activity.hashCode(), push);
        ApiRequest request = new ApiRequest<>(push);
        request.setActivity(activity);
        request.request(new ResultCallback<SeckillNoticeResult>() {
            @Override
            public void onUIResult(RootResult<SeckillNoticeResult> result) {
                stopListLoading();
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    pageIndex--;
                    return;
                }

                if (result.mData != null && result.mData.mSeckillInfo != null) {
                    loadedPage = pageIndex;
                    // Products are appended only in the seckill-info mode chosen by the last
                    // first-page load; in notice mode the page is counted as loaded but its data
                    // is not shown.
                    if (hasSeckillInfo) {
                        if (pageIndex < result.mData.mSeckillInfo.mPageCount) {
                            noticeListView.setPullLoadEnable(true);
                        } else {
                            noticeListView.setPullLoadEnable(false);
                        }
                        if (result.mData.mSeckillInfo.mSeckillProducts != null) {
                            seckillInfo.mSeckillProducts.addAll(result.mData.mSeckillInfo.mSeckillProducts);
                        }
                        // Passing false keeps the adapter and header in place and only hands the
                        // grown product list to the adapter.
                        showSeckillInfo(seckillInfo, false);
                    }
                } else {
                    pageIndex = pageIndex - 1;
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                pageIndex--;
                stopListLoading();
            }
        }, SeckillNoticeResult.class);
    }

    private void stopListLoading() {
        noticeListView.stopRefresh();
        noticeListView.stopLoadMore();
    }

    /**
     * Notice mode: on reset it drops the header, reinstalls the adapter and turns load-more off.
     */
    private void showNotices(List<SeckillNoticeResult.NoticeInfo> notices, boolean reset) {
        noticeAdapter.setNoticeList(notices);
        if (reset) {
            noticeListView.removeHeaderView(headerView);
            noticeListView.setEmptyView(emptyView);
            noticeListView.setAdapter(noticeAdapter);
            noticeListView.setPullLoadEnable(false);
        }
    }

    private void showSeckillInfo(SeckillNoticeResult.SeckillInfo seckillInfo, boolean reset) {
        noticeAdapter.setSeckillInfo(seckillInfo);
        if (reset) {
            // Removing before adding keeps a refresh from stacking a second copy of the header.
            noticeListView.removeHeaderView(headerView);
            noticeListView.addHeaderView(headerView);
            noticeListView.setEmptyView(emptyView);
            noticeListView.setAdapter(noticeAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the list's own adapter, which accounts for the header row. Null
        // items and section headers are skipped; sold-out products open the seckill product
        // screen, and the rest open product details.
        SeckillProduct object = (SeckillProduct) adapterView.getAdapter().getItem(position);
        if (object == null || object.mIsHeader) {
            return;
        }

        if (object.mHasSoldOut == 1) {
            openSoldOutProduct(object);
        } else {
            Navigator.openProductDetail(activity, object.mProductId, object.mName, object.mImageUrl);
            StatisticsReporter.trackEventOnly("Page_Reminder_Button-Product");
        }
    }

    private void openSoldOutProduct(SeckillProduct object) {
        Navigator.openSeckillProduct(activity, object);
    }

    private void openProduct(SeckillProduct object) {
        Navigator.openProductDetail(activity, object.mProductId, object.mName, object.mImageUrl);
    }

    /**
     * Cancels the product's reminder on the server. On success it flips the local state and posts
     * a StatusReason whose reason is the activity id and whose status is 1. A failed reply shows a
     * message and changes nothing, and errors are ignored.
     */
    private void cancelNotice(final SeckillProduct product) {
        CancelPush cancel = new CancelPush(product.mActiveId, product.mProductId, product.mName, product.mStartTime);
        ApiRequest request = new ApiRequest<>(cancel);
        request.setActivity(activity);
        request.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    return;
                }
                ToastHelper.showResIdShort(R.string.seckill_notice_cancel_success);
                updateNoticeState(product);
                StatusReason statuse = new StatusReason();
                statuse.reason = product.mActiveId;
                statuse.status = 1;
                EventBus.post(statuse);
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }
        }, EmptyResult.class);
    }

    /**
     * Sets the product's reminder on the server; success and failure are handled as in
     * cancelNotice, including status 1 on the posted event.
     */
    private void setNotice(final SeckillProduct product) {
        SetPush setPush = new SetPush(product.mActiveId, product.mProductId, product.mName, product.mStartTime);
        ApiRequest request = new ApiRequest<>(setPush);
        request.setActivity(activity);
        request.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    return;
                }
                ToastHelper.showResIdShort(R.string.seckill_notice_set_success);
                updateNoticeState(product);
                StatusReason statuse = new StatusReason();
                statuse.reason = product.mActiveId;
                statuse.status = 1;
                EventBus.post(statuse);
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }
        }, EmptyResult.class);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    /**
     * Toggles the reminder flag and moves the count with it, keeping the count between 0 and
     * Integer.MAX_VALUE. For example, a set reminder with count 5 becomes unset with count 4. The
     * adapter is then told to redraw.
     */
    private void updateNoticeState(SeckillProduct product) {
        if (product.mHasSetNotice == 1) {
            product.mHasSetNotice = 0;
            if (product.mNoticeCount > 0) {
                product.mNoticeCount--;
            }
        } else {
            product.mHasSetNotice = 1;
            if (product.mNoticeCount < Integer.MAX_VALUE) {
                product.mNoticeCount++;
            }
        }
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one requested.
        loadPage(pageIndex + 1);
    }

    private View.OnClickListener remindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the product the adapter stored under R.id.item_data on the clicked view. A
            // running product (mIsGoing 1) is opened, sold out or not; otherwise the tap cancels
            // the reminder if set, or sets it if not, and sends a statistics event either way.
            SeckillProduct product = (SeckillProduct) view.getTag(R.id.item_data);
            if (product == null) {
                return;
            }
            if (product.mIsGoing == 1) {
                if (product.mHasSoldOut == 1) {
                    openSoldOutProduct(product);
                } else {
                    openProduct(product);
                }
            } else if (product.mHasSetNotice == 1) {
                cancelNotice(product);
                StatisticsReporter.trackEventOnly("Page_Reminder_Button-Cancel reminder");
            } else {
                setNotice(product);
                StatisticsReporter.trackEventOnly("Page_Reminder_Set reminder");
            }
        }
    };

    @Override
    protected String getPageName() {
        return "Page_Reminder";
    }

}
