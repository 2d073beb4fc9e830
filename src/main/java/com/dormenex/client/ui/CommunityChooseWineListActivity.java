/*
 * Shows a paged list of the user's wines, fetched one page at a time with MyWineListRequest, above
 * a share headline fetched by DrinkingBuddiesTextTask. mPageIndex is the page cursor: loadWineList
 * raises it before each request and lowers it again when the request fails. onRefresh resets it to
 * 0 so the next load asks for page 1, and showWineList clears mProductList whenever page 1
 * arrives. Each page's products are appended to mProductList, and the server's total-page count
 * decides whether pull-to-load-more stays enabled. A back-to-top button appears once the list has
 * scrolled far enough.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.DrinkingBuddiesTextTask;
import com.dormenex.api.request.MyWineListRequest;
import com.dormenex.api.result.CommunityChooseWineListResult;
import com.dormenex.api.result.CommunityCircleInfoResult;
import com.dormenex.api.result.CommunityProductInfoResult;
import com.dormenex.api.result.CommunityWineShareNumTitle;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ChooseWineAdapter;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选酒页面
 */
public class CommunityChooseWineListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    private XListView mListView;
    private TextView mCancelButton;
    /**
     * Page last requested; 0 before the first load, so the first loadWineList asks for page 1.
     */
    private int mPageIndex = 0;
    private int mActivityId = 0;
    private List<CommunityProductInfoResult> mProductList = new ArrayList<CommunityProductInfoResult>();
    private ChooseWineAdapter mAdapter;
    private TextView mShareTitle;
    private View mBackTop;
    /**
     * Checked in onScroll; while true, the back-to-top button keeps whatever visibility it already
     * has.
     */
    private boolean mScrollLocked = false;
    /**
     * Height of one row in pixels, 70dp converted for this device; onScroll uses it to estimate
     * scrolled distance.
     */
    private int mItemHeight;
    /**
     * Holds the full screen height in pixels, not a header height; onScroll compares scrolled
     * distance against twice this value.
     */
    private int mHeaderHeight;
    private CommunityCircleInfoResult mCircleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_choose_winelist);
        readExtras();
        findViews();
        setupViews();
        loadWineList(true);
        loadShareTitle();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close animations replace the default transition.
        this.overridePendingTransition(R.anim.activity_close_in_anim, R.anim.activity_close_out_anim);
    }

    private void findViews() {
        mBackTop = findViewById(R.id.iv_back_top);
        mShareTitle = (TextView)findViewById(R.id.share_wine_title);
        mListView = (XListView)findViewById(R.id.choose_wine_list);
        mCancelButton = (TextView)findViewById(R.id.choose_cancel);

        mListView.setNoMoreText(R.string.community_listview_nomore_wine);
        mAdapter = new ChooseWineAdapter(appContext);
    }

    private void readExtras() {
        Bundle extras;
        if (getIntent().getSerializableExtra("circleInfo") != null) {
            mCircleInfo = (CommunityCircleInfoResult)getIntent().getSerializableExtra("circleInfo");
        }
        extras = getIntent().getExtras();
        if (extras != null) {
            mActivityId = extras.getInt("aid", 0);
        }
        mItemHeight = DeviceUtils.dpToPx(this, 70);// 70是item高度
        mHeaderHeight = DeviceUtils.getScreenHeight(this);
    }

    private void setupViews() {
        mListView.setOnScrollListener(this);
        // Pull-to-load-more starts disabled with the no-more footer shown; showWineList enables it
        // once a page reports that more pages remain.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.showNoMore(true);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mCancelButton.setOnClickListener(this);
        mBackTop.setOnClickListener(this);
    }

    private void loadShareTitle() {
        DrinkingBuddiesTextTask mRequest = new DrinkingBuddiesTextTask();
        CallbackRegistry.addJsonCallback(this.hashCode(), mRequest);
        ApiRequest<CommunityWineShareNumTitle> mScopeRequest = new ApiRequest<CommunityWineShareNumTitle>(mRequest);
        mScopeRequest.setActivity(activity);
        mScopeRequest.request(new ResultCallback<CommunityWineShareNumTitle>() {

                @Override
                public void onUIResult(RootResult<CommunityWineShareNumTitle> result) {
                    if (result != null) {
                        if (result.mSuccess == 1) {
                            if (result.mData != null) {
                                mShareTitle.setText(result.mData.mMessage);
                            }
                        }
                    }
                }

                @Override
                public void onUIError(int code, String msg) {

                }
            }, CommunityWineShareNumTitle.class);
    }

    private void loadWineList(boolean hasDialog) {
        // Incremented before the request is built so the request carries the next page; both
        // failure paths below undo it, keeping mPageIndex on the last page actually shown.
        mPageIndex++;
        if (hasDialog) {
            showLoadingDialog();
        }
        MyWineListRequest mRequest = new MyWineListRequest(mPageIndex);
        CallbackRegistry.addJsonCallback(this.hashCode(), mRequest);
        ApiRequest<CommunityChooseWineListResult> mScopeRequest = new ApiRequest<CommunityChooseWineListResult>(mRequest);
        mScopeRequest.setActivity(activity);
        mScopeRequest.request(new ResultCallback<CommunityChooseWineListResult>() {

                @Override
                public void onUIResult(RootResult<CommunityChooseWineListResult> result) {
                    // The dialog and the list's refresh and load-more indicators are stopped
                    // before the result is checked, so they end on success and failure alike.
                    dismissLoadingDialog();
                    stopListLoading();
                    if (result != null && result.mSuccess == 1) {
                        showWineList(result.mData);
                    } else {
                        mPageIndex--;
                        ToastHelper.showServerError(result);
                    }
                }

                @Override
                public void onUIError(int code, String msg) {
                    mPageIndex--;
                    dismissLoadingDialog();
                    stopListLoading();
                }
            }, CommunityChooseWineListResult.class);
    }

    private void showWineList(CommunityChooseWineListResult result) {
        if (result != null) {
            // The last page is reached when the total page count is no greater than the page just
            // returned: mTotalPage 3 with mPageIndex 3 hides load-more, while page 2 of 3 keeps
            // it.
            if (result.mTotalPage <= result.mPageIndex) {
                mListView.showNoMore(true);
                mListView.setPullLoadEnable(false);
            } else {
                mListView.showNoMore(false);
                mListView.setPullLoadEnable(true);
                mListView.stopLoadMore();
            }
        } else {
            mListView.showNoMore(true);
            mListView.setPullLoadEnable(false);
        }
        // Page 1 comes from the first load or a refresh, so it replaces the old rows instead of
        // being appended to them.
        if (mPageIndex == 1) {
            mProductList.clear();
        }
        if (result != null) {
            List<CommunityProductInfoResult> mCircleListResult = result.mCircleListResult;
            if (mCircleListResult != null && mCircleListResult.size() > 0) {
                mProductList.addAll(mCircleListResult);
            }
        }
        // The adapter is always handed the whole accumulated list, not just the new page.
        mAdapter.setProducts(mProductList);
        mAdapter.notifyDataSetChanged();
    }

    private void stopListLoading() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mScrollLocked) {
            // Shown once the rows above the first visible one, less one, span at least two screen
            // heights. Example: 210px rows on a 1920px screen give a 3840px threshold;
            // firstVisibleItem 19 yields 210*18=3780 and hides the button, while 20 yields 3990
            // and shows it.
            if (mItemHeight * (firstVisibleItem - 1) >= 2 * mHeaderHeight) {
                mBackTop.setVisibility(View.VISIBLE);
            } else {
                mBackTop.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_cancel:
            	// Records the cancel tap before leaving the screen.
            	StatisticsReporter.trackEventOnly("Community_Publish_Button-choose cancle");
                onBackPressed();
                break;
            case R.id.iv_back_top:
                mListView.smoothScrollToPosition(0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes loadWineList request page 1, which showWineList treats as a fresh
        // list; the share title is fetched again too.
        mPageIndex = 0;
        loadShareTitle();
        loadWineList(false);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after mPageIndex without the loading dialog; stopListLoading ends the
        // list's own footer indicator when the request returns.
        loadWineList(false);
    }
}
