/*
 * Binds a list of activity message beans to rows that show an optional time header, a title, an
 * HTML-rendered description and the bean's first image. Each row's clickable root carries its bean
 * under the R.id.item_data tag, and this adapter, as the root's click listener, forwards the click
 * to whatever listener was set with setItemClickListener. The receiver can read the bean back from
 * the clicked view's tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ActivityMessageResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 运营活动消息列表 adapter
 */
public class ActivityMessageAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * Used only to build the inflater; every row is inflated from the same layout.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports 0, so nothing is ever bound.
     */
    private List<ActivityMessageResult.ActivityMessageBean> messages;
    /**
     * Optional external listener; onClick drops clicks while this is null.
     */
    private View.OnClickListener itemClickListener;

    public ActivityMessageAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the list reference and redraws at once, so callers need no separate
     * notifyDataSetChanged.
     */
    public void setMessages(List<ActivityMessageResult.ActivityMessageBean> list) {
        this.messages = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches the row's child views in the root view's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private static class ActivityMessageViewHolder {
        public View timeLayout;
        public TextView timeView;
        public ImageView imageView;
        public TextView titleView;
        public TextView descView;
        public View itemRoot;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ActivityMessageViewHolder viewHolder;
        // A null view means a fresh row, which is inflated and looked up once; a recycled row
        // brings its holder back through getTag.
        if (view == null) {
            view = inflater.inflate(R.layout.logistics_assistant_list_item_new_view, viewGroup, false);

            viewHolder = new ActivityMessageViewHolder();
            viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_pic);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.descView = (TextView) view.findViewById(R.id.tv_desc);
            viewHolder.timeLayout = view.findViewById(R.id.time_layout_root);
            viewHolder.itemRoot = view.findViewById(R.id.item_root);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ActivityMessageViewHolder) view.getTag();
        }

        final ActivityMessageResult.ActivityMessageBean data = messages.get(i);
        // The whole time header collapses with GONE when mShowTime is false, so rows without a
        // time take no space for it.
        viewHolder.timeLayout.setVisibility(data.mShowTime ? View.VISIBLE : View.GONE);
        viewHolder.timeView.setText(data.mShowTime ? data.mTime : "");

        // A null or empty description is turned into an empty string before Html.fromHtml parses
        // it.
        viewHolder.descView.setText(Html.fromHtml(TextUtils.isEmpty(data.mDescription) ? "" : data.mDescription));
        viewHolder.titleView.setText(data.mTitle);

        // Only the first URL of mImage is shown; a null or empty list sends an empty URL to the
        // same helper instead.
        if (data.mImage != null && !data.mImage.isEmpty()) {
            ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.imageView, data.mImage.get(0));
        } else {
            //加载背景
            ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.imageView,"");
        }
        // The bean is stored on the clickable root so the forwarded click can tell which message
        // was tapped.
        viewHolder.itemRoot.setTag(R.id.item_data, data);
        viewHolder.itemRoot.setOnClickListener(this);

        viewHolder.timeView.setText(data.mTime);
        return view;
    }

    /**
     * Every row root shares this one listener; the row is identified only through the view's tag.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
