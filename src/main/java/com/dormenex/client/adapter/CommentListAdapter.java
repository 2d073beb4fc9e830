/*
 * Fills a ListView of products, each with an icon, a name and at most one action button. When
 * mProductState is 2, only the "down" label is shown. Otherwise mShowButton picks the comment,
 * add-comment or look button, next to a single info line taken from the gold-coin text or else the
 * audit text. The three action buttons share one click listener and each carries the row's item
 * under R.id.item_data, so the listener reads the product from the clicked view. setItems only
 * swaps the list reference; rows change when the ListView next asks for views, such as after
 * notifyDataSetChanged.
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

import com.dormenex.api.result.CommentListResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference; a null list gives a count of zero, so getView and getItem are never
     * reached.
     */
    private List<CommentListResult.CommentListItem> items;
    private View.OnClickListener clickListener;

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    private static class CommentListViewHolder {
        public ImageView iconView;
        public TextView productNameView;
        public TextView goldInfoView;
        public TextView auditInfoView;
        public TextView commentButton;
        public TextView addCommentButton;
        public TextView lookButton;
        public TextView downButton;
    }

    public CommentListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<CommentListResult.CommentListItem> items) {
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
        // Every row reports id 0, so item ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentListViewHolder holder;
        final CommentListResult.CommentListItem item = items.get(position);
        // A new row is inflated only when the ListView has no recycled view; otherwise the holder
        // saved in the plain tag is reused.
        if (convertView == null) {
            holder = new CommentListViewHolder();
            convertView = inflater.inflate(R.layout.comment_list_item, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.comment_list_icon);
            holder.productNameView = (TextView) convertView.findViewById(R.id.comment_list_product_name);
            holder.goldInfoView = (TextView) convertView.findViewById(R.id.comment_list_get_gold);
            holder.goldInfoView = (TextView) convertView.findViewById(R.id.comment_list_get_gold);
            holder.auditInfoView = (TextView) convertView.findViewById(R.id.comment_list_comment_condition);
            holder.commentButton = (TextView) convertView.findViewById(R.id.comment_list_gocomment);
            holder.addCommentButton = (TextView) convertView.findViewById(R.id.comment_list_goaddcomment);
            holder.lookButton = (TextView) convertView.findViewById(R.id.comment_list_golook);
            holder.downButton = (TextView) convertView.findViewById(R.id.comment_list_down);
            convertView.setTag(holder);
        } else {
            holder = (CommentListViewHolder) convertView.getTag();
        }
        // The row keeps its holder in the untagged slot and its current item under the
        // R.id.item_data key; the two slots don't overwrite each other.
        convertView.setTag(R.id.item_data, item);
        // State 2 wins over mShowButton: every action button and both info lines are hidden,
        // whatever mShowButton holds.
        if (item.mProductState == 2/*已下架*/) {
            holder.downButton.setVisibility(View.VISIBLE);
            holder.commentButton.setVisibility(View.GONE);
            holder.addCommentButton.setVisibility(View.GONE);
            holder.lookButton.setVisibility(View.GONE);
            holder.goldInfoView.setVisibility(View.GONE);
            holder.auditInfoView.setVisibility(View.GONE);
        } else {
            // Each branch below first hides the other buttons and both info lines, because a
            // recycled row keeps the visibility it had for its last item.
            holder.downButton.setVisibility(View.GONE);
            if (item.mShowButton == 1/*去评论*/) {
                holder.commentButton.setVisibility(View.VISIBLE);
                holder.commentButton.setText(R.string.commentcenter_product);

                holder.goldInfoView.setVisibility(View.GONE);
                holder.lookButton.setVisibility(View.GONE);
                holder.auditInfoView.setVisibility(View.GONE);
                holder.addCommentButton.setVisibility(View.GONE);

                // Gold-coin text takes priority: if both strings are non-empty, only the gold line
                // appears and the audit text is not shown.
                if (!TextUtils.isEmpty(item.mAlertGoldCoinInfo)) {
                    holder.goldInfoView.setVisibility(View.VISIBLE);
                    holder.goldInfoView.setText(item.mAlertGoldCoinInfo);
                } else if (!TextUtils.isEmpty(item.mAlertAuditInfo)) {
                    holder.auditInfoView.setVisibility(View.VISIBLE);
                    holder.auditInfoView.setText(item.mAlertAuditInfo);
                } else {
                    holder.goldInfoView.setVisibility(View.GONE);
                    holder.auditInfoView.setVisibility(View.GONE);
                }
            } else if (item.mShowButton == 2/*追评*/) {
                holder.addCommentButton.setVisibility(View.VISIBLE);
                holder.addCommentButton.setText(R.string.commentcenter_add);

                holder.goldInfoView.setVisibility(View.GONE);
                holder.lookButton.setVisibility(View.GONE);
                holder.auditInfoView.setVisibility(View.GONE);
                holder.commentButton.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(item.mAlertGoldCoinInfo)) {
                    holder.goldInfoView.setVisibility(View.VISIBLE);
                    holder.goldInfoView.setText(item.mAlertGoldCoinInfo);
                } else if (!TextUtils.isEmpty(item.mAlertAuditInfo)) {
                    holder.auditInfoView.setVisibility(View.VISIBLE);
                    holder.auditInfoView.setText(item.mAlertAuditInfo);
                } else {
                    holder.goldInfoView.setVisibility(View.GONE);
                    holder.auditInfoView.setVisibility(View.GONE);
                }
            } else if (item.mShowButton == 3/*查看评论*/) {
                // Unlike the other two buttons, this one keeps the text from its layout.
                holder.lookButton.setVisibility(View.VISIBLE);

                holder.goldInfoView.setVisibility(View.GONE);
                holder.commentButton.setVisibility(View.GONE);
                holder.addCommentButton.setVisibility(View.GONE);
                holder.auditInfoView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(item.mAlertGoldCoinInfo)) {
                    holder.goldInfoView.setVisibility(View.VISIBLE);
                    holder.goldInfoView.setText(item.mAlertGoldCoinInfo);
                } else if (!TextUtils.isEmpty(item.mAlertAuditInfo)) {
                    holder.auditInfoView.setVisibility(View.VISIBLE);
                    holder.auditInfoView.setText(item.mAlertAuditInfo);
                } else {
                    holder.goldInfoView.setVisibility(View.GONE);
                    holder.auditInfoView.setVisibility(View.GONE);
                }
            } else {
                // Any other mShowButton value, such as 0, leaves the row with no action and no
                // info line.
                holder.commentButton.setVisibility(View.GONE);
                holder.addCommentButton.setVisibility(View.GONE);
                holder.lookButton.setVisibility(View.GONE);
                holder.goldInfoView.setVisibility(View.GONE);
                holder.auditInfoView.setVisibility(View.GONE);
            }
        }
        // Icon and name are set on every path, including state 2.
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, item.mImgUrl);
        holder.productNameView.setText(item.mProductName);
        // Listeners and tags are set even on hidden buttons; downButton gets neither, so tapping
        // it never reaches the shared listener.
        holder.commentButton.setOnClickListener(clickListener);
        holder.lookButton.setOnClickListener(clickListener);
        holder.addCommentButton.setOnClickListener(clickListener);
        holder.commentButton.setTag(R.id.item_data, item);
        holder.addCommentButton.setTag(R.id.item_data, item);
        holder.lookButton.setTag(R.id.item_data, item);
        return convertView;
    }

}
