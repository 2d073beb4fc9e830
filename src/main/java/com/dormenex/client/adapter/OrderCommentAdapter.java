/*
 * Lists ordered products for commenting. Each row shows the product's first image, its name and
 * one of three status labels, chosen from the item's evaluate flag and on-sale code. Only the
 * add-comment label is wired to the caller's click listener and tagged with the item, and the row
 * view also carries the item under item_data. setComments only stores the list; rows redraw when
 * notifyDataSetChanged is called.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.OrderCommentInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 评论页ListView
 */
public class OrderCommentAdapter extends BaseAdapter {
    private List<OrderCommentInfoResult.OrderCommentItem> comments;

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public OrderCommentAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setComments(List<OrderCommentInfoResult.OrderCommentItem> comments) {
        this.comments = comments;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return this.comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderCommentHolder holder;

        OrderCommentInfoResult.OrderCommentItem item = this.comments.get(position);
        // A new row caches its child views in a holder stored as the untagged view tag, and
        // recycled rows read the holder back.
        if (convertView == null) {
            holder = new OrderCommentHolder();
            convertView = inflater.inflate(R.layout.add_comment_item, parent, false);

            holder.iconView = (ImageView) convertView.findViewById(R.id.order_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.order_name);
            holder.addCommentView = (TextView) convertView.findViewById(R.id.add_comment);
            holder.successView = (TextView) convertView.findViewById(R.id.comment_success);
            holder.offlineView = (TextView) convertView.findViewById(R.id.offline);
            convertView.setTag(holder);
        } else {
            holder = (OrderCommentHolder) convertView.getTag();
        }

        // This is a keyed tag, so it sits beside the holder stored by setTag(Object) without
        // replacing it.
        convertView.setTag(R.id.item_data, item);
        //添加评论状态
        if (item.mWhetherEvaluate) {
            if (item.mIsOnSale == 1) {//可评论状态
                holder.successView.setVisibility(View.GONE);
                holder.offlineView.setVisibility(View.GONE);
                holder.addCommentView.setVisibility(View.VISIBLE);
            } else {//已下架 ，不能添加评论
                holder.successView.setVisibility(View.GONE);
                holder.offlineView.setVisibility(View.VISIBLE);
                holder.addCommentView.setVisibility(View.GONE);
            }
        } else {//不可评论状态
            holder.offlineView.setVisibility(View.GONE);
            holder.successView.setVisibility(View.VISIBLE);
            holder.addCommentView.setVisibility(View.GONE);
        }

        //加载图标
        if (item.mImages != null && item.mImages.size() > 0) {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, item.mImages.get(0).mBigImage);
        } else {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, "");
        }

        holder.nameView.setText(item.mProductName);

        // The listener and the item tag are set on every bind, even when the label is hidden, so a
        // recycled label always points at the current item.
        holder.addCommentView.setOnClickListener(clickListener);
        //添加评论详情
        holder.addCommentView.setTag(R.id.item_data, item);


        return convertView;
    }

    private static class OrderCommentHolder {
        private ImageView iconView;

        private TextView nameView;

        /**
         * 已下架状态
         */
        private TextView offlineView;

        /**
         * 成功添加评论状态
         */
        private TextView successView;
        /**
         * 点击添加评论
         */
        private TextView addCommentView;
    }

}
