/*
 * Feeds a ListView with comment rows, or with one placeholder row when the comment list is set but
 * empty. setComments swaps the list and refreshes it. getCount chooses between real rows and the
 * placeholder and records that choice in the empty flag, which getItemViewType then reads to send
 * getView to bindCommentView or getEmptyView. Each comment row keeps a CommentViewHolder in its
 * tag; the holder owns the horizontal photo strip, the strip's adapter and image list, and a
 * PaddingUpdater that sets the strip's top margin from the text's expanded state. Praise taps go
 * to the listener from setPraiseListener, with the comment stored in the view's item_data tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dormenex.api.result.O2OCommendListResult;
import com.dormenex.api.result.O2oCommentDetailResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.ColorTagHandler;
import com.dormenex.client.util.CommentNavigator;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.ExpandableTextView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论区 列表Adapter
 */

public class CommentListAdapter3 extends BaseAdapter {

    private Context context;
    private ArrayList<O2OCommendListResult.CommentList> comments;
    private View.OnClickListener praiseListener;
    private LayoutInflater inflater;
    /**
     * getCount writes this on every call, and it is true only when the list is non-null and has no
     * elements. getItemViewType relies on getCount having run first.
     */
    private boolean empty = false;
    private int listType;
    /**
     * Background colour passed to ColorTagHandler for span tags inside the comment HTML.
     */
    private String highlightColor = "#ffe6e6";

