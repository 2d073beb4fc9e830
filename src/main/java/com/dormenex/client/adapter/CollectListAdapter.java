/*
 * Feeds a swipeable list that shows the user's favourite products first and then recommended
 * products, two to a row. getCount adds the favourite count to the number of recommendation rows
 * and stores the favourite count in collectCount. getItemType and getNormalView use collectCount
 * to split positions, so getCount must run before them. Favourite rows are bound in bindView,
 * which has a swipe-to-delete menu, an edit-mode checkbox and an add-to-cart button, and reports
 * these actions to ItemActionListener. Recommendation rows come from getNormalView and
 * fillRecommendRow; taps on either half go to the shared click listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.CollectListResultInfo;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.swipe.SwipeLayout;
import com.dormenex.client.widget.XListView.swipe.SwipeLayoutListener;
import com.dormenex.client.widget.XListView.swipe.adapter.BaseSwipeAdapter;
import com.elderio.ui.R;

import java.util.List;

/**
 * 收藏列表页面,收藏和推荐
 */
public class CollectListAdapter extends BaseSwipeAdapter {

    /**
     * Used to inflate layouts, read string resources and open the home tab.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy; the checkbox listener writes mIsCheck back into these
     * items.
     */
    private List<CollectListResultInfo.CollectListItem> collectItems;
    /**
     * Shared by both halves of every recommendation row; the tapped half carries its product in
     * tag R.id.item_data.
     */
    private View.OnClickListener clickListener;
    private ItemActionListener itemListener;


    /**
     * When true, favourite rows show checkboxes, hide the add-to-cart button and cannot be swiped.
     */
    private boolean editMode = false;

    /**
     * Null means no recommendation rows; setRecommendList keeps it at an even length.
     */
    private List<RecommendInfoResult.RecommendResult> recommendList = null;

    /**
     * Boundary between favourite and recommendation positions. It is refreshed only in getCount
     * and keeps its old value while collectItems is null.
     */
    private int collectCount = 0;//收藏item数量
    private int extraCount = 0;
    /**
     * Products per recommendation row, used both for the row count and for the index math in
     * getNormalView.
     */
    private int columnCount = 2;//推荐列数2列

    /**
     * 推荐行的视图持有者,每行左右两个推荐商品
     */
    private static class RecommendViewHolder {
        /**
         * headView is shown only on the first recommendation row; footerView only when isLast is
         * true.
         */
        public View headView;
        public View footerView;

        public View leftRow;
        public ImageView leftIcon;
        public TextView leftName;
        public TextView leftPrice;

        public View rightRow;
        public ImageView rightIcon;
        public TextView rightName;
        public TextView rightPrice;

        /**
         * Shown only on the first recommendation row, and only when there are no favourites.
         */
        public LinearLayout emptyLayout;
        //收藏夹是空时显示
        public Button goToMainButton;

        public LinearLayout leftClubLayout;// 左列 会员价背景,用于控制是否隐藏
        public LinearLayout rightClubLayout;// 右列 会员价背景,用于控制是否隐藏
        public TextView leftClubPrice;// 左列 会员价
        public TextView rightClubPrice;// 右列 会员价
    }


    /**
     * Callbacks from favourite rows. They are called without a null check, so setItemListener must
     * be called before any row is tapped or checked.
     */
    public interface ItemActionListener {
        public void itemDeleteListener(int proId);

        public void itemAddToCartListener(CollectListResultInfo.CollectListItem item);

        /**
         * Receives the new checked state, the list position and the product id of the row.
         */
        public void itemCheckListener(boolean isCheck, int position, int proId);
    }

    public CollectListAdapter(Context context, List<CollectListResultInfo.CollectListItem> objects, boolean editMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        collectItems = objects;
        this.editMode = editMode;
    }

