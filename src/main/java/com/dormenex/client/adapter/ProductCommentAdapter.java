/*
 * Lists product comments. Each row shows the user name, a star rating, the time, the text and a
 * strip of 77dp images that is built anew on each bind. setComments swaps the list and refreshes,
 * and the listener from setClickListener is attached to each row's image strip.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormenex.api.result.O2OProductDetailComments;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.widget.RoundImageView;
import com.elderio.ui.R;

import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<O2OProductDetailComments.CommentVOs> comments;
    private View.OnClickListener clickListener;

    public ProductCommentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the list reference and refreshes at once; a null list shows no rows.
     */
    public void setComments(List<O2OProductDetailComments.CommentVOs> items) {
        this.comments = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.comments != null) {
            return this.comments.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ProductCommentHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_o2o_product_detail_commet, parent, false);
            holder = new ProductCommentHolder();
            holder.nameText = (TextView) view.findViewById(R.id.mProductCommentNameTV);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.mProductCommentRatingBar);
            holder.timeText = (TextView) view.findViewById(R.id.mProductCommentTimeTV);
            holder.contentText = (TextView) view.findViewById(R.id.mProductCommentContentTV);
            holder.imageLayout = (LinearLayout) view.findViewById(R.id.mProductCommentImgLay);
            view.setTag(holder);
        } else {
            holder = (ProductCommentHolder) view.getTag();
        }

        O2OProductDetailComments.CommentVOs commentVOs = comments.get(position);
        holder.nameText.setText(commentVOs.mUserName);
        // Uses only the first score entry, so mCommentScore must be non-empty. Any fractional part
        // becomes a half star: 3.7 truncates to 3, which differs from 3.7, so the rating is 3.5,
        // while 4.0 equals its truncation and stays 4.
        holder.ratingBar.setRating((int)commentVOs.mCommentScore.get(0).mScore - commentVOs.mCommentScore.get(0).mScore == 0 ? commentVOs.mCommentScore.get(0).mScore : (int)commentVOs.mCommentScore.get(0).mScore + 0.5f);
        holder.timeText.setText(commentVOs.mCreateTime);
        holder.contentText.setText(commentVOs.mContent);
        // Images from the view's previous comment are removed first, because the strip is rebuilt
        // on each bind and a recycled row would otherwise keep its old images.
        holder.imageLayout.removeAllViews();

        if (commentVOs != null && commentVOs.mCommentImgs != null && commentVOs.mCommentImgs.size() > 0) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < commentVOs.mCommentImgs.size(); i++) {
                O2OProductDetailComments.CommentImgs commentImg = commentVOs.mCommentImgs.get(i);
                RoundImageView iv = new RoundImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image is 77dp square with a 5dp right margin, converted to pixels for this
                // device's density.
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(context, 77), DeviceUtils.dpToPx(context, 77));
                lps.setMargins(0, 0, DeviceUtils.dpToPx(context, 5), 0);
                iv.setLayoutParams(lps);
                // An image entry without a URL shows a fixed placeholder drawable instead of
                // loading one.
                if (StringUtils.isEmpty(commentImg.mImage1)) {
                    iv.setImageResource(R.drawable.no_viewpager);
                } else {
                    ImageDisplayHelper.displayImageWithDefaultIcon(iv, commentImg.mImage1);
                }
                holder.imageLayout.addView(iv);
            }
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }

        // The strip's item_data tag holds the layout's own id rather than the comment object, so
        // the listener gets that id through this tag, not the row's data.
        holder.imageLayout.setTag(R.id.item_data, R.id.mProductCommentImgLay);
        holder.imageLayout.setOnClickListener(this.clickListener);

        return view;
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters here, ids are the row positions.
        return position;
    }


    /**
     * Views of one comment row, stored as the row's tag.
     */
    public static class ProductCommentHolder {
        TextView nameText;
        RatingBar ratingBar;
        TextView timeText;
        TextView contentText;
        LinearLayout imageLayout;
    }
}
