/*
 * Turns a list of activity message beans into list rows of three layouts: coupon messages, coin
 * messages, and all other messages shown as news. getItemViewType picks the type from each bean's
 * mInfoType, and getView sends the row to the matching builder. Each builder reuses the recycled
 * row's view holder from the row tag, then fills the title, the HTML description and the optional
 * time. Every row's root view carries its bean under the item_data tag and routes clicks through
 * this adapter's onClick to the listener given by setItemClickListener. getCount reports zero
 * while no list is set, and the other lookups index the list directly.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ActivityMessageResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.widget.ScaleTextView;
import com.elderio.ui.R;

import java.util.List;

public class ActivityMessageAdapter4 extends BaseAdapter implements View.OnClickListener
{
    /**
     * Held by reference, not copied, so changes to the caller's list show up only after
     * notifyDataSetChanged.
     */
    private List<ActivityMessageResult.ActivityMessageBean> messages = null;

    private View.OnClickListener itemClickListener;

    private LayoutInflater inflater;

    /**
     * Must cover every value getItemViewType returns (0, 1 and 2). The list keeps one recycling
     * pool per type, which is what makes the holder casts in the builders hold.
     */
    private int viewTypeCount = 3;

    /**
     * These serve as switch case labels, which is why they are final compile-time constants.
     */
    private final int newsType = 0, couponType = 1, coinType = 2;

    private Context context;

    public ActivityMessageAdapter4(Context context)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces the backing list and refreshes the view. Passing null leaves an empty list, because
     * getCount then returns 0.
     */
    public void setMessages(List<ActivityMessageResult.ActivityMessageBean> result)
    {
        messages = result;
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return messages == null ? 0 : messages.size();
    }

    public Object getItem(int position)
    {
        return messages.get(position);
    }

    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The type decides both the layout and the holder class, so a recycled convertView handed
        // in here always came from a row of the same type.
        final int type = getItemViewType(position);
        switch (type)
        {
        case newsType:
            convertView = getNewsView(position, convertView, parent);
            break;
        case couponType:
            convertView = getCouponView(position, convertView, parent);
            break;
        case coinType:
            convertView = getCoinView(position, convertView, parent);
        default:
            break;
        }
        return convertView;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v)
    {
        if (itemClickListener != null)
        {
            itemClickListener.onClick(v);
        }
    }

    /**
     * Maps mInfoType to a row type: "couponSend" or "couponOutOfDate" gives 1, "coinSendEval"
     * gives 2, and anything else gives 0. A null mInfoType also gives 0, since equals is called on
     * the literal.
     */
    public int getItemViewType(int position)
    {
        String messageType = messages.get(position).mInfoType;
        if ("couponSend".equals(messageType) || "couponOutOfDate".equals(messageType))
        {
            return couponType;
        }
        else if ("coinSendEval".equals(messageType))
        {
            return coinType;
        }
        else
        {
            return newsType;
        }
    }

    public int getViewTypeCount()
    {
        return viewTypeCount;
    }

    /**
     * Builds a coin row from gold_coin_list_item. It has no icon, so its holder keeps only the
     * text, time and root views.
     */
    private View getCoinView(int position, View convertView, ViewGroup parent)
    {
        CoinViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.gold_coin_list_item, parent, false);
            viewHolder = new CoinViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.systemnews_tv_title);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.systemnews_tv_desc);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CoinViewHolder) convertView.getTag();
        }
        final ActivityMessageResult.ActivityMessageBean data = messages.get(position);
        viewHolder.titleText.setText(data.mTitle);
        // Html.fromHtml renders markup in the description, and a null description is shown as
        // empty text.
        viewHolder.descText.setText(Html.fromHtml(data.mDescription == null ? "" : data.mDescription));
        // Unlike in the other builders, these three views are looked up again on every bind and
        // written into the holder, rather than cached at inflation.
        viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
        viewHolder.timeLayout = convertView.findViewById(R.id.time_layout_root);
        viewHolder.itemRoot = convertView.findViewById(R.id.item_root);
        // The time header appears only when mShowTime is set. Otherwise it is GONE and its text is
        // cleared, so a recycled row shows no stale time.
        viewHolder.timeLayout.setVisibility(data.mShowTime ? View.VISIBLE : View.GONE);
        viewHolder.timeText.setText(data.mShowTime ? data.mTime : "");
        // The bean rides on the root view, so the click listener can tell which message was tapped
        // from the view it receives.
        viewHolder.itemRoot.setTag(R.id.item_data, data);
        viewHolder.itemRoot.setOnClickListener(this);

        return convertView;
    }

    private View getNewsView(int position, View convertView, ViewGroup parent)
    {
        NewsViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.systemnews_list_item_view, parent, false);
            viewHolder = new NewsViewHolder();
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.systemnews_iv_pic);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.systemnews_tv_title);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.systemnews_tv_desc);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.timeLayout = convertView.findViewById(R.id.time_layout_root);
            viewHolder.itemRoot = convertView.findViewById(R.id.item_root);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (NewsViewHolder) convertView.getTag();
        }
        final ActivityMessageResult.ActivityMessageBean data = messages.get(position);
        // "signWarn" rows show a fixed drawable URI through the default-icon helper. Other news
        // rows show the first entry of mImage, or an empty URL when that list is null or empty,
        // with preferential_promote_sales as the fallback drawable.
        if ("signWarn".equals(data.mInfoType))
        {
            String url = "drawable://2131232110";
            ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.iconImage, url);
        }
        else
        {
            String url = data.mImage != null && !data.mImage.isEmpty() ? data.mImage.get(0) : "";
            ImageDisplayHelper.displayImage(viewHolder.iconImage, url,
                    R.drawable.preferential_promote_sales);
        }
        viewHolder.titleText.setText(data.mTitle);
        viewHolder.descText.setText(Html.fromHtml(data.mDescription == null ? "" : data.mDescription));
        viewHolder.timeLayout.setVisibility(data.mShowTime ? View.VISIBLE : View.GONE);
        viewHolder.timeText.setText(data.mShowTime ? data.mTime : "");
        viewHolder.itemRoot.setOnClickListener(this);
        viewHolder.itemRoot.setTag(R.id.item_data, data);

        return convertView;
    }

    /**
     * Builds a coupon row, setting the icon as a background resource: overdue art for
     * "couponOutOfDate" and the reach art for any other type.
     */
    private View getCouponView(int position, View convertView, ViewGroup parent)
    {
        CouponViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.coupon_list_item_view, parent, false);
            viewHolder = new CouponViewHolder();
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.systemnews_iv_pic);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.systemnews_tv_title);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.systemnews_tv_desc);
            viewHolder.priceText = (ScaleTextView) convertView.findViewById(R.id.coupon_price);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.timeLayout = convertView.findViewById(R.id.time_layout_root);
            viewHolder.itemRoot = convertView.findViewById(R.id.item_root);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }
        final ActivityMessageResult.ActivityMessageBean data = messages.get(position);
        if ("couponOutOfDate".equals(data.mInfoType))
        {
            viewHolder.iconImage.setBackgroundResource(R.drawable.icon_coupon_overdue);
        }
        else if ("couponSend".equals(data.mInfoType))
        {
            viewHolder.iconImage.setBackgroundResource(R.drawable.icon_coupon_reach);
        }
        else
        {
            viewHolder.iconImage.setBackgroundResource(R.drawable.icon_coupon_reach);
        }
        viewHolder.titleText.setText(data.mTitle);
        viewHolder.descText.setText(Html.fromHtml(data.mDescription == null ? "" : data.mDescription));
        // The price is formatted through the rmb_identifier string resource with mPrice as its
        // argument, then handed to the ScaleTextView.
        viewHolder.priceText.setScaleText(context.getString(R.string.rmb_identifier, data.mPrice));
        viewHolder.timeLayout.setVisibility(data.mShowTime ? View.VISIBLE : View.GONE);
        viewHolder.timeText.setText(data.mShowTime ? data.mTime : "");
        viewHolder.itemRoot.setTag(R.id.item_data, data);
        viewHolder.itemRoot.setOnClickListener(this);

        return convertView;
    }
    
    /**
     * Holder for coupon rows, stored as the row's tag so that findViewById runs once per inflated
     * row.
     */
    private static class CouponViewHolder
    {
        public ImageView iconImage;

        public TextView titleText;

        public TextView descText;

        public ScaleTextView priceText;

        public TextView timeText;

        public View timeLayout;
        
        public View itemRoot;
    }

    private static class NewsViewHolder
    {
        public ImageView iconImage;

        public TextView titleText;

        public TextView descText;

        public TextView timeText;

        public View timeLayout;
        
        public View itemRoot;
    }
    
    private static class CoinViewHolder {
        public TextView titleText;
        
        public TextView descText;
        
        public TextView timeText;
        
        public View timeLayout;
        
        public View itemRoot;
    }
}
