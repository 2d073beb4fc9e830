/*
 * Fills a ListView of products with icon, name, mBuyTime, optional gold-coin and audit lines, and
 * one action view. Each of the two info lines is shown or hidden on its own, so both can appear
 * together. mEvaluateType, and for type 0 also mAuditState, decides whether the add, append or
 * show view is visible. All three action views share one listener and carry the product under
 * R.id.item_data.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CommentCenterPrductResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class CommentSuccessAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference; with a null list getCount returns 0, so the list is never indexed.
     */
    private List<CommentCenterPrductResult.CommentCenterPrductList> items;
    private View.OnClickListener clickListener;

    private static class SuccessCommentViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView goldInfoView;
        public TextView auditInfoView;
        public TextView timeView;
        public View addCommentView;
        public View appendCommentView;
        public View showCommentView;
    }

    public CommentSuccessAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<CommentCenterPrductResult.CommentCenterPrductList> items) {
        this.items = items;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuccessCommentViewHolder holder;
        if(convertView == null) {
            // With a null root, the LayoutParams are not built from the layout's root attributes,
            // so the ListView applies its own default sizing to the row.
            convertView = inflater.inflate(R.layout.item_comment_sucessful, null);
            holder = new SuccessCommentViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.product_name);
            holder.iconView = (ImageView)convertView.findViewById(R.id.product_icon);
            holder.goldInfoView = (TextView)convertView.findViewById(R.id.gold_info);
            holder.auditInfoView = (TextView)convertView.findViewById(R.id.status_info);
            holder.timeView = (TextView)convertView.findViewById(R.id.comment_success_time);
            holder.addCommentView = convertView.findViewById(R.id.add_comment);
            holder.appendCommentView = convertView.findViewById(R.id.append_comment);
            holder.showCommentView = convertView.findViewById(R.id.show_comment);

            convertView.setTag(holder);
        } else {
            // A recycled row brings back its cached holder, and every view below is reset for the
            // new product.
            holder = (SuccessCommentViewHolder)convertView.getTag();
        }
        CommentCenterPrductResult.CommentCenterPrductList product = items.get(position);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, product.mImgUrl);
        holder.nameView.setText(product.mProductName);
        holder.timeView.setText(product.mBuyTime);

        // Each line is set both ways, because a recycled row keeps the visibility left by its last
        // product.
        if(TextUtils.isEmpty(product.mAlertGoldCoinInfo)) {
            holder.goldInfoView.setVisibility(View.GONE);
        } else {
            holder.goldInfoView.setText(product.mAlertGoldCoinInfo);
            holder.goldInfoView.setVisibility(View.VISIBLE);
        }


        if(TextUtils.isEmpty(product.mAlertAuditInfo)) {
            holder.auditInfoView.setVisibility(View.GONE);
        } else {
            holder.auditInfoView.setText(product.mAlertAuditInfo);
            holder.auditInfoView.setVisibility(View.VISIBLE);
        }
        // Type -1 shows only the add view. Type 0 shows the append view when mAuditState is 1 or
        // 3, and the show view for any other audit state. Any other type shows the show view. For
        // example, type 0 with audit state 2 shows the show view.
        if(product.mEvaluateType == -1/*未评论*/) {
            holder.addCommentView.setVisibility(View.VISIBLE);
            holder.appendCommentView.setVisibility(View.GONE);
            holder.showCommentView.setVisibility(View.GONE);
        } else {
            if(product.mEvaluateType == 0/*未追评*/) {
                if(product.mAuditState == 1 || product.mAuditState == 3) {
                    holder.addCommentView.setVisibility(View.GONE);
                    holder.appendCommentView.setVisibility(View.VISIBLE);
                    holder.showCommentView.setVisibility(View.GONE);
                } else {
                    holder.addCommentView.setVisibility(View.GONE);
                    holder.appendCommentView.setVisibility(View.GONE);
                    holder.showCommentView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.addCommentView.setVisibility(View.GONE);
                holder.appendCommentView.setVisibility(View.GONE);
                holder.showCommentView.setVisibility(View.VISIBLE);
            }
        }
        // Listeners and tags go on all three views, even hidden ones; the listener must tell the
        // action from the clicked view itself, since each tag holds the same product.
        holder.addCommentView.setOnClickListener(clickListener);
        holder.addCommentView.setTag(R.id.item_data, product);

        holder.appendCommentView.setOnClickListener(clickListener);
        holder.appendCommentView.setTag(R.id.item_data, product);

        holder.showCommentView.setOnClickListener(clickListener);
        holder.showCommentView.setTag(R.id.item_data, product);

        return convertView;
    }

}
