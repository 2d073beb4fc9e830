/*
 * Shows a swipeable gallery of a product's review pictures, with the matching review shown in a
 * panel below each picture. onCreate must run initViews, setupClickListeners, readExtras and
 * loadPictures in that order: views must exist before listeners are set on them, and the ids read
 * from the intent are what the first request sends. The first response fills mImgItems and jumps
 * to the requested picture. After that, PreloadingViewPager calls onLeftPreloading and
 * onRightPreloading, which prepend or append further server pages to that same list.
 * onPageSelected reads the list to refill the review panel through bindImgItem, and tapping a
 * picture slides the title bar and panel out or back in.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.BigPicturesRequest;
import com.dormenex.api.result.CommendBigPicturesResult;
import com.dormenex.api.result.CommendBigPicturesResult.ImgItem;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ImagePagerAdapter;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.MaxHeightScrollView;
import com.dormenex.client.widget.PreloadingViewPager;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 大图浏览界面
 */

public class BrowserCommendInterPicActivity extends BaseActivity implements View.OnClickListener, PreloadingViewPager.PreloadingListener {

    /**
     * Latest server response; each load, including left and right preloads, overwrites it.
     * onPageSelected needs it non-null and reads its mTotalPager, and onUIError checks it to
     * decide whether any pictures were ever shown.
     */
    private CommendBigPicturesResult mResult;
    /**
     * Every picture loaded so far, in display order; the adapter is given this same list, so an
     * index here equals a pager position.
     */
    private ArrayList<ImgItem> mImgItems;

    private SimpleDateFormat mFormat;

    private PreloadingViewPager mViewPager;
    private RelativeLayout mTitles;
    private TextView mIndex;
    private ImagePagerAdapter mAdapter;

    /**
     * Starts true because the title bar and panel begin visible; mTapListener flips it on every
     * tap.
     */
    private boolean mIsTitlesShown = true;

    private LinearLayout mLinearImageBroke; // 图片失效
    private LinearLayout mLlCommendContent;
    private TextView mTvUserName;
    private RatingBar mBigPicBar;
    private TextView mTvBuyData;

    private TextView mTextFirstReply;
    private TextView mTextFirstComments;
    private TextView mTextDaysComments;

    private TextView mTextDays;
    private LinearLayout mLinearFirstReply;
    private LinearLayout mLinearNextReply;
    private TextView mTextOnceReply;

    private ImageView mIVBack;
    /**
     * The three ids are read from the intent by readExtras, default to 0 when absent, and are sent
     * by every request.
     */
    private int mProductId;
    private int mCommentId;
    private int mPictureId;

