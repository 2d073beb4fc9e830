/*
 * Shows products as detailed cards with a check mark. setProducts replaces the list and notifies
 * the view, and getView hands each row to bindItemView. bindItemView reuses or inflates the row,
 * builds the name with optional advert and selection icons, and uses the product's mIsOwn value to
 * choose which of the two tag layouts receives the activity tags. addActivityTags rebuilds a tag
 * row from the product's activity list, coloring each tag from mActColor. The bound product is
 * also stored on the row's content layout under R.id.item_data.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

import java.util.List;

public class ProductCardAdapter extends BaseAdapter {
    /**
     * Backing list; it stays null until setProducts is called, and getCount treats null as empty.
     */
    private List<ProductListInfoResult.ProductInfo> products;

    private Context context;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public ProductCardAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Accepts null, which empties the list; notifyDataSetChanged makes the attached list redraw
     * right away.
     */
    public void setProducts(List<ProductListInfoResult.ProductInfo> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the bound product is reachable through the
        // R.id.item_data tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return bindItemView(position, convertView);
    }

    private View bindItemView(int position, View convertView){
        ProductCardHolder holder;
        View view;
        // Child views are looked up only when a row is first inflated; a recycled convertView
        // brings its holder back through getTag.
        if(convertView == null) {
            holder = new ProductCardHolder();
            view = inflater.inflate(R.layout.community_product_list_item,null);
            holder.activityLayout = (LinearLayout) view.findViewById(R.id.mActiLL);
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
            holder = (ProductCardHolder) convertView.getTag();
            view = convertView;
        }

        // No null check is made on the entry, so every product in the list must be non-null here.
        final ProductListInfoResult.ProductInfo product = products.get(position);

        // The name is built as a span: an advert icon if mProdcutType is ADVERT, then a selection
        // icon if mSelection is set, each followed by a tab, then mProName; a selected advert
        // therefore shows both icons in that order before its name.
        SpanUtils spanUtils = new SpanUtils();
        if("ADVERT".equals(product.mProdcutType)) {
            spanUtils.appendImage(R.drawable.icon_advertising, 2);
            spanUtils.append("\t");
        }

        if(product.mSelection) {
            spanUtils.appendImage(R.drawable.icon_jxzhenxuan_pro_list,2);
            spanUtils.append("\t");
        }
        spanUtils.append(product.mProName);
        holder.nameView.setText(spanUtils.create());

        // The advert text is always hidden and the evaluation block always shown, resetting
        // whatever a recycled row had.
        holder.advertView.setVisibility(View.GONE);
        holder.evaContentLayout.setVisibility(View.VISIBLE);

        // Shows mCommentPercent followed by the comments_good string, or hides the view when the
        // percentage is empty.
        if(!TextUtils.isEmpty(product.mCommentPercent)) {
            holder.evaluationView.setText(product.mCommentPercent + context.getString(R.string.comments_good));
            holder.evaluationView.setVisibility(View.VISIBLE);
        } else {
            holder.evaluationView.setVisibility(View.GONE);

        }

        // The check mark mirrors mCheckedState on every bind, so toggling the flag and redrawing
        // updates it.
        if(product.mCheckedState) {
            holder.checkedImage.setImageResource(R.drawable.community_pro_selected);
        } else {
            holder.checkedImage.setImageResource(R.drawable.community_pro_unselected);
        }

        List<ProductListInfoResult.ActList> listActs = product.mActLists;
        String isOwn = product.mIsOwn;
        // Values 1 and 3 of mIsOwn show the own-store icon with different drawables and put tags
        // in activityLayout. Any other value shows a non-empty shop name and moves the tags to
        // priceActiLayout, or keeps them in activityLayout when there is no shop name. A null
        // mIsOwn behaves like the no-shop-name case.
        if (isOwn != null){
            if("1".equals(isOwn)){//纯自营
                holder.ownImage.setVisibility(View.VISIBLE);
                holder.storeNameView.setVisibility(View.GONE);
                addActivityTags(holder.activityLayout,listActs);
                // In every branch, the tag layout that is not filled is hidden, so a recycled row
                // never shows tags in both places.
                holder.priceActiLayout.setVisibility(View.GONE);
                holder.ownImage.setImageResource(R.drawable.icon_dormenex_own);
            }else if("3".equals(isOwn)){
                holder.ownImage.setVisibility(View.VISIBLE);
                holder.storeNameView.setVisibility(View.GONE);
                addActivityTags(holder.activityLayout,listActs);
                holder.priceActiLayout.setVisibility(View.GONE);
                holder.ownImage.setImageResource(R.drawable.icon_dormenex_changzhiying);
            }else{
                holder.ownImage.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(product.mShopName)){
                    holder.storeNameView.setVisibility(View.VISIBLE);
                    holder.storeNameView.setText(product.mShopName);
                    addActivityTags(holder.priceActiLayout,listActs);
                    holder.activityLayout.setVisibility(View.GONE);
                }else{
                    holder.storeNameView.setVisibility(View.GONE);
                    addActivityTags(holder.activityLayout,listActs);
                    holder.priceActiLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.ownImage.setVisibility(View.GONE);
            holder.storeNameView.setVisibility(View.GONE);
            addActivityTags(holder.activityLayout,listActs);
            holder.priceActiLayout.setVisibility(View.GONE);
        }

        // The evaluation count is concatenated with people_comment as is, so a null count would
        // show as the text null.
        holder.countView.setText(product.mEvaluationNumber  + context.getString(R.string.people_comment));
        holder.priceView.setText(PriceFormatter.formatRmbDecimalSpan(product.mProPrice));
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.goodsImage,product.mProBigImg);

        // With a store detail, mCode 1 hides the note; any other code shows it, and an empty mText
        // clears it so no stale text from a recycled row remains.
        if (product.mStoreDetail != null) {
            if (product.mStoreDetail.mCode == 1) { // 不显示文字说明
                holder.whpView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(product.mStoreDetail.mText)) {
                    holder.whpView.setText(product.mStoreDetail.mText);
                } else {
                    holder.whpView.setText("");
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
     * Clears the parent first, since a recycled row may still hold tags of another product. It
     * then inflates one item_activity_text view per entry, in list order, each with a rounded
     * solid background in the color CommonUtils.parseColorOrDefault returns for mActColor. A null
     * or empty list hides the parent.
     */
    private void addActivityTags(LinearLayout parent,List<ProductListInfoResult.ActList> actLists) {
        parent.removeAllViews();
        if (actLists != null && actLists.size() > 0) {
            for(int i = 0; i < actLists.size(); i++) {
                ProductListInfoResult.ActList actItem = actLists.get(i);
                View actTmp = LayoutInflater.from(context).inflate(R.layout.item_activity_text, null);
                TextView textView = (TextView) actTmp.findViewById(R.id.text_activity_item);
                textView.setText(actItem.mActName);
                int color = CommonUtils.parseColorOrDefault(context, actItem.mActColor);
                textView.setBackgroundDrawable(TagHelper.createRoundedSolid(color));
                parent.addView(actTmp);
            }
            parent.setVisibility(View.VISIBLE);
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Child views found once per inflated card row and kept as the row's tag.
     */
    class ProductCardHolder {
        private ImageView goodsImage;
        private TextView  nameView;
        private TextView  advertView;
        private TextView  priceView;
        private TextView  evaluationView;
        private TextView  countView;
        private LinearLayout activityLayout;

        private LinearLayout priceActiLayout;
        private LinearLayout evaContentLayout;
        private LinearLayout listContentLayout;

        private TextView whpView;
        private ImageView ownImage;
        private TextView storeNameView;
        private ImageView checkedImage;
    }
}