    public CommentListAdapter3(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setPraiseListener(View.OnClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    public void setListType(int type) {
        this.listType = type;
    }

    /**
     * notifyDataSetChanged makes the ListView call getCount again, so the empty flag is refreshed
     * before any row is drawn.
     */
    public synchronized void setComments(ArrayList<O2OCommendListResult.CommentList> list) {
        comments = list;
        notifyDataSetChanged();
    }

    /**
     * There are three outcomes. A null list gives 0 rows, an empty list gives 1 placeholder row,
     * and any other list gives one row per comment. For example, 4 comments give 4 rows, and an
     * empty list gives 1 row with empty set to true.
     */
    @Override
    public int getCount() {
        if (comments != null) {
            empty = false;
            if (comments.size() == 0) {
                empty = true;
                return 1;
            }
            return comments.size();
        }
        return 0;
    }

    /**
     * Only valid for comment rows, because the placeholder row has no element behind it.
     */
    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is a comment row and type 1 is the placeholder, and an empty list leads both
     * conditions to pick 1. It reads comments.size(), so it needs a non-null list, which holds
     * whenever getCount returned more than 0.
     */
    @Override
    public int getItemViewType(int position) {
        return (comments.size() > 0 && !empty) ? 0 : 1;
    }

    /**
     * Must match the two values from getItemViewType. The ListView then keeps separate recycle
     * pools, so a placeholder view is never passed to bindCommentView as convertView.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case 0:
                convertView = bindCommentView(position, convertView);
                break;
            case 1:
                convertView = getEmptyView(convertView);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById. It also owns the row's
     * photo state.
     */
    class CommentViewHolder {
        LinearLayout itemLayout;

        CircleImageView avatar;
        TextView userName;
        TextView createTime;
        LinearLayout ratingLayout;
        ExpandableTextView contentText;

        LinearLayout onceLayout;
        TextView afterDay;//和初次评价隔开天数
        ExpandableTextView onceText;
        TextView praiseText;
        LinearLayout reviewLayout;//追评Lay

        public RecyclerView photosRecycler;
        public O2OCommentDetailPicBrowseAdapter photoAdapter;
        /**
         * This same list object is given to photoAdapter when the row is created, so setImages
         * refills it in place rather than handing over a new list.
         */
        public List<O2oCommentDetailResult.CommentImg> images = new ArrayList<>();

        /**
         * One updater per row, rebound on every bind so it always points at the current row's text
         * view and photo strip.
         */
        PaddingUpdater paddingUpdater = new PaddingUpdater();

        public PaddingUpdater applyPadding(ExpandableTextView textView, View view) {
            return paddingUpdater.bind(textView, view);
        }

        /**
         * Null or empty input returns at once, leaving the list and the strip's visibility
         * unchanged. Otherwise it copies the images, gives the adapter the comment id as its page
         * index, and shows the strip.
         */
        public void setImages(List<O2oCommentDetailResult.CommentImg> images, int commentId) {
            if (images == null || images.isEmpty()) {
                return;
            }
            this.images.clear();
            this.images.addAll(images);
            if (photoAdapter != null){
                photoAdapter.setPageIndex(commentId);
                photoAdapter.notifyDataSetChanged();
                photosRecycler.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Runs on every recycled row before binding, so photos from the previous comment stay
         * hidden when the new comment has none.
         */
        public void hidePhotos() {
            photosRecycler.setVisibility(View.GONE);
        }

    }

    /**
     * Fills one comment row. It reuses or builds the holder, then sets the avatar, name and time,
     * score rows, HTML content, photos, follow-up reviews and praise control, and each section
     * resets what a recycled row may still show.
     */
    private View bindCommentView(final int position, View view) {
        CommentViewHolder holder = null;

        // A null view means a new row. findViewById runs only in this branch, and the holder is
        // stored as the view's tag.
        if (view == null) {
            holder = new CommentViewHolder();
            view = inflater.inflate(R.layout.o2o_item_commendstab_list, null);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            holder.avatar = (CircleImageView) view.findViewById(R.id.ci_commend_portrait);
            holder.userName = (TextView) view.findViewById(R.id.tv_commend_user_name);
            holder.createTime = (TextView) view.findViewById(R.id.tv_create_time);
            holder.ratingLayout = (LinearLayout) view.findViewById(R.id.mCommentListRatingLL);
            holder.contentText = (ExpandableTextView) view.findViewById(R.id.tv_comments_first);

            holder.onceLayout = (LinearLayout) view.findViewById(R.id.ll_commend_once);
            holder.afterDay = (TextView) view.findViewById(R.id.tv_after_day);
            holder.onceText = (ExpandableTextView) view.findViewById(R.id.tv_commend_once);
            holder.praiseText = (TextView) view.findViewById(R.id.comment_praise_tv);
            holder.reviewLayout = (LinearLayout) view.findViewById(R.id.comment_review_lay);

            holder.photosRecycler = (RecyclerView) view.findViewById(R.id.comment_photos_recyclerView);
            LinearLayoutManager photoManager = new LinearLayoutManager(context);
            photoManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.photosRecycler.setLayoutManager(photoManager);
            // The adapter receives holder.images itself, which setImages later clears and refills.
            holder.photoAdapter = new O2OCommentDetailPicBrowseAdapter(R.layout.o2o_comment_item_pic_browse, holder.images);
            holder.photosRecycler.setAdapter(holder.photoAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
            holder.hidePhotos();
        }

        final O2OCommendListResult.CommentList comment = comments.get(position);

        ImageDisplayHelper.displayImage(holder.avatar, comment.mUserTitleImg, R.drawable.user_head);
        holder.userName.setText(comment.mUserName);
        holder.createTime.setText(comment.mCreateTime);


        // Clears score rows left from a previous comment. They are rebuilt below only when
        // mCommentScore is non-null.
        holder.ratingLayout.removeAllViews();
        holder.ratingLayout.setVisibility(View.GONE);
        if (comment.mCommentScore != null) {
            holder.ratingLayout.setVisibility(View.VISIBLE);
            holder.ratingLayout.removeAllViews();
            if (comment.mCommentScore.size() > 0) {
                for (int i = 0; i < comment.mCommentScore.size(); i++) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.item_o2o_product_list_store_scores, holder.ratingLayout, false);
                    TextView mServiceName = (TextView) itemView.findViewById(R.id.mServiceName);
                    TextView mServiceFraction = (TextView) itemView.findViewById(R.id.mServiceFraction);
                    RatingBar mShopRating = (RatingBar) itemView.findViewById(R.id.mShopRating);
                    mServiceName.setText(comment.mCommentScore.get(i).mName);
                    // The shown number is the score passed through StringUtils.roundTo with 1 as
                    // its second argument.
                    mServiceFraction.setText(String.valueOf(StringUtils.roundTo(comment.mCommentScore.get(i).mScore, 1)));
                    // Whole scores go to the RatingBar unchanged, and any fraction becomes a half
                    // star on the integer part. For example, 4.0 gives 4.0, while 3.2 and 3.7 both
                    // give 3.5. Subtraction binds tighter than ==, so the test is (score minus
                    // integer part) == 0.
                    float comentScore = comment.mCommentScore.get(i).mScore - (int) comment.mCommentScore.get(i).mScore == 0 ? comment.mCommentScore.get(i).mScore : (int) comment.mCommentScore.get(i).mScore + 0.5f;
                    mShopRating.setRating(comentScore);
                    holder.ratingLayout.addView(itemView);
                }
            }
        }

        // A null mContent takes the else branch, which hides rating, content and reviews and skips
        // photos. An empty string only hides the text view.
        if (comment.mContent != null) {
            if (TextUtils.isEmpty(comment.mContent)) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                // The content is parsed as HTML, and span tags are handled by ColorTagHandler with
                // highlightColor.
                holder.contentText.setText(Html.fromHtml(comment.mContent == null ? "" : comment.mContent, null, new ColorTagHandler("span", highlightColor)));

            }

            if (comment.mCommentImgs != null && comment.mCommentImgs.size() > 0) {
                // CommonUtils.runAfterLayout receives the text view and the rebound
                // PaddingUpdater. That updater sets the photo strip's top margin from the text
                // view's expanded state.
                CommonUtils.runAfterLayout(holder.contentText, holder.applyPadding(holder.contentText, holder.photosRecycler));
                holder.setImages(comment.mCommentImgs, comment.mCommentId);
            }

            // Review rows are removed and rebuilt on every bind, and a comment with no reviews
            // hides the container instead.
            if(comment.mReviewComments != null && comment.mReviewComments.size() > 0){
                holder.reviewLayout.setVisibility(View.VISIBLE);
                holder.reviewLayout.removeAllViews();
                for (int i = 0;i < comment.mReviewComments.size();i++){
                    View reviewV = LayoutInflater.from(context).inflate(R.layout.item_o2o_product_detail_comment_review, holder.reviewLayout, false);
                    LinearLayout mReviewLay = (LinearLayout) reviewV.findViewById(R.id.mReviewLay);
                    TextView mReviewNameTv = (TextView) reviewV.findViewById(R.id.mReviewNameTv);
                    TextView mReviewContentTv = (TextView) reviewV.findViewById(R.id.mReviewContentTv);
                    // mType 1 gets the blue rounded background, and any other value gets the red
                    // one.
                    int background = comment.mReviewComments.get(i).mType == 1 ? R.drawable.bg_comment_list_tab_round_blue :
                            R.drawable.bg_comment_list_tab_round_red;
                    mReviewLay.setBackgroundResource(background);
                    mReviewNameTv.setText(comment.mReviewComments.get(i).mTypeName);
                    mReviewContentTv.setText(String.valueOf(comment.mReviewComments.get(i).mContent));
                    holder.reviewLayout.addView(reviewV);
                }
            }else{
                holder.reviewLayout.setVisibility(View.GONE);
            }

        } else {
            holder.ratingLayout.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            holder.reviewLayout.setVisibility(View.GONE);
        }


        // The praise count is inserted as text into the o2o_shop_main_detail_praise string.
        holder.praiseText.setText(context.getResources().getString(R.string.o2o_shop_main_detail_praise, String.valueOf(comment.mPraiseCount)));
        Drawable drawable = null;
        // The icon shows whether the current user has already praised this comment.
        if (comment.mPraiseOfMe) {
            drawable = context.getResources().getDrawable(R.drawable.icon_praise_yes);
            holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.icon_praise_no);
            holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // The shared praise listener gets no position, so it reads the comment from this tag.
        holder.praiseText.setTag(R.id.item_data, comment);
        holder.praiseText.setOnClickListener(praiseListener);

        // A new listener is set on every bind so that it captures this row's comment. Its position
        // argument is the tapped image's index, not the row position.
        holder.photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the image viewer only when the clicked image view carries both data tags.
                // A comment without scores passes no score.
                Object obj1 = view.getTag(R.id.item_data_one);
                Object obj2 = view.getTag(R.id.item_data_two);
                if (obj1 != null && obj2 != null) {
                    Float score = comment.mCommentScore == null || comment.mCommentScore.isEmpty() ? null : comment.mCommentScore.get(0).mScore;
                    CommentNavigator.openCommentPicBrowser(context, comment.mContent, score, comment.mCommentImgs, position);
                }
            }
        });