    private MaxHeightScrollView mScroll;
    private LinearLayout mLinearCommentDetail;
    private LinearLayout mLinearExpansion;
    private TextView mTextFirstServiceReplyName;
    private TextView mTextOnceServiceReplyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_commend_interpic);
        initViews();
        // Must follow initViews, which looks up the views these listeners are set on.
        setupClickListeners();
        readExtras();
        loadPictures(mProductId, mCommentId, mPictureId);

    }

    /**
     * Fills the review panel from one picture's item. Empty index, user name or comment text
     * leaves whatever the previous item put there. A service reply row is shown only when both its
     * type text and its reply text are non-empty. When there is no follow-up comment, its block
     * and its reply row are both hidden.
     */
    private void bindImgItem(ImgItem item) {

        if (!TextUtils.isEmpty(item.mPagerAlert))
            mIndex.setText(item.mPagerAlert);
        if (!TextUtils.isEmpty(item.mUserName))
            mTvUserName.setText(item.mUserName);

        if (mFormat == null) {
            mFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        // Date(long) reads mBuyTime as milliseconds since the epoch, so the shown day follows the
        // device time zone.
        mTvBuyData.setText(mFormat.format(new Date(item.mBuyTime)));

        if (item.mFirstComment != null) {
            mBigPicBar.setRating(item.mFirstComment.mCommentScore);

            if (!TextUtils.isEmpty(item.mFirstComment.mComent))
                mTextFirstComments.setText(item.mFirstComment.mComent);

            if (TextUtils.isEmpty(item.mFirstComment.mResponseTypeText) || TextUtils.isEmpty(item.mFirstComment.mResponseOfService)) {
                mLinearFirstReply.setVisibility(View.GONE);
            } else {
                mLinearFirstReply.setVisibility(View.VISIBLE);
                mTextFirstReply.setText(item.mFirstComment.mResponseOfService);
                mTextFirstServiceReplyName.setText(item.mFirstComment.mResponseTypeText);
            }
        } else {
            mLinearFirstReply.setVisibility(View.GONE);
        }

        if (item.mOnceComment != null) {
            mlinearⅡ.setVisibility(View.VISIBLE);
            // Builds the follow-up heading as the user string, then the day count, then the
            // after-days string; an mAfterDays of 7 puts 7 between the two resource strings.
            mTextDays.setText(getString(R.string.user) + item.mOnceComment.mAfterDays + getString(R.string.after_days_commend));

            if (!TextUtils.isEmpty(item.mOnceComment.mComent))
                mTextDaysComments.setText(item.mOnceComment.mComent);

            if (TextUtils.isEmpty(item.mOnceComment.mResponseTypeText) || TextUtils.isEmpty(item.mOnceComment.mResponseOfService)) {
                mLinearNextReply.setVisibility(View.GONE);
            } else {
                mLinearNextReply.setVisibility(View.VISIBLE);
                mTextOnceReply.setText(item.mOnceComment.mResponseOfService);
                mTextOnceServiceReplyName.setText(item.mOnceComment.mResponseTypeText);
            }

        } else {
            mlinearⅡ.setVisibility(View.GONE);
            mLinearNextReply.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the first page, built from mProductId, mCommentId and mPictureId as set by readExtras,
     * behind a loading dialog.
     */
    private void loadPictures(int productId, int commentId, int pictureId) {
        showLoadingDialog();

        BigPicturesRequest request = new BigPicturesRequest(mProductId, mCommentId, mPictureId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CommendBigPicturesResult> apiRequest = new ApiRequest<CommendBigPicturesResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommendBigPicturesResult>() {

            @Override
            public void onUIResult(RootResult<CommendBigPicturesResult> result) {
                // The activity may be closing by the time the response arrives; returning early
                // keeps the callback from touching its views.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // When the business check fails, the dialog is dismissed and nothing else on
                // screen changes.
                if (RootResult.isBusinessOk(result)) {
                    mResult = result.mData;
                    if (mResult != null && mResult.mImgList != null) {
                        mLinearImageBroke.setVisibility(View.GONE);
                        mImgItems = new ArrayList<ImgItem>();
                        mImgItems.addAll(mResult.mImgList);
                        // The content panel is made visible even if the loop below finds no
                        // picture to bind.
                        mAdapter.setImages(mImgItems);
                        mLlCommendContent.setVisibility(View.VISIBLE);
                        // 找到所显示的图片
                        for (int i = 0; i < mImgItems.size(); i++) {
                            if (mPictureId == mImgItems.get(i).mImgId) {
                                bindImgItem(mImgItems.get(i));
                                mViewPager.setCurrentItem(i, false);
                                mViewPager.updatePreloadInfo(mResult.mPager, mResult.mTotalPager, i);
                                break;
                            }
                        }

                    } else {
                        mLinearImageBroke.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onUIError(int error, String msg) {
                dismissLoadingDialog();
                // The broken-picture notice appears only if no list has ever been loaded; a
                // failure after a successful load keeps the current pictures.
                if (mResult == null || mResult.mImgList == null) {
                    mLinearImageBroke.setVisibility(View.VISIBLE);
                }

            }
        }, CommendBigPicturesResult.class);
    }

    /**
     * Fetches server page pager for the product and adds its pictures in front of the list. left
     * comes from the pager's preload callback.
     */
    private void loadPreviousPictures(int productId, final int pager, final int left) {
        BigPicturesRequest request = new BigPicturesRequest(mProductId, pager);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CommendBigPicturesResult> apiRequest = new ApiRequest<CommendBigPicturesResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommendBigPicturesResult>() {

            @Override
            public void onUIResult(RootResult<CommendBigPicturesResult> result) {
                if (isFinishing()) {
                    return;
                }
                if (RootResult.isBusinessOk(result)) {
                    // The pager's left preloading state is reset first. The page number comes from
                    // the left target page info, or 1 when it has none.
                    mViewPager.resetLeftPreloading(true,
                            mViewPager.getmLeftTargetPageInfo() == null ? 1 : mViewPager.getmLeftTargetPageInfo().position, left);

                    mResult = result.mData;
                    if (mResult != null && mResult.mImgList != null) {
                        if (mImgItems == null)
                            mImgItems = new ArrayList<ImgItem>();
                        // Inserting at 0 moves every existing picture up by the number of new
                        // items, so the pager is moved by the same amount. For example, 10 new
                        // pictures with left = 2 select position 12.
                        mImgItems.addAll(0, mResult.mImgList);
                        mAdapter.setImages(mImgItems);
                        mViewPager.setCurrentItem(mResult.mImgList.size() + left, false);
                    }
                }
            }

            @Override
            public void onUIError(int error, String msg) {
                // On failure the reset reports false with the current left page's number, or 1
                // when that is null.
                mViewPager.resetLeftPreloading(false,
                        mViewPager.getmLeftPageInfo() == null ? 1 : mViewPager.getmLeftPageInfo().position, left);
            }
        }, CommendBigPicturesResult.class);
    }

    /**
     * Fetches server page pager and appends its pictures. Appending leaves existing indices
     * unchanged, so unlike loadPreviousPictures the current item is not moved.
     */
    private void loadNextPictures(int productId, final int pager, final int right) {
        BigPicturesRequest request = new BigPicturesRequest(mProductId, pager);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CommendBigPicturesResult> apiRequest = new ApiRequest<CommendBigPicturesResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommendBigPicturesResult>() {

            @Override
            public void onUIResult(RootResult<CommendBigPicturesResult> result) {
                if (isFinishing()) {
                    return;
                }
                if (RootResult.isBusinessOk(result)) {
                    mViewPager.resetRightPreloading(true,
                            mViewPager.getmRightTargetPageInfo() == null ? 1 : mViewPager.getmRightTargetPageInfo().position, right);
                    mResult = result.mData;
                    if (mResult != null && mResult.mImgList != null) {
                        if (mImgItems == null) {
                            mImgItems = new ArrayList<ImgItem>();
                        }
                        // Inserting at size() adds the new pictures at the end of the list.
                        mImgItems.addAll(mImgItems.size(), mResult.mImgList);
                        mAdapter.setImages(mImgItems);
                    }
                }
            }

            @Override
            public void onUIError(int error, String msg) {
                mViewPager.resetRightPreloading(false, mViewPager.getmRightPageInfo() == null ? 1 : mViewPager.getmRightPageInfo().position,
                        right);
            }
        }, CommendBigPicturesResult.class);
    }

    /**
     * Missing extras fall back to 0 for all three ids.
     */
    private void readExtras() {
        mFormat = new SimpleDateFormat("yyyy-MM-dd");
        mProductId = getIntent().getIntExtra("productId", 0);
        mCommentId = getIntent().getIntExtra("commentId", 0);
        mPictureId = getIntent().getIntExtra("pictureId", 0);

    }

    private ImagePagerAdapter.PagerListener mAdapterListener = new ImagePagerAdapter.PagerListener() {

    };

    /**
     * Looks up every view and wires the pager. The review panel starts hidden until the first load
     * succeeds.
     */
    private void initViews() {

        mIVBack = (ImageView) findViewById(R.id.iv_back);

        mViewPager = (PreloadingViewPager) findViewById(R.id.commend_view_pager);
        mTitles = (RelativeLayout) findViewById(R.id.rl_titles);
        mLlCommendContent = (LinearLayout) findViewById(R.id.ll_commend_content);// 主体
        mLlCommendContent.setVisibility(View.GONE);// 默认关闭
        mLinearImageBroke = (LinearLayout) findViewById(R.id.linearImageBroke);
        mIndex = (TextView) findViewById(R.id.tv_index);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mBigPicBar = (RatingBar) findViewById(R.id.bigpic_comment_bar);
        mTvBuyData = (TextView) findViewById(R.id.tv_buy_data);

        mScroll = (MaxHeightScrollView) findViewById(R.id.scroll);

        mTextFirstComments = (TextView) findViewById(R.id.text_first_comment);
        mLinearCommentDetail = (LinearLayout) findViewById(R.id.linear_comment_detail);
        mLinearExpansion = (LinearLayout) findViewById(R.id.linear_expansion);
        mLinearFirstReply = (LinearLayout) findViewById(R.id.linear_first_reply);
        mTextFirstReply = (TextView) findViewById(R.id.text_first_reply);
        mTextFirstServiceReplyName = (TextView) findViewById(R.id.first_service_reply_name);
        mlinearⅡ = (LinearLayout) findViewById(R.id.linear_days_comment);
        mTextDays = (TextView) findViewById(R.id.text_days);

        mTextDaysComments = (TextView) findViewById(R.id.text_days_comments);

        mLinearNextReply = (LinearLayout) findViewById(R.id.linear_once_reply);
        mTextOnceReply = (TextView) findViewById(R.id.text_once_reply);
        mTextOnceServiceReplyName = (TextView) findViewById(R.id.once_service_reply_name);

        // Lets the pager call onLeftPreloading and onRightPreloading on this activity; 3 is passed
        // on as its preloading count.
        mViewPager.setPreloadingListener(this);
        mViewPager.setPreloadingCount(3);

        mAdapter = new ImagePagerAdapter(this);
        mViewPager.setAdapter(mAdapter);
        // mTapListener is declared further down, but field initializers run when the object is
        // constructed, before onCreate, so it is already set here.
        mAdapter.setTapListener(mTapListener);
        mAdapter.setPageListener(mAdapterListener);
        mViewPager.setOnPageChangeListener(new CommendPageChangeListener());

    }

    private void setupClickListeners() {
        mIVBack.setOnClickListener(this);
        mLlCommendContent.setOnClickListener(this);
        mLinearExpansion.setOnClickListener(this);
    }

    class CommendPageChangeListener implements ViewPager.OnPageChangeListener {
        // 翻页调用
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Runs on each page change. It reports a statistics event, binds the item when the index
         * is inside the list, then enables left loading only while the left page number is above
         * 1, and right loading only while the right page is below mTotalPager. With a right page
         * of 3 and mTotalPager 3, right loading turns off. Before the first result arrives, only
         * the event is reported.
         */
        @Override
        public void onPageSelected(int index) {
            StatisticsReporter.trackEventOnly("Details_page_button-more pictures");

            if (mResult != null) {
                if (mImgItems != null && mImgItems.size() > index) {
                    bindImgItem(mImgItems.get(index));

                }
                if (mViewPager.getmLeftPageInfo() != null && mViewPager.getmLeftPageInfo().position > 1) {
                    mViewPager.setLoadLeftEnable(true);

                } else {
                    mViewPager.setLoadLeftEnable(false);
                }

                if (mViewPager.getmRightPageInfo() != null && mViewPager.getmRightPageInfo().position < mResult.mTotalPager) {
                    mViewPager.setLoadRightEnable(true);

                } else {
                    mViewPager.setLoadRightEnable(false);
                }
            }
        }

    }

    /**
     * Block for the follow-up comment; bindImgItem shows it only when the item has mOnceComment.
     */
    private LinearLayout mlinearⅡ;

    /** 标题栏切换动画 */
    private void hideCommendContent() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.tran_showlast_verti_out);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLlCommendContent.setVisibility(View.GONE);
            }
        });
        mLlCommendContent.startAnimation(anim);

        Animation animUp = AnimationUtils.loadAnimation(this, R.anim.tran_hide_title_verti_in);
        animUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitles.setVisibility(View.GONE);

            }
        });
        mTitles.startAnimation(animUp);
    }

    /**
     * Sets each view VISIBLE in onAnimationStart, because a GONE view would not draw its slide-in
     * animation.
     */
    private void showCommendContent() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.tran_showlast_verti_in);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mLlCommendContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mLlCommendContent.startAnimation(anim);

        Animation animUp = AnimationUtils.loadAnimation(this, R.anim.tran_show_title_verti_out);
        animUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mTitles.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mTitles.startAnimation(animUp);
    }

    /**
     * Each tap on a picture alternates between hiding and showing, and the flag is flipped after
     * the animation starts.
     */
    private PhotoViewAttacher.OnViewTapListener mTapListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {

            if (mIsTitlesShown) {
                hideCommendContent();

            } else {

                showCommendContent();
            }
            mIsTitlesShown = !mIsTitlesShown;
        }

    };

    /**
     * Only the back arrow has a case, and it finishes the activity; clicks on the other registered
     * views do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    /**
     * Called by the pager when it wants the page before the loaded range; it passes that page
     * number and its left count.
     */
    @Override
    public void onLeftPreloading(int pager, int left) {
        loadPreviousPictures(mProductId, pager, left);
    }

    /**
     * Called by the pager when it wants the page after the loaded range.
     */
    @Override
    public void onRightPreloading(int pager, int right) {
        loadNextPictures(mProductId, pager, right);
    }

    @Override
    protected String getPageName() {
        return "BrowserCommendInterPicActivity";
    }

}
