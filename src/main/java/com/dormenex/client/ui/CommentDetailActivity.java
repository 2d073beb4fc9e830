/*
 * Shows one product comment as a read-only page, fetched by the id passed in the launching intent.
 * onCreate reads that id, binds the views, then sends a single request. The reply lands in
 * showDetail, which fills the product header, the overall and per-aspect star rows, the tags, and
 * the first and appended comments, each with its seller reply and photo strip. It hides the parts
 * the reply does not have. The stored result is later read by onClick to praise a comment or open
 * the product page, so those clicks do nothing until the reply has arrived.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CommentDetailRequest;
import com.dormenex.api.result.CommentDetailResult;
import com.dormenex.api.result.CommentLabel;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommentPicBrowseAdapter;
import com.dormenex.client.adapter.CommendTabAdapter;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommentSmallStars;
import com.dormenex.client.widget.ExpandableTextView;
import com.dormenex.client.widget.LikeView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.tagCommentView.CommentTagFactory;
import com.dormenex.client.widget.tagCommentView.TagListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends BaseActivity implements
        View.OnClickListener, CommentSmallStars.StarsChangeListener {

    /**
     * Id of the comment to show. It is -1 when the intent has no "commentId" extra, and the
     * request is still sent with that value.
     */
    private int commentId;

    private View titleBack;
    private TextView titleText;

    private View orderInfoLayout;
    private ImageView orderIcon;
    private TextView orderName;

    /**
     * Overall rating. It is the only star row given a change listener, and onChange uses it to
     * drive the scoreInfo text and icon.
     */
    private CommentSmallStars scoreStars;

    private CommentSmallStars packageStars;
    private CommentSmallStars expressStars;
    private CommentSmallStars serviceStars;

    private TextView scoreInfo;
    private TextView commentText;
    private View scoreStarsInfoLayout;
    private TextView nameText;

    // 标签列表
    private TagListView tagList;

    private LikeView firstLikeView;
    private View firstReplyLayout;
    private TextView firstSellerReplyName;
    private ExpandableTextView firstReplyText;

    private TextView appendCommentText;
    private LikeView onceLikeView;
    private View onceReplyLayout;
    private TextView onceSellerReplyName;
    /**
     * Reply text for the appended comment, shown inside onceReplyLayout.
     */
    private ExpandableTextView firstReplyText_O;

    private TextView statusText;
    private View commentDetailLayout;
    private View appendCommentLayout;
    /**
     * Null until a successful reply reaches showDetail. onClick checks it before using the product
     * id, name or image.
     */
    private CommentDetailResult detailResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViews. The views must be bound before setupViews and
        // loadCommentDetail touch them.
        setContentView(R.layout.activity_comment_detail);
        readExtras();
        findViews();
        setupViews();
        loadCommentDetail();
    }

    @Override
    protected String getPageName() {
        return "AddCommentActivity";
    }

    private void readExtras() {
        commentId = getIntent().getIntExtra("commentId", -1);
    }

    /**
     * Each lookup casts to the expected widget type, so an id in activity_comment_detail that
     * names a different view class fails here with a ClassCastException.
     */
    private void findViews() {
        titleBack = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);

        orderInfoLayout = findViewById(R.id.order_info);
        orderIcon = (ImageView) findViewById(R.id.order_icon);
        orderName = (TextView) findViewById(R.id.order_name);
        scoreStars = (CommentSmallStars) findViewById(R.id.score_stars);

        expressStars = (CommentSmallStars) findViewById(R.id.score_stars_express);
        packageStars = (CommentSmallStars) findViewById(R.id.score_stars_package);
        serviceStars = (CommentSmallStars) findViewById(R.id.score_stars_service);

        scoreInfo = (TextView) findViewById(R.id.score_info);
        commentText = (TextView) findViewById(R.id.comment);
        nameText = (TextView) findViewById(R.id.name);
        scoreStarsInfoLayout = findViewById(R.id.score_stars_info);
        tagList = (TagListView) findViewById(R.id.taglistview);

        appendCommentText = (TextView) findViewById(R.id.comment_append);
        statusText = (TextView) findViewById(R.id.comment_status);

        commentDetailLayout = findViewById(R.id.comment_detail);
        appendCommentLayout = findViewById(R.id.comment_detail_append);
        firstLikeView = (LikeView) findViewById(R.id.likeView);

        firstReplyLayout = findViewById(R.id.ll_commend_first_reply_layout);
        firstSellerReplyName = (TextView) findViewById(R.id.id_first_seller_reply_name);
        firstReplyText = (ExpandableTextView) findViewById(R.id.etv_commend_reply_first);

        onceLikeView = (LikeView) findViewById(R.id.once_LikeView);
        onceReplyLayout = findViewById(R.id.ll_commend_reply_once_layout);
        onceSellerReplyName = (TextView) findViewById(R.id.id_second_seller_reply_name);
        firstReplyText_O = (ExpandableTextView) findViewById(R.id.etv_commend_reply_once);
    }

    private void setupViews() {
        titleBack.setOnClickListener(this);
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText(R.string.comment_detail_title);

        // 设置标签列表的条目布局
        tagList.setTagViewLayout(R.layout.tag_comment_item);

        // The listener keeps scoreInfo in step with the overall rating. Edit mode is turned off on
        // all four rows, so they only display the values that showDetail sets.
        scoreStars.setStarsChangeListener(this);
        scoreStars.setEditMode(false);

        packageStars.setEditMode(false);
        expressStars.setEditMode(false);
        serviceStars.setEditMode(false);

        orderInfoLayout.setOnClickListener(this);
    }

    /**
     * Builds the request from commentId, registers it under this activity's hash code, and hands a
     * usable reply to showDetail on the UI callback.
     */
    private void loadCommentDetail() {
        CommentDetailRequest request = new CommentDetailRequest(commentId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CommentDetailResult> aRequest = new ApiRequest<>(request);
        aRequest.setActivity(activity);
        aRequest.request(new ResultCallback<CommentDetailResult>() {
                            @Override
                            public void onUIResult(RootResult<CommentDetailResult> rootResult) {
                                // Success needs mSuccess equal to 1 and a non-null payload. A
                                // success flag with no payload, or a missing root result, shows
                                // the generic error toast. A failure that has a root result shows
                                // the server's message instead.
                                if (rootResult != null && rootResult.mSuccess == 1) {
                                    if (rootResult.mData != null) {
                                        CommentDetailActivity.this.showDetail(rootResult.mData);
                                    } else {
                                        ToastHelper.showResIdShort(R.string.error_unknow);
                                    }
                                } else {
                                    if (rootResult != null) {
                                        ToastHelper.showText(rootResult.mErrorMsg);
                                    } else {
                                        ToastHelper.showResIdShort(R.string.error_unknow);
                                    }
                                }

                            }

                            @Override
                            public void onUIError(int errorId, String errorMessage) {

                            }
                        }

                , CommentDetailResult.class);
    }

    /**
     * Keeps the result for onClick, then fills each section. Missing comment, tag and reply
     * sections are set GONE, but the status line is only ever shown here and never hidden.
     */
    private void showDetail(CommentDetailResult result) {
        detailResult = result;

        handleDebugData(result);

        ImageDisplayHelper.displayImageWithDefaultIcon(orderIcon, result.mProductImage);
        orderName.setText(result.mProductName);

        if (!TextUtils.isEmpty(result.mStatusInfo)) {
            statusText.setText(result.mStatusInfo);
            statusText.setVisibility(View.VISIBLE);
        }

        // The name row shows only when mIsAnonymity is exactly 1. Any other value, 0 or 2 alike,
        // hides it.
        if (result.mIsAnonymity == 1) {
            nameText.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.GONE);
        }

        // 第一次点评
        if (result.mFirstComment != null) {
            scoreStars.setStars(result.mFirstComment.mStars);

            // 如果包装、配送、服务评分均有分数
            if ((result.mFirstComment.mStarsPackage != 0) && (result.mFirstComment.mStarsDelivery != 0) && (result.mFirstComment.mStarsService != 0)) {
                // All three sub-ratings must be non-zero for this row to show. For example,
                // package 4, delivery 0 and service 5 hides the whole row, including the two
                // non-zero values.
                scoreStarsInfoLayout.setVisibility(View.VISIBLE);
                packageStars.setStars(result.mFirstComment.mStarsPackage);
                expressStars.setStars(result.mFirstComment.mStarsDelivery);
                serviceStars.setStars(result.mFirstComment.mStarsService);

            } else {// 隐藏
                scoreStarsInfoLayout.setVisibility(View.GONE);
            }


            // 点评信息
            commentText.setText(result.mFirstComment.mComment);

            // 点赞
            firstLikeView.bind(result.mFirstComment, this);


            // 回复信息

            if (TextUtils.isEmpty(result.mFirstComment.mResponseTypeText) || TextUtils.isEmpty(result.mFirstComment.mResponseOfService)) {
                // A reply needs both a label and a text. If either is empty, the reply block is
                // hidden.
                firstReplyLayout.setVisibility(View.GONE);
            } else {
                firstSellerReplyName.setText(result.mFirstComment.mResponseTypeText);
                firstReplyText.setText(result.mFirstComment.mResponseOfService);
            }


            // 点评图片列表
            initCommentPhotosRecyclerView(activity, (RecyclerView) findViewById(R.id.comment_photos_recyclerView), result.mFirstComment.mImageUrls);

            commentDetailLayout.setVisibility(View.VISIBLE);

        } else {
            commentDetailLayout.setVisibility(View.GONE);

            // 没有点评就没有回复
            firstReplyLayout.setVisibility(View.GONE);
        }

        // Tags are built only for a non-empty label list, and each label becomes a tag coloured
        // with red_fc_10. A null or empty list hides the tag view.
        if (result.mLabels != null && result.mLabels.size() > 0) {
            List tagItems = new ArrayList<>();
            for (CommentLabel item : result.mLabels) {
                tagItems.add(CommentTagFactory.createFilterTag(item, getResources().getColor(R.color.red_fc_10)));
            }
            tagList.setTags(tagItems);
            tagList.setVisibility(View.VISIBLE);
        } else {
            tagList.setVisibility(View.GONE);
        }


        // 追加点评部分
        if (result.mOnceComment != null) {

            // 追加点评信息
            appendCommentText.setText(result.mOnceComment.mComment);  // 追加的内容

            // 追加点赞
            onceLikeView.bind(result.mOnceComment, this);

            // 追加的回复信息
            if (TextUtils.isEmpty(result.mOnceComment.mResponseTypeText) || TextUtils.isEmpty(result.mOnceComment.mResponseOfService)) {
                // Same rule as the first comment's reply: both the label and the text must be
                // non-empty, or the block is hidden.
                onceReplyLayout.setVisibility(View.GONE);
            } else {
                onceSellerReplyName.setText(result.mOnceComment.mResponseTypeText);
                firstReplyText_O.setText(result.mOnceComment.mResponseOfService);
            }

            // 点评图片列表
            initCommentPhotosRecyclerView(activity, (RecyclerView) findViewById(R.id.comment_photos_recyclerView_append), result.mOnceComment.mImageUrls);

            appendCommentLayout.setVisibility(View.VISIBLE);

        } else {
            appendCommentLayout.setVisibility(View.GONE);

            // 没有点评就没有回复
            onceReplyLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        // Clicks come from the back button, both like views and the product header. Each
        // LikeView's bind is given this activity as its second argument.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.likeView:
            case R.id.once_LikeView:
                // Praising needs a loaded result with a positive product id. The comment id comes
                // from the clicked LikeView itself, so this one branch serves both the first and
                // the appended comment.
                if (detailResult != null && detailResult.mProductId > 0) {
                    LikeView likeView = (LikeView) v;
                    CommendTabAdapter.praiseComment(detailResult.mProductId, likeView.getComentId(), likeView);
                }
                break;

            case R.id.order_info:
                // Opens the product page with the id, name and image from the loaded result.
                // Before the reply arrives, the click is ignored.
                if (detailResult != null) {
                    Navigator.startProductDetail(activity, detailResult.mProductId, detailResult.mProductName, detailResult.mProductImage);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onChange(CommentSmallStars stars, int curNum) {
        // Only the overall row is handled. Each value from 1 to 5 picks a matching text and a
        // drawable placed at the right of scoreInfo. Any other value, such as 0, leaves the
        // previous text and icon in place.
        int id = stars.getId();
        if (id == R.id.score_stars) {
            switch (curNum) {
                case 1:
                    scoreInfo.setText(R.string.score_info1);
                    scoreInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_1, 0);
                    break;
                case 2:
                    scoreInfo.setText(R.string.score_info2);
                    scoreInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_2, 0);
                    break;
                case 3:
                    scoreInfo.setText(R.string.score_info3);
                    scoreInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_3, 0);
                    break;
                case 4:
                    scoreInfo.setText(R.string.score_info4);
                    scoreInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_4, 0);
                    break;
                case 5:
                    scoreInfo.setText(R.string.score_info5);
                    scoreInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_5, 0);
                    break;
            }
        }
    }


    @Override
    public void finish() {
        // The caller receives OK however this page is closed.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * 点评图片列表
     */
    public static void initCommentPhotosRecyclerView(final Activity activity,
                                                     RecyclerView recyclerView, final List<String> lists) {
        // Does nothing for a null view or a null or empty list, so the strip keeps its layout
        // visibility. Otherwise it shows the strip as a horizontal row of pictures.
        if (recyclerView != null && lists != null && lists.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            CommentPicBrowseAdapter adapter = new CommentPicBrowseAdapter(R.layout.comment_item_pic_browse, lists);
            recyclerView.setAdapter(adapter);
            // A tap opens the picture browser at the tapped position and passes the adapter's full
            // list, so the browser starts on that picture within the whole set.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                    Navigator.startPictureBrowser(activity, position, (ArrayList<String>) adapter.getData());
                }
            });
        }
    }

    public static void handleDebugData(CommentDetailResult commentDetailResult) {
    }

}
