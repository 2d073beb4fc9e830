/*
 * Binds product comment rows into a ListView. Each row shows the reviewer's avatar, name, level
 * badge and date, then an optional first comment and an optional follow-up ("once") comment; each
 * comment has HTML text, an optional service reply, a like control and a horizontal picture strip.
 * getView builds a CommendViewHolder once per inflated row and rebinds it on reuse, hiding both
 * picture strips first so that only rows with images show them. Like taps come back to onClick,
 * pass the login gate, and then praiseComment sends the toggle request; picture taps come back to
 * onItemClick and open the picture browser. productId should be set before either kind of tap,
 * since both send it.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CommentPraise;
import com.dormenex.api.result.CommendTabResult.CommentItem;
import com.dormenex.api.result.CommendTabResult.ImgItem;
import com.dormenex.api.result.ProductDetailCommentPraiseResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.ColorTagHandler;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.ExpandableTextView;
import com.dormenex.client.widget.LikeView;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This adapter is the click listener for the like views (onClick) and for both picture strips
 * (onItemClick) of every row, so those handlers keep no per-row state and read everything they
 * need from the tapped view.
 */
public class CommendTabAdapter extends BaseAdapter implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<CommentItem> comments;
    /**
     * Formats creation times as year-month-day in the device's default time zone; it is created in
     * the constructor.
     */
    private SimpleDateFormat dateFormat = null;
    /**
     * Set on every row's outer layout, with the row position stored on that layout under
     * R.id.item_data for the listener to read.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Sent with praise requests and passed to the picture browser; it stays 0 until setProductId
     * is called.
     */
    private int productId;
    /**
     * Target height in pixels for a non-club user's level badge, worked out once per adapter.
     */
    private int levelIconSize = CommonUtils.dpToPx(12.0F);
    /**
     * Color handed to ColorTagHandler for span tags in comment HTML. It is read at bind time, so a
     * new value only affects rows bound after the change.
     */
    private String highlightColor = "#ffe6e6";


    public CommendTabAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }


    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    /**
     * Keeps the caller's list reference as it is and redraws the list.
     */
    public synchronized void setComments(ArrayList<CommentItem> comments) {
        this.comments = comments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows until setComments is called.
        return (comments != null ? comments.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommendViewHolder holder;
        // First use of this row view: inflate it, look up every child view once and wire both
        // picture strips, so that later binds only swap data.
        if (convertView == null) {
            holder = new CommendViewHolder();
            convertView = inflater.inflate(R.layout.item_commendstab_list, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.portraitView = (CircleImageView) convertView.findViewById(R.id.ci_commend_portrait);
            holder.userNameView = (TextView) convertView.findViewById(R.id.tv_commend_user_name);
            holder.levelView = (ImageView) convertView.findViewById(R.id.tv_comments_user_level);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_comments_bar);
            holder.firstCommentText = (ExpandableTextView) convertView.findViewById(R.id.tv_comments_first);
            holder.firstReplyLayout = (LinearLayout) convertView.findViewById(R.id.ll_commend_first_reply);
            holder.firstReplyText = (ExpandableTextView) convertView.findViewById(R.id.tv_commend_reply_first);

            holder.onceCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_commend_once);
            holder.afterDaysView = (TextView) convertView.findViewById(R.id.tv_after_day);
            holder.onceCommentText = (ExpandableTextView) convertView.findViewById(R.id.tv_commend_once);
            holder.onceReplyLayout = (LinearLayout) convertView.findViewById(R.id.ll_commend_reply_once);
            holder.onceReplyText = (ExpandableTextView) convertView.findViewById(R.id.tv_commend_reply_once);
            holder.firstLikeView = (LikeView) convertView.findViewById(R.id.likeView);
            holder.onceLikeView = (LikeView) convertView.findViewById(R.id.once_LikeView);
            holder.firstSellerReplyView = (TextView) convertView.findViewById(R.id.id_first_seller_reply);
            holder.onceSellerReplyView = (TextView) convertView.findViewById(R.id.id_second_seller_reply);
            holder.firstPicList = (RecyclerView) convertView.findViewById(R.id.comment_photos_recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.firstPicList.setLayoutManager(linearLayoutManager);
            // The picture adapter is built over the holder's own firstImages list; showFirstImages
            // later refills that same list in place and then notifies the adapter.
            holder.firstPicAdapter = new CommentDetailPicBrowseAdapter(R.layout.comment_item_pic_browse, holder.firstImages);
            holder.firstPicList.setAdapter(holder.firstPicAdapter);
            // Picture taps from every row arrive at this adapter's onItemClick.
            holder.firstPicAdapter.setOnItemClickListener(this);

            holder.oncePicList = (RecyclerView) convertView.findViewById(R.id.append_comment_photos_recyclerView);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
            linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.oncePicList.setLayoutManager(linearLayoutManager1);
            holder.oncePicAdapter = new CommentDetailPicBrowseAdapter(R.layout.comment_item_pic_browse, holder.onceImages);
            holder.oncePicList.setAdapter(holder.oncePicAdapter);
            holder.oncePicAdapter.setOnItemClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (CommendViewHolder) convertView.getTag();
            // A reused row may still show the previous item's pictures. Both strips are hidden
            // here and are shown again only by showFirstImages or showOnceImages when this item
            // has images.
            holder.hidePics();
        }
        final CommentItem item = comments.get(position);
        ImageDisplayHelper.displayImage(holder.portraitView, item.mUserImg, R.drawable.user_head);
        holder.userNameView.setText(item.mUserName);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        // mCreateTime is passed to Date as milliseconds since the epoch.
        holder.timeView.setText(dateFormat.format(new Date(item.mCreateTime)));
        if (item.mFirstComment != null) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(item.mFirstComment.mComentScore);
            // An empty or null text hides the view rather than leaving a blank gap.
            if (TextUtils.isEmpty(item.mFirstComment.mComent)) {
                holder.firstCommentText.setVisibility(View.GONE);
            } else {
                holder.firstCommentText.setVisibility(View.VISIBLE);
                holder.firstCommentText
                        .setText(Html.fromHtml(item.mFirstComment.mComent == null ? "" : item.mFirstComment.mComent,
                                null, new ColorTagHandler("span",
                                        highlightColor)));
            }

            // 首次有图片，将首次评论的ExpandableTextView放在Runnable里面
            if (null != item.mFirstComment.mImgList && item.mFirstComment.mImgList.size() > 0) {
                // The holder's single firstToggle task is rebound to this row's text and picture
                // strip and handed to CommonUtils.runAfterLayout. When it runs, it sets the
                // strip's top margin to 15 dp if the text is expanded and to 10 dp otherwise.
                CommonUtils.runAfterLayout(holder.firstCommentText, holder.bindFirstToggle(holder.firstCommentText, holder.firstPicList));

                // The comment id becomes the picture adapter's page index, and the strip is made
                // visible.
                holder.showFirstImages(item.mFirstComment.mImgList, item.mFirstComment.mComentId);
            }

            // The reply area is shown only when the service response is non-empty.
            if (!TextUtils.isEmpty(item.mFirstComment.mResponseOfService)) {
                holder.firstReplyLayout.setVisibility(View.VISIBLE);
                holder.firstReplyText.setText(item.mFirstComment.mResponseOfService);
            } else {
                holder.firstReplyLayout.setVisibility(View.GONE);
            }
            holder.firstSellerReplyView.setText(item.mFirstComment.mResponseTypeText);
            // This adapter is passed as the like view's listener; onClick matches the view id and
            // reads the comment id back from the LikeView.
            holder.firstLikeView.bind(item.mFirstComment, this);
        } else {
            holder.firstReplyLayout.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
            holder.firstCommentText.setVisibility(View.GONE);
        }
        // Unlike the first comment, the follow-up text is set even when empty; a null text becomes
        // an empty string.
        if (item.mOnceComment != null) {
            holder.onceCommentLayout.setVisibility(View.VISIBLE);
            holder.afterDaysView.setText(item.mOnceComment.mAfterDaysText);
            holder.onceCommentText.setText(Html.fromHtml(item.mOnceComment.mComent == null ? "" : item.mOnceComment.mComent,
                    null, new ColorTagHandler("span", highlightColor)));

            if (null != item.mOnceComment.mImgList && item.mOnceComment.mImgList.size() > 0) {
                // Same margin handling as for the first comment, using the holder's onceToggle
                // task and the follow-up picture strip.
                CommonUtils.runAfterLayout(holder.onceCommentText, holder.bindOnceToggle(holder.onceCommentText, holder.oncePicList));

                holder.showOnceImages(item.mOnceComment.mImgList, item.mOnceComment.mComentId);
            }

            if (!TextUtils.isEmpty(item.mOnceComment.mResponseOfService)) {
                holder.onceReplyLayout.setVisibility(View.VISIBLE);
                holder.onceReplyText.setText(item.mOnceComment.mResponseOfService);
            } else {
                holder.onceReplyLayout.setVisibility(View.GONE);
            }

            holder.onceSellerReplyView.setText(item.mOnceComment.mResponseTypeText);
            holder.onceLikeView.bind(item.mOnceComment, this);
        } else {
            // Without a follow-up comment, both its block and its reply area are hidden.
            holder.onceCommentLayout.setVisibility(View.GONE);
            holder.onceReplyLayout.setVisibility(View.GONE);
        }
        // The row position is stored here so that itemClickListener can find which entry was
        // tapped.
        holder.itemLayout.setTag(R.id.item_data, position);
        holder.itemLayout.setOnClickListener(itemClickListener);

        final  CommendViewHolder viewHolder = holder;
        // The level badge loads asynchronously. When the bitmap arrives it is rescaled by the same
        // factor on both axes, which keeps its aspect ratio, and then set on the view.
        ImageDisplayHelper.displayImage(holder.levelView, item.mUserLevelImg, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int intrinsicWidth = loadedImage.getWidth();
                int intrinsicHeight = loadedImage.getHeight();
                float scale = 0;
                Bitmap src = null;
                // A club user's icon is made 2 dp taller than its own height. If the helpers
                // convert exactly at density 2, a 24 px icon is 12 dp, becomes 14 dp = 28 px, and
                // scale = 28 / 24 ≈ 1.17.
                if (item.mIsClubUser) {
                    int oldHeight = com.dormenex.client.util.CommonUtils.pxToDp(context, intrinsicHeight);
                    int newHeight = oldHeight + 2;
                    int newSize = com.dormenex.client.util.CommonUtils.dpToPx(context, newHeight);
                    scale = (float) newSize / intrinsicHeight;

                    // 取得想要缩放的matrix参数
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // Passing true as the filter argument smooths the resized pixels.
                    src = Bitmap.createBitmap(loadedImage, 0, 0, intrinsicWidth, intrinsicHeight,
                            matrix, true);
                    viewHolder.levelView.setImageBitmap(src);
                } else {
                    // 得到新的图片
                    scale = (float) levelIconSize / intrinsicHeight;

                    // 取得想要缩放的matrix参数
                    Matrix matrix = new Matrix();
                    // Here scale is levelIconSize divided by the icon's height. If 12 dp is 24 px,
                    // a 48 px icon gets scale 24 / 48 = 0.5.
                    matrix.postScale(scale, scale);

                    src = Bitmap.createBitmap(loadedImage, 0, 0, intrinsicWidth, intrinsicHeight,
                            matrix, true);
                    viewHolder.levelView.setImageBitmap(src);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Only the two like views are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.likeView:
            case R.id.once_LikeView:
                // The praise request is sent only from the gate's onComplete callback.
                LoginGate.startLogin(context, new LoginGate.RedirectCallback() {
                    @Override
                    public void onComplete() {

                        // v is the tapped LikeView, and its comment id selects which comment to
                        // like.
                        LikeView likeView = (LikeView) v;
                        praiseComment(productId, likeView.getComentId(), likeView);
                    }
                });
                break;
        }
    }

    /**
     * 点赞
     *
     * @param productId
     * @param commentId
     */
    public static void praiseComment(int productId, int commentId, final LikeView likeView) {
        // The view stays disabled until the request finishes, so repeated taps cannot send
        // overlapping requests; both callbacks enable it again.
        likeView.setEnabled(false);
        // The request asks for the opposite of the current state: a liked comment is unliked, and
        // an unliked one is liked.
        CommentPraise request = new CommentPraise(UserSession.getUserId(), productId, commentId, !likeView.getLiveForSelfState());
        ApiRequest<ProductDetailCommentPraiseResult> messageRequest = new ApiRequest<>(request);
        messageRequest.request(new ResultCallback<ProductDetailCommentPraiseResult>() {
            @Override
            public void onUIError(int retState, String message) {

                // A transport error shows the generic network message and leaves the like state
                // unchanged.
                ToastHelper.showResIdShort(R.string.network_lost_message);
                likeView.setEnabled(true);
            }

            @Override
            public void onUIResult(RootResult<ProductDetailCommentPraiseResult> commentResultRootResult) {
                likeView.setEnabled(true);
                // The view flips only when the business result is OK and the server reports
                // success. An OK result with mSucc false changes nothing and shows no message.
                if (RootResult.isBusinessOk(commentResultRootResult)) {
                    if (commentResultRootResult.mData.mSucc) {
                        likeView.togglePraise();
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(commentResultRootResult));
                }
            }

        }, ProductDetailCommentPraiseResult.class);
    }





    /**
     * Per-row cache of child views, plus the two picture lists and the two margin tasks that
     * belong to that row.
     */
    class CommendViewHolder {
        LinearLayout itemLayout;
        CircleImageView portraitView;
        TextView userNameView;
        ImageView levelView;
        TextView timeView;

        RatingBar ratingBar;

        ExpandableTextView firstCommentText;
        LinearLayout firstReplyLayout;
        ExpandableTextView firstReplyText;

        LinearLayout onceCommentLayout;
        TextView afterDaysView;
        ExpandableTextView onceCommentText;
        LinearLayout onceReplyLayout;
        ExpandableTextView onceReplyText;
        LikeView firstLikeView;
        TextView firstSellerReplyView;
        TextView onceSellerReplyView;
        LikeView onceLikeView;
        public RecyclerView firstPicList;
        public CommentDetailPicBrowseAdapter firstPicAdapter;
        public RecyclerView oncePicList;
        public CommentDetailPicBrowseAdapter oncePicAdapter;

        /**
         * Backing lists given to the picture adapters when the row is created; they are refilled
         * in place on each bind that has images.
         */
        public List<ImgItem> firstImages = new ArrayList<ImgItem>();
        public List<ImgItem> onceImages = new ArrayList<ImgItem>();

        /**
         * One margin task per comment block, reused across binds through bindFirstToggle and
         * bindOnceToggle.
         */
        ExpandToggleTask firstToggle = new ExpandToggleTask();
        ExpandToggleTask onceToggle = new ExpandToggleTask();

        public ExpandToggleTask bindFirstToggle(ExpandableTextView text, View target){
            return firstToggle.bind(text, target);
        }

        public ExpandToggleTask bindOnceToggle(ExpandableTextView text, View target){
            return onceToggle.bind(text, target);
        }


        /**
         * Does nothing for a null or empty list, so the strip stays as hidePics left it. Otherwise
         * it replaces the list contents, gives the adapter the comment id and shows the strip.
         */
        public void showFirstImages(List<ImgItem> images, int comentId) {
            if (images != null && !images.isEmpty()) {
                firstImages.clear();
                firstImages.addAll(images);
                if (firstPicAdapter != null) {
                    firstPicAdapter.setPageIndex(comentId);
                    firstPicAdapter.notifyDataSetChanged();
                    firstPicList.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Same steps as showFirstImages, applied to the follow-up strip.
         */
        public void showOnceImages(List<ImgItem> images, int comentId) {
            if (images != null && !images.isEmpty()) {
                onceImages.clear();
                onceImages.addAll(images);
                if (oncePicAdapter != null) {
                    oncePicAdapter.setPageIndex(comentId);
                    oncePicAdapter.notifyDataSetChanged();
                    oncePicList.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Called on every reuse before the row is bound.
         */
        public void hidePics(){
            firstPicList.setVisibility(View.GONE);
            oncePicList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // The tapped picture view must carry both tags, with item_data_one holding the comment id
        // and item_data_two the picture position. A view missing either tag is ignored.
        if(view.getTag(R.id.item_data_one)!=null && view.getTag(R.id.item_data_two)!=null){
            int comentId = (Integer)view.getTag(R.id.item_data_one);
            int position =(Integer)view.getTag(R.id.item_data_two);
            Navigator.openCommentPictures(context, productId, position, comentId);
        }
    }

    //文本折叠，显示内容时有图片加大间距
    public static class ExpandToggleTask implements Runnable {
        /**
         * Margins in pixels, computed once when the class loads: 10 dp above the pictures when the
         * text is collapsed and 15 dp when it is expanded.
         */
        public final static int collapsedPadding = CommonUtils.dpToPx(10.0F);
        public final static int expandedPadding = CommonUtils.dpToPx(15.0F);

        private ExpandableTextView textView;
        private View target;

        /**
         * 将TextView与它下面的目标View绑定
         * @param text
         * @param target
         */
        public ExpandToggleTask bind(ExpandableTextView text, View target){
            // Returns itself so the bound task can be passed straight to runAfterLayout. Rebinding
            // replaces the previous text and target.
            this.textView = text;
            this.target = target;
            return this;
        }

        @Override
        public void run() {
            // A task that was never bound does nothing.
            if(textView == null){
                return;
            }
            if(textView.isExpanded()){
                CommonUtils.setTopMargin(target, expandedPadding);
            }else{
                CommonUtils.setTopMargin(target, collapsedPadding);
            }
        }
    }
}
