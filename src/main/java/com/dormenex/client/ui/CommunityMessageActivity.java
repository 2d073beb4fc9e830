/*
 * Shows the user's community notification messages in a paged swipe list with pull-to-refresh.
 * Each row can be swiped to delete it, and tapped to mark it read and open the screen that matches
 * its notification code. Pages come from loadMessages, which advances mPage before each request
 * and steps it back on failure. updateList then either replaces or extends the one
 * CommunityMessageListResult that the adapter also holds. Read and delete replies find their row
 * by the id the server echoes back. Topic taps first check the topic's state, and mIsJumping
 * blocks repeat taps while that check is running.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ContentDetailStatusTask;
import com.dormenex.api.request.DeleteMyMessageRequest;
import com.dormenex.api.request.MyMessagesRequest;
import com.dormenex.api.request.PushMyMessageReadFlagRequest;
import com.dormenex.api.result.CommunityMessageListResult;
import com.dormenex.api.result.CommunityMessageListResult.CommunityMessage;
import com.dormenex.api.result.CommunityMsgReadOrDelResult;
import com.dormenex.api.result.CommunityTopicStateResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommunityMessageAdapter;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.GoChatRoom;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.XListView.XSwipeMenuListView;
import com.dormenex.client.widget.swipemenulistview.SwipeMenu;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuCreator;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuItem;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuListView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.statistics.StatisticsReporter;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Iterator;

public class CommunityMessageActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        XSwipeMenuListView.XListViewListener {

    /**
     * Assigned in onCreate after the views are set up, and then used as the context for every
     * request, dialog check and navigation call.
     */
    private Activity mActivity;

    private ImageView mBackButton;
    private TextView mTitleText;

    private View mEmptyView;
    private View mBackTopView;
    private XSwipeMenuListView mListView;

    private CommunityMessageAdapter mAdapter;
    /**
     * The single list instance handed to the adapter in initViews. updateList, markItemRead,
     * removeItem and showEmptyIfOffline change its mCommentList in place and then notify the
     * adapter, so the reference itself is never swapped.
     */
    private CommunityMessageListResult mMessageList;
    /**
     * Number of the last page requested, where 0 means none. loadMessages increments it before
     * sending, so the first request asks for page 1, and every failure path decrements it so the
     * same page is asked for again.
     */
    private int mPage = 0;
    /**
     * Approximate row height in pixels (63dp), used only by the back-to-top threshold in onScroll.
     */
    private int mItemHeight;

    /**
     * Topic waiting for a state check, or -1 when there is none; it is reset when the topic turns
     * out to be reported or deleted, or when the check fails.
     */
    private int mTopicId = -1;
    private int mScreenHeight;
    /**
     * While true, onScroll leaves the back-to-top button's visibility as it is.
     */
    private boolean mBackTopDisabled = false;
    /**
     * True while a topic state check is in flight. onItemClick still marks the tapped row read but
     * returns before any navigation, so a second tap cannot start a second check.
     */
    private boolean mIsJumping = false;
    /**
     * Separates the first onResume, which runs right after onCreate while the first load's dialog
     * must stay up, from later resumes that dismiss a dialog shown before leaving for a topic.
     */
    private boolean mResumedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_community_message);
        this.initViews();
        this.setupListeners();
        this.mActivity = this;
        // Runs after initViews because mListView and mEmptyView are only looked up there.
        this.mListView.setEmptyView(mEmptyView);
        // Passes true so the first load checks the network and shows the loading dialog, unlike
        // the refresh and load-more paths.
        this.loadMessages(true);
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_community_message));
    }

    private void initViews() {
        this.mBackTopView = findViewById(R.id.iv_back_top);
        this.mBackButton = (ImageView) findViewById(R.id.titlebar_left_imageview);
        this.mTitleText = (TextView) findViewById(R.id.titlebar_text);
        this.mTitleText.setText(R.string.community_message);
        this.mListView = (XSwipeMenuListView) findViewById(R.id.mCommunityMsgListView);
        this.mEmptyView = findViewById(R.id.message_empty);
        this.setupNetworkErrorView(mListView, mEmptyView);
        this.setupSwipeMenu();
        // Starts with an empty, non-null list so the adapter can draw before any response arrives,
        // and so later updates can mutate the list without null checks.
        this.mMessageList = new CommunityMessageListResult();
        this.mMessageList.mCommentList = new ArrayList<CommunityMessage>();
        this.mAdapter = new CommunityMessageAdapter(this);
        this.mAdapter.setMessageList(this.mMessageList);
        this.mListView.setAdapter(mAdapter);
        this.mListView.setNoMoreText(R.string.community_listview_nomore);
        this.mItemHeight = DeviceUtils.dpToPx(this, 63.0F);
        this.mScreenHeight = DeviceUtils.getScreenHeight(this);

    }

    private void setupListeners() {
        this.mBackTopView.setOnClickListener(this);
        this.mBackButton.setOnClickListener(this);
        this.mListView.setXListViewListener(this);
        // Loading more stays off until updateList learns from a response that further pages exist.
        this.mListView.setPullLoadEnable(false);
        this.mListView.setPullRefreshEnable(true);
        this.mListView.setOnScrollListener(this);
    }

    private void setupSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red_fc)));
                // set item width
                openItem.setWidth(DeviceUtils.dpToPx(mActivity, 58.0F));
                // set item title
                openItem.setTitle(getResources().getString(R.string.delete));
                // set item title fontsize
                openItem.setTitleSize(14);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        this.mListView.setMenuCreator(creator);
        // listen for menu item clicks
        this.mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, the delete button.
                switch (index) {
                    case 0:
                        StatisticsReporter.onEvent("Community_Message_Button-delete");
                        TrackHelper.trackClick(CommunityMessageActivity.this
                                .getString(R.string.jiujiu_click_community_message), CommunityMessageActivity.this
                                .getString(R.string.jiujiu_click_community_message_delete));
                        // Guards against a position beyond the loaded rows. The row is not removed
                        // here; removeItem drops it only after the server confirms the deletion.
                        if (mMessageList != null && mMessageList.mCommentList != null
                                && position < mMessageList.mCommentList.size()) {
                            deleteMessage(mMessageList.mCommentList.get(position).mNid);
                        }
                        break;
                }
            }
        });

        this.mListView.setOnItemClickListener(this);

    }

    /**
     * Sets the load-more state from the page count, then merges the rows. With mTotalPage 3, mPage
     * 2 enables load-more and mPage 3 shows the no-more footer; a null result is treated as the
     * last page.
     */
    private void updateList(CommunityMessageListResult result) {

        if (result != null) {
            if (result.mTotalPage <= mPage) {
                this.mListView.setNoMoreData(true);
                this.mListView.setPullLoadEnable(false);
            } else {
                this.mListView.setNoMoreData(false);
                this.mListView.setPullLoadEnable(true);
            }
        } else {
            this.mListView.setNoMoreData(true);
            this.mListView.setPullLoadEnable(false);
        }

        // Page 1 means a first load or a refresh, so old rows are cleared before appending rather
        // than duplicated; later pages are appended after the existing rows.
        if (mPage == 1) {
            if (mMessageList != null && mMessageList.mCommentList != null) {
                mMessageList.mCommentList.clear();
            }
        }

        if (result != null && result.mCommentList != null) {
            mMessageList.mCommentList.addAll(result.mCommentList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads from the current mPage without the network pre-check or the loading dialog.
     */
    @Override
    protected void onRetry() {
        mIsJumping = false;
        loadMessages(false);
    }

    /**
     * When loading is true and the device is offline, it shows the empty state and returns without
     * touching mPage. Otherwise the page counter is advanced before the request, so after
     * onRefresh sets 0, page 1 is fetched and updateList replaces the list.
     */
    private void loadMessages(boolean loading) {
        mIsJumping = false;

        if (loading) {
            if (!checkNetworkSilently()) {
                dismissLoadingDialog();
                showEmptyState();
                return;
            }
            this.showLoadingDialog();
        }
        // Incremented before the response arrives; both failure callbacks undo this so the next
        // load asks for the same page again.
        this.mPage++;
        MyMessagesRequest apiRequest = new MyMessagesRequest(mPage);
        CallbackRegistry.addJsonCallback(hashCode(), apiRequest);
        ApiRequest<CommunityMessageListResult> request = new ApiRequest<CommunityMessageListResult>(apiRequest);
        request.setActivity(mActivity);
        request.request(new ResultCallback<CommunityMessageListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityMessageListResult> rootResult) {
                dismissLoadingDialog();
                stopRefresh();
                if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
                    updateList(rootResult.mData);
                } else {
                    // A missing or unsuccessful reply rolls the page back, keeping mPage equal to
                    // the last page actually shown.
                    mPage--;
                    ToastHelper.showServerError(rootResult);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                // The rollback comes first; if the device is then found offline,
                // showEmptyIfOffline clears everything, including the page counter.
                mPage--;
                dismissLoadingDialog();
                if (showEmptyIfOffline()) {
                    return;
                }
                stopRefresh();
            }
        }, CommunityMessageListResult.class);
    }

    /**
     * Returns true when offline, after clearing the rows, resetting mPage to 0 so the next load
     * starts at page 1, and showing the empty state. It returns false and changes nothing but
     * mIsJumping when the network is available.
     */
    private boolean showEmptyIfOffline() {
        mIsJumping = false;
        if (!checkNetworkSilently()) {
            stopRefresh();
            if (mMessageList != null && mMessageList.mCommentList != null) {
                mMessageList.mCommentList.clear();
            }
            mPage = 0;
            showEmptyState();
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Ids of 0 or less are ignored. The row is flagged read using the id the server returns, only
     * on full success, and errors are silent, so a failed call leaves the row new and the next tap
     * tries again.
     */
    private void markAsRead(int mid) {
        if (mid <= 0) {
            return;
        }
        PushMyMessageReadFlagRequest apiRequest = new PushMyMessageReadFlagRequest(mid);
        CallbackRegistry.addJsonCallback(hashCode(), apiRequest);
        ApiRequest<CommunityMsgReadOrDelResult> request = new ApiRequest<CommunityMsgReadOrDelResult>(apiRequest);
        request.setActivity(mActivity);
        request.request(new ResultCallback<CommunityMsgReadOrDelResult>() {
            @Override
            public void onUIResult(RootResult<CommunityMsgReadOrDelResult> rootResult) {
                if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
                    if (rootResult.mData.mSuccess) {
                        markItemRead(rootResult.mData.mTid);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {

            }
        }, CommunityMsgReadOrDelResult.class);
    }

    /**
     * Ids of 0 or less are ignored. The row disappears only when the server reports success; a
     * rejected delete shows the server error, and network errors leave the list unchanged.
     */
    private void deleteMessage(int mid) {
        if (mid <= 0) {
            return;
        }
        DeleteMyMessageRequest apiRequest = new DeleteMyMessageRequest(mid);
        CallbackRegistry.addJsonCallback(hashCode(), apiRequest);
        ApiRequest<CommunityMsgReadOrDelResult> request = new ApiRequest<CommunityMsgReadOrDelResult>(apiRequest);
        request.setActivity(mActivity);
        request.request(new ResultCallback<CommunityMsgReadOrDelResult>() {
            @Override
            public void onUIResult(RootResult<CommunityMsgReadOrDelResult> rootResult) {
                if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
                    if (rootResult.mData.mSuccess) {
                        removeItem(rootResult.mData.mTid);
                    } else {
                        ToastHelper.showServerError(rootResult);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {

            }
        }, CommunityMsgReadOrDelResult.class);

    }

    /**
     * Runs only for a positive mTopicId. A reported topic or one whose state is DEL gets a toast
     * and clears mTopicId instead of navigating. Every reply path clears mIsJumping so later taps
     * work again.
     */
    private void checkTopicState() {
        if (mTopicId <= 0) {
            return;
        }
        ContentDetailStatusTask apiRequest = new ContentDetailStatusTask(mTopicId);
        CallbackRegistry.addJsonCallback(hashCode(), apiRequest);
        ApiRequest<CommunityTopicStateResult> request = new ApiRequest<CommunityTopicStateResult>(apiRequest);
        request.setActivity(mActivity);
        request.request(new ResultCallback<CommunityTopicStateResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicStateResult> rootResult) {
                dismissLoadingDialog();
                if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
                    if (rootResult.mData.mHasReport) {
                        mTopicId = -1;
                        ToastHelper.showResIdShort(R.string.community_toast_topic_reported);
                    } else if ("DEL".equals(rootResult.mData.mState)){
                        mTopicId = -1;
                        ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
                    } else {
                        // Shows the dialog again before opening the topic when ActivityStackHelper
                        // reports the community process is not running; onResume dismisses it on
                        // return.
                        if (!ActivityStackHelper.isCommunityProcessRunning(mActivity)) {
                            showLoadingDialog();
                        }
                        Navigator.openTopic(mActivity, mTopicId, false, 3);
                    }
                }

                mIsJumping = false;
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                dismissLoadingDialog();
                mIsJumping = false;
                mTopicId = -1;
            }
        }, CommunityTopicStateResult.class);
    }

    /**
     * Clears the new flag on the first row with this id only, and refreshes the adapter even when
     * no row matched.
     */
    private void markItemRead(int mid) {
        if (mid <= 0) {
            return;
        }
        if (mMessageList != null && mMessageList.mCommentList != null) {
            for (CommunityMessage msg : mMessageList.mCommentList) {
                if (msg.mNid == mid) {
                    msg.mNew = false;
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes through the iterator, because removing from the list inside a for-each loop would
     * throw ConcurrentModificationException; only the first match is removed.
     */
    private void removeItem(int mid) {
        if (mid <= 0) {
            return;
        }
        if (mMessageList != null && mMessageList.mCommentList != null) {
            Iterator<CommunityMessage> it = mMessageList.mCommentList.iterator();
            while (it.hasNext()) {
                if (it.next().mNid == mid) {
                    it.remove();
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends both the refresh and the load-more animation whichever one started, and also releases
     * the tap lock.
     */
    private void stopRefresh() {
        mIsJumping = false;
        this.mListView.stopRefresh();
        this.mListView.stopLoadMore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_top:
                this.mListView.smoothScrollToPosition(0);
                break;
            case R.id.titlebar_left_imageview:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Resets the counter so loadMessages requests page 1 and updateList replaces the list instead
     * of appending.
     */
    @Override
    public void onRefresh() {
        mPage = 0;
        loadMessages(false);
    }

    /**
     * Continues from mPage, so the next page is requested.
     */
    @Override
    public void onLoadMore() {
        loadMessages(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions count the list's header views, so these are subtracted to get the
        // index into mCommentList; taps on headers give a negative index and are ignored.
        int pos = position - this.mListView.getHeaderViewsCount();
        if (mMessageList != null && mMessageList.mCommentList != null && pos >= 0
                && pos < mMessageList.mCommentList.size()) {
            final CommunityMessage msg = mMessageList.mCommentList.get(pos);
            // Marking read happens before the mIsJumping check, so a new row is marked read even
            // when navigation is blocked.
            if (msg.mNew) {
                markAsRead(msg.mNid);
            }
            if (mIsJumping) {
                return;
            }
            // 跳转到帖子
            if ("BE_POINT_LIKE_NOTICE".equals(msg.mNotificationCode)
                    || "COMMENT_ON_THE_NOTICE".equals(msg.mNotificationCode)) {
                // Only a positive topic id starts the state check; checkTopicState decides whether
                // to navigate and clears the lock.
                if (msg.mTid > 0) {
                    if (!ActivityStackHelper.isCommunityProcessRunning(mActivity)) {
                        showLoadingDialog();
                    }
                    mIsJumping = true;
                    mTopicId = msg.mTid;
                    checkTopicState();
                }
            }
            // 跳转到社区
            else if ("POST_PUSHED_ON_HOMEPAGE".equals(msg.mNotificationCode)) {
                Navigator.openTab(this, TabType.COMMUNITY, 11);
            }
            // 跳转到圈子
            else if ("THE_POST_IS_PUSHED_ON_THE_CIRCLE_PAGE".equals(msg.mNotificationCode)
                    || "CIRCLE_PROMOTION_NOTICE".equals(msg.mNotificationCode)) {
                Navigator.openCircle(this, msg.mFid);
            }
            // 等级提升
            else if ("LEVEL_UP".equals(msg.mNotificationCode)) {
                this.startActivity(new Intent(this, CommunityExperienceActivity.class));
            }
            // 跳转到活动详情
            else if ("WINNING_NOTIFICATION_ACTIVITIES".equals(msg.mNotificationCode)
                    || "PROMOTION_NOTICE".equals(msg.mNotificationCode)) {
                if (msg.mActivityId > 0) {
                    Intent intent = new Intent(this, CommunityPromotionDetailActivity.class);
                    intent.putExtra("PROMOTION_ID", msg.mActivityId);
                    this.startActivity(intent);
                }
            }
            // 跳转到聊天室
            else if ("GROUP_APPLY_SUCCESS".equals(msg.mNotificationCode)) {
                if (msg.mActivityId > 0) {
                    // The chat room event is posted only after LoginGate completes; msg is final
                    // so the callback can read its activity id and group toast later.
                    LoginGate.startLogin(this, new LoginGate.RedirectCallback() {
                        @Override
                        public void onComplete() {
                            EventBus.post(GoChatRoom.createById(msg.mActivityId, msg.mGroupToast));
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume so the dialog from the initial load is not dismissed before
        // its response arrives.
        if (mResumedOnce) {
            this.dismissLoadingDialog();
        }
        mResumedOnce = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * With 63dp at 3x density (189px) and a 1920px screen, (11 - 1) * 189 = 1890 keeps the button
     * hidden, while (12 - 1) * 189 = 2079 shows it, so it appears once the first visible item
     * index reaches 12.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mBackTopDisabled) {
            // show the back-to-top button once scrolled past about one screen
            if ((firstVisibleItem - 1) * mItemHeight >= mScreenHeight) {
                this.mBackTopView.setVisibility(View.VISIBLE);
            } else {
                this.mBackTopView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "Community_Message_Page";
    }

}
