/*
 * Shows products in one of two row layouts, chosen by simpleMode. getSimpleView fills a compact
 * row with the name, a yuan-prefixed raw price, the image and the check mark. getDetailView fills
 * the full card, then its activity tags. In detail mode the formatted price is measured into
 * priceTextWidth before addActivityTags runs, and that method adds tags only while their measured
 * widths fit into what is left of the screen width after a fixed 184dp item width and the price.
 * All pixel sizes come from the context once, in the constructor.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :商品列表Adapter
 */
public class ProductListAdapter extends BaseAdapter{
    /**
     * Starts as an empty list, so getCount and getView work before setProducts is ever called.
     */
    private List<ProductListInfoResult.ProductInfo> products = new ArrayList<ProductListInfoResult.ProductInfo>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * 简单模式,默认开启
     */
    private boolean simpleMode = true;

    /**
     * Width in pixels of the price of the row bound most recently. getDetailView writes it just
     * before addActivityTags reads it, so those two steps must keep that order.
     */
    private int priceTextWidth;
    private int screenWidth;
    /**
     * 184dp and 5dp are converted to pixels once; for example, at a density of 3 they become 552px
     * and 15px.
     */
    private int itemWidth;
    private int itemSpacing;

    public ProductListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);

        // The screen width is read once here and is not refreshed later.
        screenWidth = DeviceUtils.getScreenWidth(mContext);
        itemWidth = DeviceUtils.dpToPx(mContext, 184.0F);
        itemSpacing = DeviceUtils.dpToPx(mContext, 5.0F);

    }

    /**
     * A null argument keeps the current list, but the view is still notified and redrawn.
     */
    public void setProducts(List<ProductListInfoResult.ProductInfo> products) {
        if (products != null) {
            this.products = products;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simpleMode starts true and picks the layout for every row.
        if(simpleMode){
            return getSimpleView(position,convertView);
        }
        return getDetailView(position,convertView);
    }

    @Override
    public int getViewTypeCount() {
        // Reports two row types to the list.
        return 2;
    }

    /**
     * 简单模式view
     */
    private View getSimpleView(int position, View convertView){
        ProductListHolder holder;
        View view;
        // Only a fresh inflation looks up child views; a recycled convertView brings its holder
        // back through getTag.
        if(convertView == null) {
            holder = new ProductListHolder();
            view = inflater.inflate(R.layout.community_product_list_item_simple,null);
            holder.goodsImage = (ImageView) view.findViewById(R.id.mGoodsImg);
            holder.nameView   = (TextView) view.findViewById(R.id.mGoodsNameTV);
            holder.priceView  = (TextView) view.findViewById(R.id.mGoodsPriceTV);

            holder.checkedImage = (ImageView) view.findViewById(R.id.community_pro_list_item_checked);
            view.setTag(holder);
        } else {
            view   = convertView;
            holder = (ProductListHolder) convertView.getTag();
        }

        ProductListInfoResult.ProductInfo product = products.get(position);
        // A null entry gives a blank row with an empty name and price, the image reset through the
        // helper, and the unselected check mark.
        if(product != null) {
            holder.nameView.setText(product.mProName);
            // Prepends the full-width yuan sign to the raw mProPrice value, unlike the detail row,
            // which formats the price through PriceFormatter.
            holder.priceView.setText("\uffe5" + product.mProPrice);
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.goodsImage,product.mProBigImg);

            if(product.mCheckedState) {
                holder.checkedImage.setImageResource(R.drawable.community_pro_selected);
            } else {
                holder.checkedImage.setImageResource(R.drawable.community_pro_unselected);
            }
        }else{
            holder.nameView.setText("");
            holder.priceView.setText("");
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.goodsImage, "");
            holder.checkedImage.setImageResource(R.drawable.community_pro_unselected);
        }
        return view;
    }

    /**
     * 详细模式view
     */
    private View getDetailView(int position, View convertView){
        ProductListHolder holder;
        View view;
        // Same reuse pattern as the simple row, but with the detail layout and its larger set of
        // child views.
        if(convertView == null) {
            holder = new ProductListHolder();
            view = inflater.inflate(R.layout.community_product_list_item, null);
            holder.priceActiLayout = (LinearLayout) view.findViewById(R.id.mPriceActiLL);
            holder.advertView      = (TextView) view.findViewById(R.id.mGoodsAdvTv);
            holder.countView  = (TextView) view.findViewById(R.id.mGoodsCountTv);
            holder.evaluationView   = (TextView) view.findViewById(R.id.mGoodsEvalu);
            holder.goodsImage = (ImageView) view.findViewById(R.id.mGoodsImg);
            holder.nameView   = (TextView) view.findViewById(R.id.mGoodsNameTV);
            holder.priceView  = (TextView) view.findViewById(R.id.mGoodsPriceTV);
            holder.evaContentLayout = (LinearLayout) view.findViewById(R.id.mEvaContentLL);
            holder.listContentLayout = (LinearLayout) view.findViewById(R.id.mListContentRl);
            holder.whpView    = (TextView) view.findViewById(R.id.text_whp);
            holder.ownImage = (ImageView) view.findViewById(R.id.imageDormenexOwn);
            holder.storeNameView = (TextView) view.findViewById(R.id.textStoreName);

            holder.checkedImage = (ImageView) view.findViewById(R.id.community_pro_list_item_checked);
            view.setTag(holder);
        } else {
            view   = convertView;
            holder = (ProductListHolder) convertView.getTag();
        }

        /** 值的设定 */
        ProductListInfoResult.ProductInfo product = products.get(position);

        // The entry is used without a null check, so every product must be non-null in detail
        // mode.
        holder.nameView.setText(product.mProName);

        // The advert text is always hidden and the evaluation block always shown, so a recycled
        // row is reset.
        holder.advertView.setVisibility(View.GONE);
        holder.evaContentLayout.setVisibility(View.VISIBLE);


        if(product.mCheckedState) {
            holder.checkedImage.setImageResource(R.drawable.community_pro_selected);
        } else {
            holder.checkedImage.setImageResource(R.drawable.community_pro_unselected);
        }

        if(!TextUtils.isEmpty(product.mCommentPercent)) {
            holder.evaluationView.setText(product.mCommentPercent + mContext.getString(R.string.comments_good));
            holder.evaluationView.setVisibility(View.VISIBLE);
        } else {
            holder.evaluationView.setVisibility(View.GONE);

        }

        List<ProductListInfoResult.ActList> listActs = product.mActLists;
        String isOwn = product.mIsOwn;
        // Values 1 and 3 of mIsOwn show the own-store icon with different drawables; other values
        // show the shop name when it is non-empty. priceActiLayout is hidden in most branches, but
        // addActivityTags below makes it visible again whenever the product has tags.
        if (isOwn != null){
            if("1".equals(isOwn)){//纯自营
                holder.ownImage.setVisibility(View.VISIBLE);
                holder.storeNameView.setVisibility(View.GONE);
                holder.priceActiLayout.setVisibility(View.GONE);
                holder.ownImage.setImageResource(R.drawable.icon_dormenex_own);
            }else if("3".equals(isOwn)){
                holder.ownImage.setVisibility(View.VISIBLE);
                holder.storeNameView.setVisibility(View.GONE);
                holder.priceActiLayout.setVisibility(View.GONE);
                holder.ownImage.setImageResource(R.drawable.icon_dormenex_changzhiying);
            }else{
                holder.ownImage.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(product.mShopName)){
                    holder.storeNameView.setVisibility(View.VISIBLE);
                    holder.storeNameView.setText(product.mShopName);
                }else{
                    holder.storeNameView.setVisibility(View.GONE);
                    holder.priceActiLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.ownImage.setVisibility(View.GONE);
            holder.storeNameView.setVisibility(View.GONE);
            holder.priceActiLayout.setVisibility(View.GONE);
        }

        holder.countView.setText(product.mEvaluationNumber  + mContext.getString(R.string.people_comment));
        holder.priceView.setText(PriceFormatter.formatRmbDecimalSpan(product.mProPrice));

        // Measured after the formatted price is set, so the width matches this product's price,
        // which addActivityTags then subtracts from its budget.
        priceTextWidth = measureTextWidth(holder.priceView);
        addActivityTags(holder.priceActiLayout,listActs);

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.goodsImage,product.mProBigImg);

        // mCode 1 hides the note; any other code shows the view, and its text is replaced only
        // when mText is non-empty.
        if (product.mStoreDetail != null) {
            if (product.mStoreDetail.mCode == 1) { // 不显示文字说明
                holder.whpView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(product.mStoreDetail.mText)) {
                    holder.whpView.setText(product.mStoreDetail.mText);
                }
                holder.whpView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.whpView.setVisibility(View.GONE);
        }
        // Stores the product on the content layout so code holding that view can read it back with
        // getTag(R.id.item_data).
        holder.listContentLayout.setTag(R.id.item_data, product);

        return view;
    }

    /**
     * Works to a pixel budget r = screenWidth - itemWidth - priceTextWidth, where each tag costs
     * its measured width plus itemSpacing. For example, with a 1080 screen, a 552 item and a 200
     * price, r starts at 328. With 15px spacing and tags measuring 120 each, the first tag leaves
     * 193, the second leaves 58, and the third would give -77, so two tags show.
     */
    private void addActivityTags(LinearLayout parent,List<ProductListInfoResult.ActList> actLists) {
        // Clears the tags of a recycled row before any new ones are counted.
        parent.removeAllViews();
        if (actLists != null && actLists.size() > 0) {
            // The parent is made visible before the budget check, so it stays visible even when no
            // tag fits.
            parent.setVisibility(View.VISIBLE);

            int r = screenWidth - itemWidth - priceTextWidth;
            if(r<0){ //空间不足,不显示后面的item
                return;
            }
            for(int i = 0; i < actLists.size(); i++) {
                ProductListInfoResult.ActList actItem = actLists.get(i);
                View actTmp = LayoutInflater.from(mContext).inflate(R.layout.item_activity_text, null);
                TextView textView = (TextView) actTmp.findViewById(R.id.text_activity_item);
                textView.setText(actItem.mActName);

                int actWidth = measureTextWidth(textView);

                r -= (actWidth + itemSpacing);
                // Tags already added stay in place; the first one that overflows and every tag
                // after it are dropped, not shrunk.
                if(r<0){ //空间不足,不显示后面的item
                    return;
                }
                // Coloring and adding happen only after the tag has passed the width check.
                int color = CommonUtils.parseColorOrDefault(mContext, actItem.mActColor);
                textView.setBackgroundDrawable(TagHelper.createRoundedSolid(color));
                parent.addView(actTmp);
            }
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * 获取TextView文字的宽度
     */
    private int measureTextWidth(TextView textView){
        // Measures the current text with the view's own paint, truncates the result to int, and
        // adds 4dp of padding only when the width is positive, so empty text measures 0.
        int actWidth = 0;
        TextPaint tp = textView.getPaint();
        String tt = textView.getText().toString();
        if(tp != null){
            actWidth = (int) tp.measureText(tt);
        }
        if(actWidth>0){
            actWidth = actWidth + DeviceUtils.dpToPx(mContext, 4.0F);
        }
        return actWidth;

    }

    /**
     * Shared by both modes; the simple layout fills only the image, name, price and check-mark
     * fields.
     */
    class ProductListHolder {
        private ImageView goodsImage;
        private TextView  nameView;
        private TextView  advertView;
        private TextView  priceView;
        private TextView  evaluationView;
        private TextView  countView;

        private LinearLayout priceActiLayout;
        private LinearLayout evaContentLayout;
        private LinearLayout listContentLayout;

        private TextView whpView;
        private ImageView ownImage;
        private TextView storeNameView;
        private ImageView checkedImage;
    }
}