        return view;
    }


    /**
     * The placeholder has no data to bind. A recycled convertView is returned unchanged, which
     * works because type 1 views are only recycled into type 1 rows.
     */
    private View getEmptyView(View view) {
        if (view == null) {
            view = inflater.inflate(R.layout.o2o_comment_list_emptyview, null);
        }

        return view;
    }


    /**
     * Moves the photo strip below the comment text by setting its top margin. The margin is 15 dp
     * when the text is expanded and 10 dp when it is collapsed.
     */
    public static class PaddingUpdater implements Runnable {
        public static final int COLLAPSED_MARGIN = CommonUtils.dpToPx(10.0F);
        public static final int EXPANDED_MARGIN = CommonUtils.dpToPx(15.0F);
        private View target;
        private ExpandableTextView textView;

        /**
         * Stores both views and returns this, so the call can be passed straight to
         * runAfterLayout.
         */
        public PaddingUpdater bind(ExpandableTextView textView, View target) {
            this.textView = textView;
            this.target = target;
            return this;
        }

        @Override
        public void run() {
            // Returns without changes while nothing has been bound.
            if (textView == null) {
                return;
            }
            if (textView.isExpanded()) {
                CommonUtils.setTopMargin(target, EXPANDED_MARGIN);
            } else {
                CommonUtils.setTopMargin(target, COLLAPSED_MARGIN);
            }
        }

    }

}
