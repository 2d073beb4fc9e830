/*
 * Splits a list of recommended products into pages of six and shows each page as a grid in a
 * ViewPager. getCount works out the page count, and instantiateItem inflates a page, takes that
 * page's slice from getPageRecommends and hands it to a new RecommendItemAdapter with the shared
 * click listener. Each grid cell tags its view with its product under R.id.item_data, so the one
 * listener can tell which product was tapped. Replacing the list calls notifyDataSetChanged, and
 * getItemPosition then makes the pager rebuild every page.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RecommendInfoResult.RecommendResult> recommends;

    /**
     * Copied into each page's grid adapter when the page is built, so it should be set before
     * setRecommends, since pages built earlier keep the listener they were given.
     */
    private android.view.View.OnClickListener itemClickListener;

    public RecommendPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setRecommends(List<RecommendInfoResult.RecommendResult> recommends) {
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    public void setItemClickListener(android.view.View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages of six. For example, 13 products give (13 + 5) / 6 = 3 pages,
        // the last holding one product, and a null or empty list gives 0.
        return recommends == null ? 0 : (recommends.size() + 6 - 1) / 6;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no existing page is still valid, so after
        // notifyDataSetChanged every page is destroyed and made again from the new list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so the match is by
        // identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = inflater.inflate(R.layout.item_product_recommend, container, false);
        GridView gridView = (GridView) pageView.findViewById(R.id.recommend_item);
        gridView.setFocusable(false);

        RecommendItemAdapter adapter = new RecommendItemAdapter(context);
        adapter.setItemClickListener(itemClickListener);
        List<RecommendInfoResult.RecommendResult> pageRecommend = this.getPageRecommends(position);
        adapter.setRecommends(pageRecommend);
        gridView.setAdapter(adapter);
        container.addView(pageView);
        return pageView;
    }

    private List<RecommendInfoResult.RecommendResult> getPageRecommends(int page) {
        // The page covers indexes start through end inclusive. For page 2 of 13 products, start is
        // 12 and end is 17, which is clamped down to 12, giving a single product.
        int start = page * 6, end = start + 5;
        if (end > recommends.size() - 1) {
            end = recommends.size() - 1;
        }
        List<RecommendInfoResult.RecommendResult> pageRecommend = new ArrayList<RecommendInfoResult.RecommendResult>();
        for (int i = start; i <= end; i++) {
            pageRecommend.add(recommends.get(i));
        }
        return pageRecommend;
    }

    /**
     * Grid adapter for one page, holding only that page's slice. It never calls
     * notifyDataSetChanged, because each rebuilt page gets a new instance.
     */
    private static class RecommendItemAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<RecommendInfoResult.RecommendResult> recommends;
        private android.view.View.OnClickListener itemClickListener;

        public RecommendItemAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setRecommends(List<RecommendInfoResult.RecommendResult> recommends) {
            this.recommends = recommends;
        }

        public void setItemClickListener(android.view.View.OnClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getCount() {
            return recommends == null ? 0 : recommends.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            RecommendItemHolder holder;
            // Holder reuse keeps the holder in the view's plain tag and the product in the keyed
            // R.id.item_data tag, so the two do not collide.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_recommend, parent, false);
                holder = new RecommendItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.recommend_icon);
                holder.name = (TextView) convertView.findViewById(R.id.recommend_name);
                holder.price = (TextView) convertView.findViewById(R.id.recommend_price);
                holder.clubLayout = (RelativeLayout)convertView.findViewById(R.id.recommend_club_layout);
                holder.clubPrice = (TextView)convertView.findViewById(R.id.recommend_club_price);
                convertView.setTag(holder);
            } else {
                holder = (RecommendItemHolder) convertView.getTag();
            }

            RecommendInfoResult.RecommendResult recommend = recommends.get(pos);
            convertView.setTag(R.id.item_data, recommend);
            convertView.setOnClickListener(itemClickListener);

            ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, recommend.mImageUrl);
            holder.name.setText(recommend.mName);
            holder.price.setText(PriceFormatter.formatRmbSymbolSmall(recommend.mPrice));
            holder.price.getPaint().setAntiAlias(true);

            // The member price row shows only for a non-null price above zero, and the else branch
            // hides it again on recycled cells that showed one before.
            if (recommend.mClubPrice != null && recommend.mClubPrice.doubleValue() > 0) {
            	holder.clubPrice.setText(PriceFormatter.formatRmbSymbolSmall(recommend.mClubPrice.doubleValue()));
            	holder.clubLayout.setVisibility(View.VISIBLE);
            } else {
            	holder.clubLayout.setVisibility(View.GONE);
            }
            
            return convertView;
        }
    }

    private static class RecommendItemHolder {
        public ImageView icon;
        public TextView name;
        public TextView price;
        public RelativeLayout clubLayout;
        public TextView clubPrice;
    }
}