    public void setItemListener(ItemActionListener listener) {
        itemListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * An odd count drops its last product so every row is full. For example, 5 products become
     * subList(0, 4), which gives two rows. The subList is a view backed by the caller's list. Null
     * or empty lists are stored as given.
     */
    public void setRecommendList(List<RecommendInfoResult.RecommendResult> recommendList) {

        if (recommendList != null && recommendList.size() > 0 && recommendList.size() % 2 == 1) {//奇数个,需要去掉最后一个
            this.recommendList = recommendList.subList(0, recommendList.size() - 1);
        } else {// 偶数或0
            this.recommendList = recommendList;
        }

        notifyDataSetChanged();
    }

    /**
     * Redraws every row so checkboxes, cart buttons and swipe state follow the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }


    /**
     * Rows = favourites + ceil(recommendations / columns). For example, with 3 favourites and 4
     * recommendations: 3 + (4 + 1) / 2 = 3 + 2 = 5 rows.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (collectItems != null) {
            count = collectItems.size();
            collectCount = count;
        }
        if (recommendList != null) {

            count += (recommendList.size() + columnCount - 1) / columnCount;

        }
        return count;
    }

    /**
     * Two types, matching the 0 and 1 returned by getItemType.
     */
    @Override
    public int getViewTypeCount() {

        return 2;
    }


    /**
     * With collectCount 3, positions 0–2 are favourites (type 0) and positions 3 and beyond are
     * recommendation rows (type 1).
     */
    @Override
    public int getItemType(int position) {
        if (position < collectCount) {// 收藏段
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * Recommendation rows have no single backing item and return null.
     */
    @Override
    public Object getItem(int position) {
        if (collectItems != null && position < collectItems.size()) {//推荐项全空
            return collectItems.get(position);
        }
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Builds a new holder on every call by looking up each child view. It reads
     * collectItems.get(position), so it is valid only for favourite positions.
     */
    @Override
    public void bindView(int position, View convertView) {
        CollectViewHolder holder = new CollectViewHolder();
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCollectItemCheckBox);
        holder.image = (ImageView) convertView.findViewById(R.id.mCollectItemImage);
        holder.stockoutText = (TextView) convertView.findViewById(R.id.mStockoutTextView);
        holder.onSelText = (TextView) convertView.findViewById(R.id.mOnSelTextView);
        holder.nameText = (TextView) convertView.findViewById(R.id.mCollectItemNameText);
        holder.priceText = (TextView) convertView.findViewById(R.id.mCollectItemPriceText);
        holder.addToCartImage = (ImageView) convertView.findViewById(R.id.mAddToCartImg);
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.mCollectItemLinear);
        holder.clubLayout = (LinearLayout) convertView.findViewById(R.id.mCollectItemClubll);
        holder.clubPriceText = (TextView) convertView.findViewById(R.id.mCollectItemClubPriceText);
        holder.swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutId(position));

        final CollectListResultInfo.CollectListItem item = collectItems.get(position);

        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.addToCartImage.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.addToCartImage.setVisibility(View.VISIBLE);
        }

        holder.swipeLayout.addSwipeLayoutListener(new SwipeLayoutListener() {

            @Override
            public void onSwipeLayout(SwipeLayout layout) {

            }
        });

        holder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {

            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }

        });

        // ll_menu is the action exposed by swiping. It passes the product id to itemDeleteListener
        // and then closes the swipe.
        holder.swipeLayout.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item != null) {
                    //删除
                    itemListener.itemDeleteListener(item.mProId);
                    holder.swipeLayout.close();
                }
            }
        });

        // Closes any row left open and blocks swiping while items are being selected.
        if (editMode) {// 编辑模式

            holder.swipeLayout.close();
            holder.swipeLayout.setSwipeEnabled(false);// 禁止滑动

        } else {
            holder.swipeLayout.setSwipeEnabled(true);// 允许滑动
        }



        //先置空再改变状态,防止对其他item影响
        holder.checkBox.setOnCheckedChangeListener(null);
        // Restores the stored selection. The new listener is attached only at the end of bindView,
        // so this call reports nothing.
        holder.checkBox.setChecked(item.mIsCheck);

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, item.mProSmallImg);


        holder.nameText.setText(item.mProName);
        holder.priceText.setText(PriceFormatter.formatRmb(item.mProPrice));



        // A club price of zero or less hides the member-price strip.
        if (item.mClubPrice > 0) {
            holder.clubLayout.setVisibility(View.VISIBLE);
            holder.clubPriceText.setText(PriceFormatter.formatRmb(item.mClubPrice));
        } else {
            holder.clubLayout.setVisibility(View.GONE);

        }


        //显示下架和缺货标签
        if ("1".equals(item.mIsOnSale)) {//已经下架
            // The off-sale label takes precedence; the stock-out label stays hidden even when
            // mIsLess is "1".
            holder.onSelText.setText(context.getString(R.string.not_onsale));

            holder.onSelText.setVisibility(View.VISIBLE);
            holder.stockoutText.setVisibility(View.GONE);
        } else {//没有下架
            holder.onSelText.setVisibility(View.GONE);
            // Comparing against the literal "1" treats a null flag as false.
            if ("1".equals(item.mIsLess)) {//缺货
                holder.stockoutText.setText(context.getString(R.string.under_stock));
                holder.stockoutText.setVisibility(View.VISIBLE);
            } else {//没有缺货
                holder.stockoutText.setVisibility(View.GONE);
            }
        }



        // Off-sale is checked first, then stock-out. Only products that pass both checks reach
        // itemAddToCartListener; the others get a toast.
        holder.addToCartImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(item.mIsOnSale)) {//已经下架
                    ToastHelper.showText(context.getString(R.string.cart_item_offline));
                    return;
                }


                if ("1".equals(item.mIsLess)) {//缺货
                    ToastHelper.showText(context.getString(R.string.goods_under_stock));
                    return;
                }
                itemListener.itemAddToCartListener(item);
            }
        });

        // Writes the state into the item so that it survives view recycling and is read back when
        // the row is bound again.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item.mIsCheck = true;
                } else {
                    item.mIsCheck = false;
                }
                itemListener.itemCheckListener(item.mIsCheck, position, item.mProId);
            }
        });

    }

    /**
     * Not stored in the view's tag; bindView builds a new one each time.
     */
    class CollectViewHolder {
        private CheckBox checkBox;
        private ImageView image;
        private TextView stockoutText;
        private TextView onSelText;
        private TextView nameText;
        private TextView priceText;
        private ImageView addToCartImage;
        private LinearLayout itemLayout;
        private SwipeLayout swipeLayout;
        public LinearLayout clubLayout;
        public TextView clubPriceText;
    }


    /**
     * Every row uses the same swipe container id.
     */
    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }


    /**
     * Inflates only the favourite-row layout; bindView does the lookups and filling.
     */
    @Override
    public View newView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collect_swipe, parent, false);
        return view;
    }

    //deal recommendation view here
    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        // r = position - collectCount is the row index. Left is product r*2; right is r*2+1, or
        // null if that index is past the end. For example, with collectCount 3 at position 4: r =
        // 1, so products 2 and 3 are shown. isFirst is true only for the first recommendation row.
        // isLast is passed as false, so the footer stays hidden.
        return fillRecommendRow(convertView, parent,
                recommendList.get((position - collectCount) * columnCount),
                (position - collectCount) * columnCount + 1 < recommendList.size() ? recommendList.get((position - collectCount) * columnCount + 1) : null,
                position == collectCount,
                false);
    }

    /**
     * Reuses the holder stored in convertView's tag. left must be non-null because its fields are
     * read directly.
     */
    private View fillRecommendRow(View convertView, ViewGroup parent, RecommendInfoResult.RecommendResult left,
                                  RecommendInfoResult.RecommendResult right,
                                  boolean isFirst, boolean isLast) {
        RecommendViewHolder holder;
        // No recycled view, so it inflates one and caches every child lookup in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.collect_tem_recommend, parent, false);
            holder = new RecommendViewHolder();
            holder.headView = convertView.findViewById(R.id.recommend_head);
            holder.footerView = convertView.findViewById(R.id.recommend_footer);

            holder.leftRow = convertView.findViewById(R.id.recommend_l);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_l);
            holder.leftName = (TextView) convertView.findViewById(R.id.recommend_name_l);
            holder.leftPrice = (TextView) convertView.findViewById(R.id.recommend_price_l);

            holder.rightRow = convertView.findViewById(R.id.recommend_r);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_r);
            holder.rightName = (TextView) convertView.findViewById(R.id.recommend_name_r);
            holder.rightPrice = (TextView) convertView.findViewById(R.id.recommend_price_r);

            holder.emptyLayout = (LinearLayout) convertView.findViewById(R.id.empty_view_layout);
            holder.goToMainButton = (Button) convertView.findViewById(R.id.mGoToMainBtn);

            //club
            holder.leftClubLayout = (LinearLayout) convertView.findViewById(R.id.recommend_jx_club_price_layout_left);
            holder.rightClubLayout = (LinearLayout) convertView.findViewById(R.id.recommend_jx_club_price_layout_right);

            holder.leftClubPrice = (TextView) convertView.findViewById(R.id.recommend_jx_club_price_left);
            holder.rightClubPrice = (TextView) convertView.findViewById(R.id.recommend_jx_club_price_right);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // Sets or overwrites the tag on every bind so a recycled view reports its current product.
        // right may be null.
        holder.leftRow.setTag(R.id.item_data, left);
        holder.rightRow.setTag(R.id.item_data, right);

        holder.leftRow.setOnClickListener(clickListener);
        holder.rightRow.setOnClickListener(clickListener);

        if (isFirst) {
            holder.headView.setVisibility(View.VISIBLE);
        } else {
            holder.headView.setVisibility(View.GONE);
        }

        // With no favourites, the first row (position 0) also carries the empty message and the
        // home button above the recommendations.
        if (isFirst && collectCount == 0) {
            // 显示空信息和回首页按钮
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.goToMainButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //跳转首页
                    Navigator.goToTab(context, TabType.HOME);
                }
            });



        } else {
            holder.emptyLayout.setVisibility(View.GONE);
            // Clears the handler so a recycled first row does not keep navigating after the
            // condition stops holding.
            holder.goToMainButton.setOnClickListener(null);
        }

        if (isLast) {
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftIcon, left.mImageUrl);
        holder.leftName.setText(left.mName);
        holder.leftPrice.setText(PriceFormatter.formatRmbSymbolSmall(left.mPrice));

        // A club price that is null or not above zero hides the left member-price strip.
        if (left.mClubPrice != null && left.mClubPrice.doubleValue() > 0) {// 有会员价
            holder.leftClubLayout.setVisibility(View.VISIBLE);
            holder.leftClubPrice.setText(PriceFormatter.formatRmbSymbolSmallDecimal(left.mClubPrice));
        } else {// 没有
            holder.leftClubLayout.setVisibility(View.GONE);
        }

        // INVISIBLE, unlike GONE, keeps the right half's space in the layout.
        if (right == null) {
            holder.rightRow.setVisibility(View.INVISIBLE);
        } else {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightIcon, right.mImageUrl);
            holder.rightName.setText(right.mName);
            holder.rightPrice.setText(PriceFormatter.formatRmbSymbolSmall(right.mPrice));
            holder.rightRow.setVisibility(View.VISIBLE);

            if (right.mClubPrice != null && right.mClubPrice.doubleValue() > 0) {// 有会员价
                holder.rightClubLayout.setVisibility(View.VISIBLE);
                holder.rightClubPrice.setText(PriceFormatter.formatRmbSymbolSmallDecimal(right.mClubPrice));
            } else {// 没有
                holder.rightClubLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
