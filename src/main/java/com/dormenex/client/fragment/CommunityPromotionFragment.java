/*
 * Shows one community promotion: a header with banner, description, a trial product or prize
 * strip, and under it a paged list of topics posted to the promotion. onCreateView reads the
 * promotion id from the hosting activity's intent extras and fires the promotion-detail and
 * first-page requests. Pull-to-refresh and load-more repeat those requests, and item clicks lead
 * to praise, user pages, topic details and admin actions such as delete, pin and shield.
 * Publishing runs in stages. The button first checks the user through checkUserInfo and opens the
 * editor, and the editor's result makes onActivityResult upload images on a background executor
 * and then submit the topic. A separate thread meanwhile drives the wave progress animation by
 * polling the shared fields uploadedCount, publishing and publishFinished. Failures open a retry
 * or illegal-word dialog, and closing it may save a draft.
 */
package com.dormenex.client.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ActiveDetailTask;
import com.dormenex.api.request.ActiveDetailThreadListTask;
import com.dormenex.api.request.AddBlackListRequest;
import com.dormenex.api.request.ContentStatusTask;
import com.dormenex.api.request.MultiUploadRequest;
import com.dormenex.api.request.MyRecommendedFeedTask;
import com.dormenex.api.request.PersonalInfoTask;
import com.dormenex.api.request.PushMixedWineTopicRequest;
import com.dormenex.api.request.PushPraiseRequest;
import com.dormenex.api.result.CommentPhotoUploadResult;
import com.dormenex.api.result.CommunityOprationInfo;
import com.dormenex.api.result.CommunityPromotionContentResult;
import com.dormenex.api.result.CommunityPromotionContentResult.AwardResult;
import com.dormenex.api.result.CommunityPublishTopicResult;
import com.dormenex.api.result.CommunityRecommendInfoListResult;
import com.dormenex.api.result.CommunityRecommendInfoListResult.RecommendInfo;
import com.dormenex.api.result.CommunityTopicListResult;
import com.dormenex.api.result.CommunityTopicListResult.TopicResult;
import com.dormenex.api.result.CommunityTopicZanResult;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommunityTopicAdapter;
import com.dormenex.client.adapter.CommunityTopicAdapter.ItemActionListener;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.CommunityAdminState;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CommunityPromotionDetailActivity;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommunityDraft;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.SlidingMenu.ExpandStateListener;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.WaveProgressController;
import com.dormenex.client.widget.WaveView;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.XListView.XListView.XListViewListener;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.renrovel.apptrack.TrackHelper;

public class CommunityPromotionFragment extends BaseFragment implements OnClickListener, OnScrollListener, OnItemClickListener, ItemActionListener, ExpandStateListener, XListViewListener {
    private View contentView;
    private View headerView;
    private XListView listView;
    private ImageView detailImage;
    private ImageView productImage;
    private ImageView publishButton;
    private LinearLayout praiseLayout;
    private HorizontalScrollView praiseScrollView;
    private View trialLayout;
    private View backTopView;
    private Button showAllButton;
    private TextView popularText;
    private TextView descriptionText;
    private TextView productNameText;
    private TextView productNumText;
    private TextView productPriceText;
    private TextView praiseTitleText;
    private View emptyView;

    /**
     * Banner path taken from the PROMOTION_IMG extra; it is shown as a placeholder in detailImage
     * until the detail request returns and replaces it with the server banner.
     */
    private String promotionImage;

    private CommunityTopicAdapter topicAdapter;
    /**
     * The single list the adapter displays. showTopics, removeTopic and operateTopic change it in
     * place, and click handlers use view tags as indexes into it, so every change must be followed
     * by notifyDataSetChanged to keep the two in step.
     */
    private List<TopicResult> topicList = new ArrayList<TopicResult>();
    //活动分享时使用
    private String promotionTitle = "";
    /**
     * Filled by loadPromotion and cleared again by onRefresh; getBannerOrShareImage returns this
     * when non-empty and otherwise falls back to shareImage.
     */
    private String bannerImage = "";
    private String shareImage = "";
    private String shareLink = "";

    /**
     * Moves the water level of waveView; it is driven both from the UI thread and from the
     * animation thread started in startPublishAnimation.
     */
    private WaveProgressController waveController;
    private WaveView waveView;
    /**
     * Local image paths returned by the editor. uploadPhotos sends one upload request per path,
     * and the list size picks the starting water level and the progress hold point of the
     * animation.
     */
    private List<String> selectedImgList = new ArrayList<String>();
    //传图片内容
    private JSONArray contentArray = null;
    //草稿，保存信息
    private JSONArray draftArray = null;
    //草稿
    private int draftFid = 0;
    private String draftCircleName;
    private String draftTitle;
    //已发布的图片个数
    private int uploadedCount = 0;
    //是否正在发布
    private boolean publishing = false;
    //图片上传成功，发布帖子流程已经走完，可以改变波纹和进度百分比了
    private boolean publishFinished = false;
    //对话框关闭时，是否保存草稿
    private boolean keepDraftOnDismiss = true;
    //发布成功后是否清空草稿
    private boolean clearDraft = false;
    //是否弹出重新发布对话框
    private boolean retryDialogShown = false;
    //列表页码
    private int page = 1;
    private long pendingTime = 0;
    // 将要赞的topic id
    private int praiseTid = -1;
    // 将要赞的topic count
    private int praiseCount = 0;
    // 赞的状态
    private int praiseAction = 0;
    // promotionId
    private int promotionId = -1;
    // 是否要登陆后再赞
    private boolean pendingPraise = false;
    // 回到顶部按钮是否被锁住
    private boolean backTopLocked = false;
    //是否已经从服务器获取过数据了
    private boolean dataLoaded = false;
    /**
     * True after the show-all button lifted the four-line limit; a click on the description
     * collapses it only while this is set.
     */
    private boolean descriptionExpanded = false;
    //是否已经调用过onVisible
    private boolean resumed = false;
    //是否要检查用户权限,true代表点击过发帖按钮，但还没有判断是否被拉黑
    private boolean checkUserPending = false;
    //之前是否已登录
    private boolean loggedIn = false;
    //是否需要返回结果
    private boolean shouldReturnResult = false;
    //是否禁用参与
    private boolean joinDisabled = false;
    //是否是管理员
    private boolean isAdmin = false;
    //上次置顶的时间
    private long lastTopTime = -1;
    /**
     * Listens on EventBus for CommunityAdminState and switches the adapter into admin mode; it is
     * registered in onCreateView and unregistered in onDestroy.
     */
    private TypedObserver<CommunityAdminState> adminObserver = new TypedObserver() {

        @Override
        public void notify(Object object) {
            // The raw TypedObserver hands over an Object, so it is cast to the type that getType
            // reports.
            onAdminState((CommunityAdminState) object);
        }

        public void onAdminState(CommunityAdminState state) {
            // Only a non-null state with isAdmin set changes anything; a state with isAdmin false
            // never turns admin mode back off.
            if (state != null && state.isAdmin) {
                isAdmin = true;
                topicAdapter.setCompactMode(true);
                topicAdapter.setShowShielding(true);
                topicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public Class<CommunityAdminState> getType() {
            return CommunityAdminState.class;
        }
    };

    /**
     * The call order matters. initHeader must run first, because readIntentExtras only sets
     * publishButton visibility when the button already exists. readIntentExtras must run before
     * initListView, which shows promotionImage, and before both loads, which return at once while
     * promotionId is still -1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.community_promotion_content, null);
        EventBus.register(adminObserver);
        initHeader(inflater);
        readIntentExtras();
        initListView();
        checkUserInfo();
        loadPromotion(true);
        loadFirstTopics();
        // Snapshot of the login state; onVisible compares against it to notice a login or logout
        // made on another screen.
        loggedIn = UserSession.isLoggedIn();
        return contentView;
    }

    /**
     * Besides the header, this also looks up the list, the back-top button, the wave view and the
     * publish button inside contentView, so contentView must already be inflated.
     */
    private void initHeader(LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.community_promotion_content_header_layout, null);
        detailImage = (ImageView) headerView.findViewById(R.id.pormotin_detail_img);
        popularText = (TextView) headerView.findViewById(R.id.promotion_popular_num);
        descriptionText = (TextView) headerView.findViewById(R.id.promotion_description);
        showAllButton = (Button) headerView.findViewById(R.id.promotion_show_all);
        praiseScrollView = (HorizontalScrollView) headerView.findViewById(R.id.promotion_praise_view);
        praiseTitleText = (TextView) headerView.findViewById(R.id.promotion_praise_title);
        trialLayout = headerView.findViewById(R.id.promotion_trial_layout);
        praiseLayout = (LinearLayout) headerView.findViewById(R.id.promotion_praise_layout);
        emptyView = headerView.findViewById(R.id.promotion_emptyview);

        // The product views sit inside trialLayout, not directly in the header.
        productImage = (ImageView) trialLayout.findViewById(R.id.promotion_product_img);
        productNameText = (TextView) trialLayout.findViewById(R.id.promotion_product_name);
        productNumText = (TextView) trialLayout.findViewById(R.id.promotion_product_num);
        productPriceText = (TextView) trialLayout.findViewById(R.id.promotion_product_price);

        backTopView = contentView.findViewById(R.id.iv_back_top);
        listView = (XListView) contentView.findViewById(R.id.promotion_listview);
        // The header is added before initListView sets the adapter. Because of it, list positions
        // include one extra leading item, which onItemClick subtracts.
        listView.addHeaderView(headerView);
        listView.setNoMoreText(R.string.community_listview_nomore);

        // The adapter keeps this fragment as its item-action listener and is handed topicList
        // itself, so later changes to the list show up after notifyDataSetChanged.
        topicAdapter = new CommunityTopicAdapter(activity, this, 103);
        topicAdapter.setTopics(topicList);
        topicAdapter.setActionListener(this);

        waveView = (WaveView) contentView.findViewById(R.id.community_promotion_wave_view);
        // The controller owns waveView; later code changes the water level only through it.
        waveController = new WaveProgressController(getActivity(), waveView);
        publishButton = (ImageView) contentView.findViewById(R.id.community_promotion_publish);
    }

    /**
     * Pull-to-load stays off until showTopics learns that the server has more than the current
     * page.
     */
    private void initListView() {
        emptyView.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAdapter(topicAdapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        backTopView.setOnClickListener(this);
        showAllButton.setOnClickListener(this);
        descriptionText.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        // promotionImage is the intent placeholder here; loadPromotion later overwrites the image
        // with the server banner.
        ImageDisplayHelper.displayImageWithDefaultIcon(detailImage, promotionImage);
    }

    /**
     * 读取传入参数
     */
    private void readIntentExtras() {
        // Missing keys keep the field defaults, so without PROMOTION_ID the id stays -1 and
        // neither load request is sent.
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("PROMOTION_ID")) {
                promotionId = bundle.getInt("PROMOTION_ID");
            }
            if (bundle.containsKey("PROMOTION_IMG")) {
                promotionImage = bundle.getString("PROMOTION_IMG");
            }
            if (bundle.containsKey("disableJoin")) {
                joinDisabled = bundle.getBoolean("disableJoin");
            }
            // Hides publishing when the caller passed disableJoin true. showPromotion can later
            // make the button visible again, depending on the promotion's expiry and offline
            // flags.
            if (publishButton != null) {
                if (joinDisabled) {
                    publishButton.setVisibility(View.GONE);
                } else {
                    publishButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 显示活动内容
     *
     * @param result
     */
    private void showPromotion(CommunityPromotionContentResult result) {
        // A null result changes nothing. loadPromotion passes result.mData, which may be null even
        // on a successful response.
        if (result != null) {
            if (activity != null) {
                popularText.setText(activity.getResources().getString(R.string.community_promotion_popular) + "  "
                        + result.mPromotionPopular);
            }
            descriptionText.setText(result.mPromotionContent);
            // Over four lines, the text is clamped to four with an ending ellipsis and the
            // show-all button appears; onClick then toggles between the clamped and the full text.
            if (descriptionText.getLineCount() > 4) {
                descriptionText.setMaxLines(4);
                descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                showAllButton.setVisibility(View.VISIBLE);
            } else {
                showAllButton.setVisibility(View.GONE);
            }
            //从服务器获取分享标题，如果标题为空，则取内容的前60个字符作为标题
            if (!TextUtils.isEmpty(result.mPromotionTitle)) {
                // A 75-character title keeps its first 60 characters, trimmed; a 40-character
                // title is only trimmed. When the server title is empty, the title left from an
                // earlier call stays in place, and onRefresh clears it to "" for that reason.
                if (result.mPromotionTitle.length() > 60) {
                    promotionTitle = result.mPromotionTitle.substring(0, 60).trim();
                } else {
                    promotionTitle = result.mPromotionTitle.trim();
                }
            }
            // The content text is a fallback only while no title has been set. For example, 120
            // characters of content with no title give the first 60 characters.
            if (TextUtils.isEmpty(promotionTitle) && !TextUtils.isEmpty(result.mPromotionContent)) {
                if (result.mPromotionContent.length() > 60) {
                    promotionTitle = result.mPromotionContent.substring(0, 60).trim();
                } else {
                    promotionTitle = result.mPromotionContent.trim();
                }
            }
            //活动已过期或者已下架，隐藏发帖按钮
            if (result.mHasAlreadyExpire || result.mHasAlreadyOffline) {
                // An expired or offline promotion always hides publishing, even when the intent
                // allowed joining.
                publishButton.setVisibility(View.GONE);
            } else {
                publishButton.setVisibility(View.VISIBLE);
            }
            // The first branch shows the single-product trial layout, and AWARD shows the
            // scrolling prize strip; any other type leaves both views and the title text as they
            // were.
            if (TextUtils.equals(result.mPromotionType, "")) {
                //试喝活动
                trialLayout.setVisibility(View.VISIBLE);
                praiseScrollView.setVisibility(View.GONE);
                showTrialProduct(result);
                praiseTitleText.setText(R.string.community_promotion_trial_drink);
            } else if (TextUtils.equals(result.mPromotionType, "AWARD")) {
                //有奖活动
                praiseScrollView.setVisibility(View.VISIBLE);
                trialLayout.setVisibility(View.GONE);
                showPrizes(result);
                praiseTitleText.setText(R.string.community_promotion_prizes_set);
            }
        }
    }

    /**
     * 显示试喝商品
     *
     * @param result
     */
    private void showTrialProduct(CommunityPromotionContentResult result) {
        // Only the first award entry is shown. An empty or null list leaves the trial layout
        // without data and without a click listener.
        if (result.mAwardResultList != null && result.mAwardResultList.size() > 0) {
            AwardResult awardResult = result.mAwardResultList.get(0);
            ImageDisplayHelper.displayImage(productImage, awardResult.mListImagePath, R.drawable.default_img);
            productNameText.setText(awardResult.mProductName);
            productNumText.setText(awardResult.mNumber + "");
            productPriceText.setText(awardResult.mPrice);
            // onClick unboxes this tag as an Integer product id and opens the product only when it
            // is positive.
            trialLayout.setTag(awardResult.mProductId);
            trialLayout.setOnClickListener(this);
        }
    }

    /**
     * 显示一等奖，...等奖
     *
     * @param result
     */
    private void showPrizes(CommunityPromotionContentResult result) {
        // The inflater needs the activity, so nothing is built once the fragment is detached.
        if (activity == null) {
            return;
        }
        if (result.mAwardResultList != null && result.mAwardResultList.size() > 0) {

            // Cleared first, so that a refresh rebuilds the strip instead of adding a second copy
            // of every prize.
            praiseLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (AwardResult awardResult : result.mAwardResultList) {
                //1. findview
                View view = inflater.inflate(R.layout.promotion_praise_item_layout, null);
                ImageView itemImage = (ImageView) view.findViewById(R.id.promotion_praise_img);
                ImageView itemBgImage = (ImageView) view.findViewById(R.id.promotion_praise_bg);
                TextView levelText = (TextView) view.findViewById(R.id.promotion_praise_level);
                TextView numberText = (TextView) view.findViewById(R.id.promotion_prize_number);

                //2，fill data
                ImageDisplayHelper.displayImage(itemImage, awardResult.mListImagePath, R.drawable.icon_default);
                levelText.setText(awardResult.mLevelText);
                //第一，二，三等奖使用不同的背景
                switch (String.valueOf(awardResult.mLevel)) {
                    case "1":
                        itemBgImage.setImageResource(R.drawable.community_promotion_first_praise_bg);
                        break;
                    case "2":
                        itemBgImage.setImageResource(R.drawable.community_promotion_second_praise_bg);
                        break;
                    case "3":
                        itemBgImage.setImageResource(R.drawable.community_promotion_third_praise_bg);
                        break;
                    default:
                        itemBgImage.setImageResource(R.drawable.community_promotion_praise_bg);
                }
                //显示奖品数量
                if (!TextUtils.isEmpty(awardResult.mNumber)) {
                    // The text equals mNumber, since the appended strings are empty. Only its
                    // first character is set to an absolute 10dp size, so for "12" the 1 is small
                    // and the 2 keeps the view's own text size.
                    Spannable sp = new SpannableString(awardResult.mNumber + "" + "");
                    int textPixel = DeviceUtils.dpToPx(activity, 10.0F);
                    sp.setSpan(new AbsoluteSizeSpan(textPixel), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    numberText.setText(sp);
                }
                //调整prize number的位置
                RelativeLayout.LayoutParams pros = (RelativeLayout.LayoutParams) numberText.getLayoutParams();
                pros.rightMargin = DeviceUtils.dpToPx(activity, 5);
                pros.topMargin = DeviceUtils.dpToPx(activity, 5);
                numberText.setGravity(Gravity.TOP | Gravity.RIGHT);
                numberText.setLayoutParams(pros);

                //3.添加事件
                view.setTag(awardResult.mProductId);
                view.setOnClickListener(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = DeviceUtils.dpToPx(context, 5);

                //4. add view
                praiseLayout.addView(view, params);
            }
        }
    }

    /**
     * 加载内容
     *
     * @param result
     * @param isFirstLoad 是否首次加载
     */
    private void showTopics(CommunityTopicListResult result, boolean isFirstLoad) {
        if (result != null) {
            if (result.mTotalPage <= page) {
                //没有更多页了
                listView.setNoMore(true);
                listView.setPullLoadEnable(false);
            } else {
                listView.setNoMore(false);
                listView.setPullLoadEnable(true);
                listView.stopLoadMore();
            }
        } else {
            listView.setNoMore(true);
            listView.setPullLoadEnable(false);
        }
        // Both loadFirstTopics and reloadTopics pass true, so their results replace the list;
        // loadNextTopics passes false and appends.
        if (isFirstLoad) {
            //第一页，数据清空重新加载
            topicList.clear();
        }

        //处理数据
        if (result != null && result.mArticleResultList != null) {
            List<TopicResult> resultList = result.mArticleResultList;
            if (resultList != null && resultList.size() > 0) {
                topicList.addAll(resultList);
            }
        }

        // The adapter gets the same list object again; the call plus notifyDataSetChanged redraws
        // the rows.
        topicAdapter.setTopics(topicList);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * The empty view lives inside the header, so it shows above an empty list instead of replacing
     * the list.
     */
    private void updateEmptyView() {
        if (topicList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    /**
     * Prefers the banner; when the banner is empty it returns shareImage, which may itself be
     * empty.
     */
    public String getBannerOrShareImage() {
        if (TextUtils.isEmpty(bannerImage)) {
            return shareImage;
        } else {
            return bannerImage;
        }
    }

    public String getShareLink() {
        return shareLink;
    }

    /**
     * 把日志推荐结果放入Topic中，并刷新日志列表
     *
     * @param result
     */
    private void applyRecommendInfo(CommunityRecommendInfoListResult result) {
        if (topicList != null) {
            for (TopicResult topicResult : topicList) {
                if (topicResult != null) {
                    //topic Object更新
                    if (result.mRecommendResultList != null) {
                        Iterator<RecommendInfo> iterator = result.mRecommendResultList.iterator();
                        if (iterator.hasNext()) {
                            RecommendInfo recommendInfo = iterator.next();
                            if (topicResult.mTid == recommendInfo.mTid) {
                                topicResult.mAlreadyPraise = recommendInfo.mAlreadyPraise;
                                topicResult.mAlreadyView = recommendInfo.mAlreadyView;
                                topicResult.mIsBlacklist = recommendInfo.mIsBlacklist;
                                topicResult.mForbiddenPublishComment = recommendInfo.mForbiddenPublishComment;
                                topicResult.mCanDel = recommendInfo.mCanDel;
                            }
                            // Replays a praise that waited for login: once logged in, if the
                            // stored tid comes back not yet praised, praiseTopic sends a like
                            // (type 1) using the praiseCount saved at click time.
                            if (pendingPraise && !recommendInfo.mAlreadyPraise
                                    && recommendInfo.mTid == praiseTid && UserSession.isLoggedIn()) {
                                praiseTopic(praiseTid, 1);
                            }
                            iterator.remove();
                        }

                    }
                }
            }
        }
        // Redraws once at the end, covering every field copied above.
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    private void loadPromotion(boolean isShowLoadingUi) {
        // Without a positive promotion id there is nothing to fetch, and no loading UI is shown.
        if (promotionId <= 0) {
            return;
        }

        if (isShowLoadingUi) {
            showLoading();
        }

        hideEmptyViews();

        ActiveDetailTask task = new ActiveDetailTask(promotionId);
        // The task is registered under this fragment's hashCode with CallbackRegistry, as is every
        // request here except the admin operations.
        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityPromotionContentResult> request = new ApiRequest<CommunityPromotionContentResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityPromotionContentResult>() {
            @Override
            public void onUIResult(RootResult<CommunityPromotionContentResult> result) {
                hideLoading();
                stopRefresh();
                if (result != null && result.mSuccess == 1) {
                    if (result.mData != null) {
                        // The share fields are copied before showPromotion runs, so they are set
                        // even when showPromotion later returns early.
                        shareLink = result.mData.mShareLink;
                        bannerImage = result.mData.mBannerImage;
                        ImageDisplayHelper.displayImageWithDefaultIcon(detailImage, result.mData.mBannerImage);

                        shareImage = result.mData.mShareImage;
                    }

                    dataLoaded = true;
                    showPromotion(result.mData);
                } else if (result != null && result.mSuccess != 1) {
                    ToastHelper.showServerError(result);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                hideLoading();
                // When checkLoginAndRefresh returns true it has already stopped the refresh, so
                // returning early skips a second stop.
                if (checkLoginAndRefresh()) return;
                stopRefresh();
            }
        }, CommunityPromotionContentResult.class);
    }

    /**
     * 加载列表
     */
    private void loadFirstTopics() {
        // Same guard as loadPromotion: no id, no request.
        if (promotionId <= 0) {
            return;
        }
        //重置页码
        page = 1;
        // Page is reset to 1 before the task is built, so onRefresh and onCreateView always start
        // from the first page.
        ActiveDetailThreadListTask task = new ActiveDetailThreadListTask(page);
        task.setActivityId(promotionId);
        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityTopicListResult> request = new ApiRequest<CommunityTopicListResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityTopicListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicListResult> result) {
                hideLoading();
                stopRefresh();
                if (result != null && result.mSuccess == 1) {
                    dataLoaded = true;
                    showTopics(result.mData, true);
                } else if (result != null && result.mSuccess != 1) {
                    ToastHelper.showServerError(result);
                }
                // Runs after every response, successful or not, so the empty header follows the
                // current list size.
                updateEmptyView();
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                hideLoading();
                updateEmptyView();
                if (checkLoginAndRefresh()) return;
                stopRefresh();
            }
        }, CommunityTopicListResult.class);
    }

    /**
     * Rebuilds every loaded page in one request, passing 1 and page*10 (30 when three pages are
     * loaded), and replaces the list with the answer. page itself stays the same, so load-more
     * continues after the last page. It is called after a successful publish so the new topic
     * appears.
     */
    public void reloadTopics() {
        hideEmptyViews();

        ActiveDetailThreadListTask task = new ActiveDetailThreadListTask(1, page * 10);
        task.setActivityId(promotionId);

        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityTopicListResult> request = new ApiRequest<CommunityTopicListResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityTopicListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicListResult> result) {
                hideLoading();
                stopRefresh();
                if (result != null && result.mSuccess == 1) {
                    dataLoaded = true;
                    showTopics(result.mData, true);
                } else if (result != null && result.mSuccess != 1) {
                    ToastHelper.showServerError(result);
                }
                updateEmptyView();
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                hideLoading();
                updateEmptyView();
                if (checkLoginAndRefresh()) return;
                stopRefresh();
            }
        }, CommunityTopicListResult.class);
    }

    /**
     * 根据话题id列表取推荐结果
     */
    private void loadRecommendInfo(String tids) {
        MyRecommendedFeedTask task = new MyRecommendedFeedTask(tids);
        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityRecommendInfoListResult> request = new ApiRequest<CommunityRecommendInfoListResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityRecommendInfoListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityRecommendInfoListResult> result) {
                if (result != null && result.mSuccess == 1
                        && result.mData != null) {
                    applyRecommendInfo(result.mData);
                } else {
                    // Any failure drops a waiting praise, so an old praise is not sent on a later
                    // success.
                    pendingPraise = false;
                }
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                pendingPraise = false;
            }
        }, CommunityRecommendInfoListResult.class);
    }

    /**
     * Checks the network, not the login, whatever the name says. When isNetworkReady() is false it
     * stops the indicators, redraws and shows the empty state, then returns true so the caller
     * stops.
     */
    private boolean checkLoginAndRefresh() {
        if (!isNetworkReady()) {
            stopRefresh();
            topicAdapter.notifyDataSetChanged();
            showEmptyState();
            return true;
        }
        return false;
    }

    /**
     * 加载更多
     */
    private void loadNextTopics() {
        // Incremented before the request so the task asks for the next page. For example, page 2
        // asks for 3; if that fails, page drops back to 2 and the next load-more asks for 3 again.
        page += 1;
        ActiveDetailThreadListTask task = new ActiveDetailThreadListTask(page);
        task.setActivityId(promotionId);
        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityTopicListResult> request = new ApiRequest<CommunityTopicListResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityTopicListResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicListResult> result) {
                stopRefresh();
                if (result != null && result.mSuccess == 1) {
                    showTopics(result.mData, false);
                } else {
                    //加载失败，还原页码
                    page -= 1;
                    ToastHelper.showServerError(result);
                }
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                //加载失败，还原页码
                page -= 1;
                stopRefresh();
            }
        }, CommunityTopicListResult.class);
    }

    /**
     * 发帖赞
     */
    private void praiseTopic(final int tid, final int type) {
        // A non-positive tid sends nothing. praiseTid is -1 after a blacklisted click, so this
        // also stops that case.
        if (tid <= 0) {
            return;
        }

        PushPraiseRequest request = new PushPraiseRequest(tid, type);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest<CommunityTopicZanResult> apiRequest = new ApiRequest<CommunityTopicZanResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityTopicZanResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTopicZanResult> result) {
                if (result != null && result.mSuccess == 1
                        && result.mData != null) {
                    // praiseCount is the field copied from the topic at click time, not a
                    // per-topic value. A topic showing 4 praises becomes 5 after a like and 3
                    // after an unlike, and the new count and server praise flag go to the adapter
                    // row whose tid matches.
                    if (type == 0) {
                        //取消赞
                        praiseCount--;
                    } else {
                        //赞
                        praiseCount++;
                    }
                    topicAdapter.updatePraise(result.mData.mTid, praiseCount, result.mData.mAlreadyPraise);
                } else {
                    if (result != null && result.mSuccess != 1
                            && !TextUtils.isEmpty(result.mErrorCode)) {
                        String errorCode = result.mErrorCode;
                        // Two server error codes get their own short toasts and skip the generic
                        // server error message.
                        if ("52".equals(errorCode)) {
                            ToastHelper.showResIdShort(R.string.community_toast_topic_reported_op);
                            return;
                        } else if ("51".equals(errorCode)) {
                            ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
                            return;
                        }
                    }

                    ToastHelper.showServerError(result);
                }
            }

            // Network failures on praise are silent, and the row keeps its old state.
            @Override
            public void onUIError(int errorCode, String errorMsg) {
                //点赞失败，不提示
            }
        }, CommunityTopicZanResult.class);
    }

    /**
     * 接口校验用户是否被拉黑
     */
    private void checkUserInfo() {
        // Without a stored user id nothing is sent, and checkUserPending is left as it is;
        // onVisible resets it when the user is not logged in.
        if (TextUtils.isEmpty(UserSession2.getUserId())) {
            return;
        }
        PersonalInfoTask task = new PersonalInfoTask(StringUtils.toInt((Object) UserSession2.getUserId()));
        CallbackRegistry.addJsonCallback(hashCode(), task);
        ApiRequest<CommunityUserInfoResult> request = new ApiRequest<CommunityUserInfoResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityUserInfoResult>() {
            @Override
            public void onUIResult(RootResult<CommunityUserInfoResult> result) {
                if (result != null && result.mSuccess == 1) {
                    if (result.mData != null) {
                        //处理版主
                        boolean isAdmin = result.mData.mIsAdmin;
                        if (isAdmin) {
                            CommunityPromotionFragment.this.isAdmin = isAdmin;
                            // Announces admin mode on EventBus; adminObserver reacts to such
                            // states by turning on compact and shielding rows.
                            EventBus.post(new CommunityAdminState(CommunityPromotionFragment.this.isAdmin));
                        }
                        //处理拉黑
                        if (result.mData.mIsBlackList) {
                            //被拉黑了
                            ToastHelper.showResIdShort(R.string.community_toast_blacklist_publish);
                            // A blacklisted user is refused even after pressing publish, and the
                            // pending flag is cleared so a later onVisible does not check again.
                            checkUserPending = false;
                            return;
                        } else if (checkUserPending) {
                            //点击了发贴按钮，OK，跳到发贴的地方去
                            Navigator.startTopicPublish(activity, 7);
                        }
                    }
                }
                // Every response that passes the blacklist branch ends the pending publish check,
                // whether or not it opened the editor.
                checkUserPending = false;
            }

            @Override
            public void onUIError(int code, String message) {
                checkUserPending = false;
            }
        }, CommunityUserInfoResult.class);
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Ends both the pull-refresh header and the load-more footer, since callers do not track which
     * of the two was active.
     */
    private void stopRefresh() {
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        // result stays null unless the praise case finds a valid row, and the later login and
        // praise step depends on that.
        int viewId = v.getId();
        TopicResult result = null;
        switch (viewId) {
            case R.id.promotion_show_all:
                descriptionExpanded = true;
                // Integer.MAX_VALUE lifts the four-line clamp set by showPromotion.
                descriptionText.setMaxLines(Integer.MAX_VALUE);
                showAllButton.setVisibility(View.GONE);
                break;
            case R.id.promotion_description:
                if (descriptionExpanded) {
                    descriptionExpanded = false;
                    descriptionText.setMaxLines(4);
                    showAllButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.promotion_trial_layout:
                StatisticsReporter.trackAdvClick("2201", (String) null);
                //用户行为统计
                TrackHelper.trackClick(getString(R.string.jiujiu_click_community_activity_detail),
                        getString(R.string.jiujiu_click_community_activity_detail_commodity) + "");

                // The tag is the product id set in showTrialProduct; a non-positive id opens
                // nothing, though the click is still tracked.
                int productId = (Integer) v.getTag();
                if (productId > 0) {
                    Navigator.startProductDetail(activity, productId, "", "");
                }
                break;
            case R.id.promotion_praise_item:
                StatisticsReporter.trackAdvClick("2201", (String) null);
                //用户行为统计
                TrackHelper.trackClick(getString(R.string.jiujiu_click_community_activity_detail),
                        getString(R.string.jiujiu_click_community_activity_detail_commodity) + "");
                int proId = (Integer) v.getTag();
                if (proId > 0) {
                    Navigator.startProductDetail(activity, proId, "", "");
                }
                break;
            case R.id.iv_back_top:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.topic_listitem_praise:
                // Refuses early when the device is offline, before any praise state changes.
                if (activity != null && !NetworkHelper.isNetworkAvailable(activity)) {
                    ToastHelper.showResIdShort(R.string.network_lost_message);
                    return;
                }
                // For list rows the tag holds the row index into topicList. An index out of range
                // leaves result null, and nothing further happens.
                int index = (Integer) v.getTag();
                if (index > -1 && index < topicList.size()) {
                    result = topicList.get(index);
                    if (result == null) {
                        return;
                    } else if (result.mIsBlacklist) {
                        praiseTid = -1;
                        //被拉黑的人不能赞
                        ToastHelper.showResIdShort(R.string.community_toast_blacklist_praise);
                        pendingPraise = false;
                        return;
                    }
                    // 根据当前赞做相应动作
                    praiseAction =
                            !result.mAlreadyPraise ? 1 : 0;
                    praiseTid = result.mTid;
                    praiseCount = result.mPraise;
                }
                if (result != null) {
                    // Logged-out users get the login screen, and the praise is remembered. After
                    // the user returns logged in, onVisible reloads recommend info, and
                    // applyRecommendInfo sends the like if the topic is still unpraised.
                    if (!UserSession.isLoggedIn()) {
                        pendingPraise = true;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_from_community", true);
                        LoginGate.startLogin(activity, bundle);
                        activity.overridePendingTransition(R.anim.activity_open_in_anim,
                                R.anim.activity_open_out_anim);
                    } else {
                        praiseTopic(praiseTid, praiseAction);
                    }
                }
                break;
            case R.id.topic_listitem_userinfo:
                int position = (Integer) v.getTag();
                if (position > -1 && position < topicList.size()) {
                    TopicResult itemResult = topicList.get(position);
                    if (itemResult != null && itemResult.mMemberBo != null
                            && itemResult.mMemberBo.mUid > 0) {
                        Navigator.startUserHome(activity, itemResult.mMemberBo.mUid);
                    }
                }
                break;
            case R.id.topic_listitem_msg:
                int msgIndex = (Integer) v.getTag();
                if (msgIndex > -1 && msgIndex < topicList.size()) {
                    TopicResult itemResult = topicList.get(msgIndex);
                    if (itemResult != null && itemResult.mTid > 0) {
                        // The loading overlay is shown only when the community process is not
                        // already running; onVisible hides it when this screen comes back.
                        if (!ActivityStackHelper.isCommunityProcessRunning(context)) {
                            showLoading();
                        }

                        Navigator.startTopicDetail(activity, itemResult.mTid, true, 6);
                    }
                }
                break;
            case R.id.community_promotion_publish:
                // While an upload or submit is running, further presses are ignored.
                if (publishing) {
                    return;
                }
                //用户行为统计
                TrackHelper.trackClick(getString(R.string.jiujiu_click_community_activity_detail),
                        getString(R.string.jiujiu_click_community_activity_detail_publish));

                if (!NetworkHelper.isNetworkAvailable(activity)) {
                    ToastHelper.showResIdShort(R.string.network_lost_message);
                    return;
                }
                //1. 检查发帖是否被拉黑
                checkUserPending = true;
                if (UserSession.isLoggedIn()) {
                    checkUserInfo();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_from_community", true);
                    LoginGate.startLogin(activity, bundle);
                    activity.overridePendingTransition(R.anim.activity_open_in_anim,
                            R.anim.activity_open_out_anim);
                }
                break;
        }
    }

    /**
     * Joins tids in list order, which applyRecommendInfo relies on. For example, tids 12 and 34
     * give "12,34,", and the trailing comma is cut off to leave "12,34". An empty list sends
     * nothing and drops any waiting praise.
     */
    private void loadRecommendForTopics() {
        if (topicList != null && topicList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (TopicResult topic : topicList) {
                sb.append(topic.mTid).append(",");
            }
            loadRecommendInfo(sb.substring(0, sb.lastIndexOf(",")));
        } else {
            pendingPraise = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header's top offset goes to the hosting detail activity, which fades its title as
        // the header scrolls away.
        if (headerView != null) {
            int top = headerView.getTop();
            if (activity instanceof CommunityPromotionDetailActivity) {
                ((CommunityPromotionDetailActivity) activity).updateTitleAlpah(top);
            }
        }
        if (!backTopLocked) {
            // The header counts as item 0, so the back-top button appears once the sixth topic row
            // is the first one visible; this is skipped while backTopLocked is set.
            if (firstVisibleItem > 5) {
                backTopView.setVisibility(View.VISIBLE);
            } else {
                backTopView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onRefresh() {
        // Pulls within 70000 ms (70 seconds) of a pin or unpin are cancelled at once. A pull 30
        // seconds after pinning only stops the indicator; one 71 seconds after goes ahead.
        if (lastTopTime > 0) {
            //刚刚置顶/取消置顶某个帖子，锁住下拉刷新功能
            if (System.currentTimeMillis() - lastTopTime <= 70000L) {
                stopRefresh();
                return;
            }
        }

        // loadFirstTopics sets page back to 1 before it builds its task.
        page = 0;
        // Clearing the share fields lets showPromotion work out a fresh title instead of keeping
        // the old one.
        promotionTitle = "";
        shareImage = "";
        shareLink = "";
        bannerImage = "";
        if (descriptionText != null) {
            // Undoes any clamp so showPromotion can measure the new text again and clamp it if
            // needed.
            descriptionText.setMaxLines(Integer.MAX_VALUE);
        }
        loadPromotion(false);
        loadFirstTopics();
    }

    /**
     * Time of the last accepted load-more, used to drop repeated triggers.
     */
    private long lastLoadMoreTime = 0;

    @Override
    public void onLoadMore() {
        // Throttles load-more to once per 2000 ms. A second trigger 500 ms after the first only
        // stops the footer indicator.
        if ((System.currentTimeMillis() - lastLoadMoreTime) > 2000) {
            loadNextTopics();
            lastLoadMoreTime = System.currentTimeMillis();
        } else {
            stopRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list position to a topicList index. With one header, position 1 is index 0,
        // and the header itself (position 0) gives -1 and is ignored.
        int headerCount = listView == null ? 0 : listView.getHeaderViewsCount();
        int pos = position - headerCount;
        if (pos >= 0 && pos < topicList.size()) {
            //用户行为统计
            TrackHelper.trackClick(getString(R.string.jiujiu_click_community_activity_detail),
                    getString(R.string.jiujiu_click_community_activity_detail_content));
            TopicResult result = topicList.get(pos);
            if (result != null && result.mTid > 0) {
                if (!ActivityStackHelper.isCommunityProcessRunning(context)) {
                    showLoading();
                }

                // Opens the detail with false, while the comment button in onClick passes true;
                // both use request value 6, whose result onActivityResult applies to the list.
                Navigator.startTopicDetail(activity, result.mTid, false, 6);
            }
        }
    }

    /**
     * 从列表中删除帖子
     */
    public void removeTopic(int tid) {
        // Removes only the first topic with this tid; a non-positive tid is ignored.
        if (tid <= 0) return;
        Iterator<TopicResult> iterator = topicList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().mTid == tid) {
                iterator.remove();
                topicAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void refreshTopicState(int tid, int praiseCount, boolean praised, int commentCount) {
        topicAdapter.updateTopicStats(tid, praiseCount, praised, commentCount);
    }

    public void setResultIfChanged() {
        //是否要给Intent赋值，返回上个页面
        if (shouldReturnResult && dataLoaded) {
            Intent result = new Intent();
            result.putExtra("PROMOTION_ID", promotionId);
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, result);
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();

        //如果已经调用过，说明是从别的界面返回的
        if (resumed) {
            hideLoading();
        }
        resumed = true;
        // Finishes a publish press that had to wait for login; if the user is still logged out,
        // the pending press is dropped.
        if (checkUserPending && UserSession.isLoggedIn()) {
            checkUserInfo();
        } else {
            checkUserPending = false;
        }

        // Any change of login state in either direction reloads the per-user flags (praised,
        // viewed, blacklisted, deletable) of the loaded topics, and a waiting praise is replayed
        // there.
        if (!loggedIn && UserSession.isLoggedIn()) {
            //till now has logged in, load recommend
            loadRecommendForTopics();
        } else if (loggedIn && !UserSession.isLoggedIn()) {
            //till now not logged in, reload recommend
            loadRecommendForTopics();
        }
        loggedIn = UserSession.isLoggedIn();
    }

    public void cancelPublishing() {
        // Clearing publishing makes the animation thread leave its loop on its next tick; the
        // controller is paused as well.
        if (publishing) {
            publishing = false;
            waveController.setPaused(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens change nothing here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6:
                if (data != null) {
                    int tid = data.getIntExtra("", -1);
                    // A praise count of -1 means the detail screen sent none. The state is
                    // refreshed only when a count came back or at least one comment was posted.
                    int praiseCount = data.getIntExtra("praise_count", -1);
                    int publish_comment = data.getIntExtra("publish_comment", 0);
                    boolean praiseState = data.getBooleanExtra("praise_state", false);
                    boolean delete_topic = data.getBooleanExtra("delete_topic", false);
                    if (delete_topic) {
                        removeTopic(tid);
                    } else if (praiseCount >= 0 || publish_comment > 0) {
                        //--更新状态
                        refreshTopicState(tid, praiseCount, praiseState, publish_comment);
                    }
                }
                break;
            case 7:
                if (data != null) {
                    // Draft fields are kept so that the retry and illegal-word dialogs can save
                    // the draft or reopen the editor with it.
                    draftFid = data.getIntExtra("community_draft_fid", 0);
                    draftCircleName = data.getStringExtra("community_draft_circle_name");
                    draftTitle = data.getStringExtra("community_draft_title");
                    selectedImgList =
                            data.getStringArrayListExtra("selected_img_list");
                    clearDraft = data.getBooleanExtra("draft_need_clear", false);
                    String publishJsonArrayStr = data.getStringExtra("publish_jsonarray_content");
                    String draftJsonArrayStr = data.getStringExtra("draft_jsonarray_content");

                    JSONArray publishJsonArray = null;
                    JSONArray draftJsonArray = null;
                    // If the publish content fails to parse, the draft array is not parsed either,
                    // and both fields end up null.
                    try {
                        publishJsonArray = new JSONArray(publishJsonArrayStr);
                        draftJsonArray = new JSONArray(draftJsonArrayStr);
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                    contentArray = publishJsonArray;
                    draftArray = draftJsonArray;
                    //启动活动图片上传动画
                    startPublishAnimation(selectedImgList.size());

                    uploadPhotos();
                }
                break;
        }
    }

    /**
     * 上传相册
     */
    public void uploadPhotos() {
        // Runs off the UI thread, and every failure path posts its dialog back through
        // runOnUiThread.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Reset for each attempt, so that one failure in this attempt can show the
                    // retry dialog again.
                    retryDialogShown = false;
                    // Without images the topic is submitted directly, with no upload step.
                    if (selectedImgList == null || selectedImgList.size() == 0) {
                        submitTopic();
                        return;
                    }
                    // Shared by all the upload callbacks of this attempt; it maps each returned
                    // field name to its uploaded path.
                    final HashMap<String, String> fileMap = new HashMap<String, String>();
                    for (String path : selectedImgList) {
                        //3.1 封装图片信息任务
                        List<String> paths = new ArrayList<String>();
                        paths.add(path);
                        MultiUploadRequest ur = new MultiUploadRequest(paths);
                        // Registered under the activity's hashCode, unlike the fragment-level
                        // requests.
                        CallbackRegistry.addJsonCallback(activity.hashCode(), ur);
                        //3.2 开始上传
                        ur.execute(activity, new TaskCallback<JSONObject>() {
                            @Override
                            public void onData(JSONObject data) {
                                try {
                                    CommentPhotoUploadResult uploadResult =
                                            JsonUtils.fromJson(data, CommentPhotoUploadResult.class);

                                    // A status other than 1 is treated as a failure and sent to
                                    // onError.
                                    if (uploadResult != null && uploadResult.mStatus == 1) {
                                        for (CommentPhotoUploadResult.FileInfo item : uploadResult.mFileInfos) {
                                            fileMap.put(item.mFieldName, item.mPath);
                                        }
                                    } else {
                                        onError(0, null);
                                        return;
                                    }
                                    setUploadCount(fileMap.size());
                                    //上传完成
                                    if (fileMap.size() == countPhotoItems()) {
                                        fillImagePaths(fileMap);
                                        submitTopic();
                                    }
                                } catch (Exception e) {
                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            hideLoading();
                                            showRetryDialog();
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                //图片上传失败，中断发帖
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideLoading();
                                        showRetryDialog();
                                    }
                                });

                            }
                        }, false);
                    }
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                            showRetryDialog();
                        }
                    });

                }
            }
        });
    }

    /**
     * 图片上传完毕，发帖
     */
    private void submitTopic() {
        PushMixedWineTopicRequest request = new PushMixedWineTopicRequest(contentArray.toString());
        request.setSubject(draftTitle);
        request.setFid(draftFid);
        //加入活动id
        request.setActivityId(promotionId);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest<CommunityPublishTopicResult> apiRequest = new ApiRequest<CommunityPublishTopicResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommunityPublishTopicResult>() {
            @Override
            public void onUIResult(RootResult<CommunityPublishTopicResult> result) {
                // Success needs both the outer result and the inner publish flag.
                if (result != null && result.mSuccess == 1
                        && result.mData.mSuccess) {
                    // 记录用户行为
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_invitation_edit),
                            getString(R.string.jiujiu_click_publish_success));
                    // Releases the animation thread from its hold point so the wave can run on to
                    // full.
                    markPublishFinished();

                    if (clearDraft) {
                        CommunityDraft.clearDraft();
                    }
                    // Reloads every loaded page so the new topic appears in place.
                    reloadTopics();
                } else if (result != null && result.mData != null
                        && ((result.mData.mIllegallyList != null && result.mData.mIllegallyList.size() > 0)
                        || (result.mData.mSensitivityList != null && result.mData.mSensitivityList.size() > 0))) {
                    //有违规词或敏感词时弹出提示
                    showIllegalDialog(result, result.mData.mIllegallyList, result.mData.mSensitivityList);
                } else {
                    // Any other failure resets the wave and button here; showRetryDialog resets
                    // them again and offers a retry.
                    waveView.setVisibility(View.GONE);
                    waveController.stopAnimation();
                    publishButton.setImageResource(R.drawable.icon_community_circle_publish);
                    showRetryDialog();
                }
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                hideLoading();
                // 发贴失败
                showRetryDialog();
            }
        }, CommunityPublishTopicResult.class);
    }

    /**
     * 填充图片地址
     */
    private void fillImagePaths(HashMap<String, String> fileMap) {
        // Rewrites contentArray in place. For each TYPE_2 item, imagePath still holds the upload
        // field name, and it is replaced by the server path stored in fileMap under that name.
        // Items that fail to read are logged and left unchanged.
        int length = contentArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject obj = (JSONObject) contentArray.get(i);
                String mixedType = obj.getString("mixedType");
                if ("TYPE_2".equals(mixedType)) {
                    String fieldName = obj.getString("imagePath");
                    if (!TextUtils.isEmpty(fieldName)) {
                        obj.put("imagePath", fileMap.get(fieldName));
                    }
                }
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 统计需要上传的照片个数
     */
    private int countPhotoItems() {
        // A null content array counts as zero photos. The first successful upload then never
        // matches the count, so submitTopic is not reached from there.
        if (contentArray == null) {
            return 0;
        }
        int count = 0;
        int length = contentArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject obj = (JSONObject) contentArray.get(i);
                String mixedType = obj.getString("mixedType");
                if ("TYPE_2".equals(mixedType)) {
                    count++;
                }
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        return count;
    }

    /**
     * 违规词提示框
     */
    private void showIllegalDialog(RootResult result, final ArrayList<String> illegalList, final ArrayList<String> sensitiveList) {
        // Resets the publish state the same way a failure does, so the button works again while
        // the dialog is open.
        keepDraftOnDismiss = true;
        publishing = false;
        //隐藏波纹控件
        waveView.setVisibility(View.GONE);
        waveController.stopAnimation();
        publishButton.setImageResource(R.drawable.icon_community_circle_publish);

        if ((illegalList != null && illegalList.size() > 0) || (sensitiveList != null && sensitiveList.size() > 0)) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(R.string.community_dialog_word_illegal);
            dialog.setButtonTexts(new int[]{
                    R.string.sure
            });
            // Any dismissal other than the confirm button saves the draft, so the text is not
            // lost.
            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    //保存草稿
                    if (keepDraftOnDismiss) {
                        CommunityDraft.saveDraft(draftFid, draftCircleName, promotionId, draftTitle, draftArray);
                    }
                }
            });
            dialog.setButtonListeners(new OnClickListener[]{
                    new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Cleared first, so the dismissal that follows does not also save a
                            // draft; the editor reopens with the draft and both word lists and
                            // answers with request value 7.
                            keepDraftOnDismiss = false;

                            //带上草稿内容和违规词、敏感词，跳转到发帖
                            Navigator.startTopicEdit(activity,
                                    promotionId, draftFid, draftCircleName, draftTitle, draftArray,
                                    illegalList, sensitiveList,
                                    7);
                        }
                    }
            });
            dialog.show();
        } else {
            //既没有敏感词，也没有违规词，提示服务器返回的错误
            ToastHelper.showServerError(result);
        }
    }

    /**
     * 展示重新发布的对话框
     */
    private void showRetryDialog() {
        // The publish state and wave are reset on every call, even when the dialog itself is not
        // shown again.
        keepDraftOnDismiss = true;
        publishing = false;
        waveView.setVisibility(View.GONE);
        waveController.stopAnimation();
        publishButton.setImageResource(R.drawable.icon_community_circle_publish);

        //只弹出一次
        if (!retryDialogShown) {
            retryDialogShown = true;

            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(R.string.community_toast_retry);
            dialog.setButtonTexts(new int[]{
                    R.string.community_save_draft, R.string.community_dialog_retry
            });
            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (keepDraftOnDismiss) {
                        CommunityDraft.saveDraft(draftFid, draftCircleName, promotionId, draftTitle, draftArray);
                    }
                }
            });
            dialog.setButtonListeners(new OnClickListener[]{
                    new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Saves once and clears the flag, so that the dismissal caused by the
                            // button does not save the same draft twice.
                            if (keepDraftOnDismiss) {
                                keepDraftOnDismiss = false;
                                CommunityDraft.saveDraft(draftFid, draftCircleName, promotionId, draftTitle, draftArray);
                            }
                        }
                    }, new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 重新发布
                    keepDraftOnDismiss = false;
                    startPublishAnimation(selectedImgList.size());
                    uploadPhotos();
                }
            }
            });
            dialog.show();
        }
    }

    /**
     * 启动活动图片上传动画
     *
     * @param imageCount 图片数目
     */
    private void startPublishAnimation(final int imageCount) {
        // The loop below runs on its own thread, ticking every 100 ms, or every 200 ms while
        // uploadedCount is 1. Progress climbs by 0.02 up to a hold point of 0.3 + 0.1 per image,
        // or 0.5 with no images, then waits there for publishFinished. With two images the hold is
        // 0.5, reached after about 25 ticks; after publishing, about 26 more ticks push it past 1,
        // and a toast on the UI thread reports success.
        waveController.setPaused(false);
        publishing = true;
        publishFinished = false;
        publishButton.setImageResource(R.drawable.icon_community_circle_publishing);

        //显示波纹
        waveView.setVisibility(View.VISIBLE);
        //根据有无图片，控制最开始波纹的位置
        if (imageCount > 0) {
            // The starting water level matches the point where animateTo starts being called: 0.3
            // with images, 0.5 without.
            waveController.setWaterLevel(0.3f);
        } else {
            waveController.setWaterLevel(0.5f);
        }
        //开始动画
        waveController.startWave();
        new Thread(new Runnable(){

            @Override
            public void run() {
                float progress = 0;
                while (true) {
                    // This exit needs more uploaded fields than images as well as full progress;
                    // the usual end is the progress > 1 branch below.
                    if (uploadedCount > imageCount && progress >= 1f) {
                        break;
                    }
                    //发布被中断
                    if (!publishing) {
                        publishFinished = false;
                        break;
                    }
                    //进度动画走完
                    if (progress > 1f) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                //隐藏波纹
                                publishing = false;
                                publishFinished = false;
                                waveController.stopAnimation();
                                waveView.setVisibility(View.GONE);
                                publishButton.setImageResource(R.drawable.icon_community_circle_publish);
                                ToastHelper.showResIdShort(R.string.community_toast_publish_success);
                            }
                        });
                        break;
                    }

                    //睡眠的时间间隔
                    int millis = 100;
                    if (uploadedCount == 1) { //刚刚上传一张图片
                        millis = 200;
                    }
                    //睡眠，降低速度
                    try {
                        Thread.sleep(millis);
                    } catch (InterruptedException e) {
                    }

                    if (imageCount > 0) {
                        if (progress >= 0.3f + (0.1f * imageCount)) {
                            if (publishFinished) {
                                progress += 0.02f;
                            }
                        } else {
                            progress += 0.02f;
                        }
                    } else {
                        //没有照片的情况
                        if (progress >= 0.5f) {
                            if (publishFinished) {
                                progress += 0.05f;
                            }
                        } else {
                            progress += 0.02f;
                        }
                    }
                    // Below the starting water level the wave is not moved, so it never animates
                    // downward from its start.
                    if (imageCount > 0 && progress > 0.3f) {
                        waveController.animateTo(progress);
                    } else if (imageCount <= 0 && progress >= 0.5f) {
                        waveController.animateTo(progress);
                    }
                }
            }
        }).start();
    }

    public void setUploadCount(int count) {
        // Plain writes read by the animation thread; the upload callbacks and submitTopic call
        // these setters.
        uploadedCount = count;
    }

    public void markPublishFinished() {
        publishFinished = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        EventBus.unregister(adminObserver);
    }

    @Override
    public void onDeleteClick(View view) {
        Object object = view.getTag();
        // The adapter's delete button carries the tid as an Integer tag; any other tag is ignored.
        if (object instanceof Integer) {
            final int tid = (Integer) object;
            //弹窗
            ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_circle_item_tip_delete_title, getString(R.string.community_circle_item_tip_delete_msg), R.string.ok, R.string.cancel, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Operation 1 is the one that operateTopic's success branch handles by
                            // removing the topic from the list.
                            operateTopic(tid, 1);
                        }
                    }, null
            });
        }
    }

    @Override
    public void onDigestClick(View view) {
        Object object = view.getTag();
        if (object instanceof TopicResult) {
            final TopicResult topic = (TopicResult) object;
            // Unpinning runs at once with 31; pinning asks for confirmation first and then sends
            // 30.
            if (topic.isActivityTop) {//取消置顶
                operateTopic(topic.mTid, 31);
            } else {//置顶
                //弹窗
                ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_circle_item_tip_digest_title, getString(R.string.community_home_active_item_tip_digest_msg), R.string.ok, R.string.cancel, new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                operateTopic(topic.mTid, 30);
                            }
                        }, null
                });
            }
        }
    }

    @Override
    public void onShieldClick(View view) {
        Object object = view.getTag();
        if (object instanceof CommunityUserInfoResult) {
            final CommunityUserInfoResult userInfo = (CommunityUserInfoResult) object;
            // A user id that is not positive gets no dialog.
            if (userInfo.mUid > 0) {
                //弹窗
                ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.community_circle_item_tip_shielding_dialog_title, getString(R.string.community_circle_item_tip_shielding_dialog_msg), R.string.ok, R.string.cancel, new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shieldUser(userInfo.mUid);
                            }
                        }, null
                });
            }
        }
    }

    /**
     * 操作帖子
     *
     * @param operation 操作类型
     */
    private void operateTopic(final int tid, final int operation) {
        // The success branch mirrors each operation locally, so the list changes without a reload.
        // 1 removes the topic, 30 marks it pinned and moves it to the front, and 31 clears the
        // mark and moves it to the end.
        showLoading();
        ContentStatusTask task = new ContentStatusTask(tid, operation);
        ApiRequest<CommunityOprationInfo> request = new ApiRequest<CommunityOprationInfo>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityOprationInfo>() {
            @Override
            public void onUIResult(RootResult<CommunityOprationInfo> result) {
                hideLoading();
                if (RootResult.isCommunicationOk(result)) {
                    ToastHelper.showResIdShort(R.string.community_circle_item_tip_success_msg);
                    switch (operation) {
                        case 1:
                            //删除本地缓存
                            for (int i = 0; i < topicList.size(); i++) {
                                TopicResult topic = topicList.get(i);
                                if (topic.mTid == tid) {
                                    topicList.remove(topic);
                                    topicAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        case 30:
                            //置顶
                            lastTopTime = System.currentTimeMillis();
                            TopicResult topic;
                            int i0 = 0;
                            for (; i0 < topicList.size(); i0++) {
                                topic = topicList.get(i0);
                                if (topic.mTid == tid) {
                                    topic.isActivityTop = true;
                                    topicList.remove(topic);
                                    // Moving the topic to index 0 makes the pinned topic the first
                                    // row without waiting for the server order.
                                    topicList.add(0, topic);
                                    topicAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        case 31:
                            //取消置顶
                            lastTopTime = System.currentTimeMillis();
                            TopicResult topicResult;
                            int i1 = 0;
                            for (; i1 < topicList.size(); i1++) {
                                topicResult = topicList.get(i1);
                                if (topicResult.mTid == tid) {
                                    topicResult.isActivityTop = false;
                                    topicList.remove(topicResult);
                                    // An unpinned topic is appended at the end of the loaded rows,
                                    // not put back in its earlier place.
                                    topicList.add(topicResult);
                                    topicAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.community_circle_item_tip_failure_msg);
                }
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                hideLoading();
                // The server's error message is shown as is.
                ToastHelper.showTextNoCheck(errMsg);
            }
        }, CommunityOprationInfo.class);
    }

    /**
     * 屏蔽用户
     */
    private void shieldUser(int uid) {
        // Only toasts the outcome; the blocked user's topics stay in the list until the next
        // reload.
        showLoading();
        AddBlackListRequest task = new AddBlackListRequest(uid);
        ApiRequest<CommunityOprationInfo> request = new ApiRequest<CommunityOprationInfo>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityOprationInfo>() {
            @Override
            public void onUIResult(RootResult<CommunityOprationInfo> result) {
                hideLoading();
                if (RootResult.isCommunicationOk(result)) {
                    ToastHelper.showResIdShort(R.string.community_circle_item_tip_success_msg);

                } else {
                    ToastHelper.showResIdShort(R.string.community_circle_item_tip_failure_msg);
                }
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                hideLoading();
                ToastHelper.showText(errMsg);
            }
        }, CommunityOprationInfo.class);
    }

    @Override
    public void onExpandStateChanged(boolean isExpand, int percentOpen, int angleOpen, int momentumX, int momentumY) {

    }
}
