/*
 * Packs a flat product list into rows of two cards, left and right, and binds each card's name,
 * price, struck-through or club price, image, video icon, sold-out mark and promotion tags. Row 0
 * uses a separate layout type that keeps a title radio group, whose checks are forwarded to the
 * listener set through setCheckedListener. A click on either card logs analytics using static id
 * tables indexed by the card's place in the list, fills a Bundle that includes a shared
 * JiuZhangSource, and opens product detail. setItems does not notify the list, so callers refresh
 * it themselves after changing items.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.HomeWineListResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.tagView.TagItem;
import com.dormenex.client.widget.tagView.TagListView;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * Shows the home wine list two items per row.
 */
public class HomeWineListAdapter extends BaseAdapter {
    /**
     * Ad ids 1600 to 1699, indexed by card position; in like mode a click on card n reports
     * advIds[n], so card 6 reports 1606. Cards at index 100 and beyond get no id.
     */
    private static final int[] advIds = new int[100];
    static {
        for (int i = 0; i < advIds.length; i++) {
            advIds[i] = 1600 + i;
        }
    }
    /**
     * Recommendation ids 2000 to 2099, used the same way when like mode is off; card 6 reports
     * 2006.
     */
    private static final int[] recommendIds = new int[100];
    static {
        for (int i = 0; i < recommendIds.length; i++) {
            recommendIds[i] = 2000 + i;
        }
    }

    /**
     * Link ids 12000 to 12099, put into the Bundle as linkId; every entry is positive, so the
     * home_link label event fires for each card below index 100.
     */
    private static final int[] linkIds = new int[100];
    static {
        for (int i = 0; i < linkIds.length; i++) {
            linkIds[i] = 12000 + i;
        }
    }

    private Activity activity;
    private List<HomeWineListResult.HomeWineListItem> items;
    private RadioGroup.OnCheckedChangeListener checkedListener;
    /**
     * Chooses which id table and tracking call a click uses: true for the like feed, false for
     * recommendations.
     */
    private boolean likeMode = false;

    /**
     * Set through setTrackingInfo and read only by like-mode clicks to build the ozrec value.
     */
    private String tag;
    private String source;
    /**
     * Distinct from getView's position parameter; the click listeners read it as
     * HomeWineListAdapter.this.position because the parameter shadows it.
     */
    private int position;

    /**
     * One object shared by all clicks: mSo is fixed at 3 in the constructor, and mAdvId is
     * overwritten by each click before the object goes into that click's Bundle.
     */
    private JiuZhangSource statisticsSource;

    /**
     * Only swaps the list; notifyDataSetChanged must be called afterwards for the list to show the
     * new items.
     */
    public void setItems(List<HomeWineListResult.HomeWineListItem> items) {
        this.items = items;
    }

    public void setLikeMode(boolean likeMode) {
        this.likeMode = likeMode;
    }

    /**
     * The position given here is supplied by the caller and is used only as the middle field of
     * the ozrec tracking value.
     */
    public void setTrackingInfo(String tag, int position, String source){
        this.tag = tag;
        this.source = source;
        this.position = position;
    }

    public HomeWineListAdapter(Activity activity) {
        this.activity = activity;
        statisticsSource = new JiuZhangSource();
        statisticsSource.mSo = "3";
    }

    @Override
    public int getCount() {
        // Two items per row, rounded up: 5 items give (5 + 1) / 2 = 3 rows, the last one with only
        // a left card.
        return items != null ? (items.size() + 1) / 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setCheckedListener(
            RadioGroup.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is row 0 with the header layout and type 1 is every other row; separate types
        // keep a header row from being recycled as a plain one.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // Index of this row's left item in the flat list; row 2 shows items 4 and 5.
        final int i = position * 2;

        final HomeWineListResult.HomeWineListItem itemLeft = items.get(i);
        // Null only on the last row of an odd-length list, which hides the right card further
        // down.
        HomeWineListResult.HomeWineListItem itemRight = i + 1 < items.size() ? items.get(i + 1)
                : null;

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (getItemViewType(position) == 0) {
                convertView = View.inflate(activity,
                        R.layout.item_homelist_with_head_no_padding, null);
            } else {
                convertView = View.inflate(activity,
                        R.layout.item_homelist_with_head, null);
            }

            viewHolder.leftLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_left);
            viewHolder.leftImage = (ImageView) convertView
                    .findViewById(R.id.iv_proImg_left);
            viewHolder.leftPlayIcon = (ImageView) convertView
                    .findViewById(R.id.item_paly_left);
            viewHolder.leftName = (TextView) convertView
                    .findViewById(R.id.tv_proName_left);
            viewHolder.leftPrice = (TextView) convertView
                    .findViewById(R.id.tv_proPrice_left);
            viewHolder.rightLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_right);

            viewHolder.rightImage = (ImageView) convertView
                    .findViewById(R.id.iv_proImg_right);
            viewHolder.rightPlayIcon = (ImageView) convertView
                    .findViewById(R.id.item_paly_right);
            viewHolder.rightName = (TextView) convertView
                    .findViewById(R.id.tv_proName_right);
            viewHolder.rightPrice = (TextView) convertView
                    .findViewById(R.id.tv_proPrice_right);

            viewHolder.leftJxPrice = (TextView) convertView
                    .findViewById(R.id.tv_jxPrice_left);
            viewHolder.rightJxPrice = (TextView) convertView
                    .findViewById(R.id.tv_jxPrice_right);
            // Set once per inflated view, because the strike-through stays in place across
            // recycling.
            viewHolder.leftJxPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.rightJxPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            viewHolder.titleGroup = (RadioGroup) convertView
                    .findViewById(R.id.ll_title_layout);

            viewHolder.leftTags = (TagListView) convertView.findViewById(R.id.taglistview_left);
            viewHolder.leftTags.setTagViewLayout(R.layout.home_promote_item_tag);

            viewHolder.rightTags = (TagListView) convertView.findViewById(R.id.taglistview_right);
            viewHolder.rightTags.setTagViewLayout(R.layout.home_promote_item_tag);

            viewHolder.leftSellOut = (ImageView) convertView.findViewById(R.id.sellOutImgLeft);
            viewHolder.rightSellOut = (ImageView) convertView.findViewById(R.id.sellOutImgRight);
            viewHolder.leftClubIcon = (ImageView) convertView.findViewById(R.id.tv_jx_club_icon_left);
            viewHolder.rightClubIcon = (ImageView) convertView.findViewById(R.id.tv_jx_club_icon_right);
            viewHolder.leftClubPrice = (TextView) convertView.findViewById(R.id.tv_jx_club_price_left);
            viewHolder.rightClubPrice = (TextView) convertView.findViewById(R.id.tv_jx_club_price_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Tags are set only when an item has promotions, so a recycled row first clears the
            // previous item's tags.
            viewHolder.leftTags.setTags(null);
            viewHolder.rightTags.setTags(null);
        }

        // Hidden on type 1 rows; type 0 rows leave the group as inflated.
        if (getItemViewType(position) == 1) {
            viewHolder.titleGroup.setVisibility(View.GONE);
        }

        // Wrapped so that checkedListener is read when a check happens; setting it later still
        // takes effect on rows already bound.
        viewHolder.titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(group, checkedId);
                }
            }
        });

        // Registered again on each bind so the captured position and itemLeft match the item now
        // in this recycled row.
        viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left card's index in the flat list: row 3 gives 6, which looks up advIds[6] or
                // recommendIds[6].
                final int index = position * 2;
                Bundle bundle = new Bundle();
                if (likeMode) {
                    if (index < advIds.length) {
                        bundle.putString("source",
                                String.valueOf(advIds[index]));
                        StatisticsReporter.trackAdvClick(String.valueOf(advIds[index]), null);
                        statisticsSource.mAdvId = String.valueOf(advIds[index]);
                    }

                    // Example: tag "feed", tracking position 2 and product 55 give
                    // "ozrec=feed,2,55".
                    String value = "ozrec=" + HomeWineListAdapter.this.tag + "," + HomeWineListAdapter.this.position + "," + String.valueOf(itemLeft.mProId);
                    TrackHelper.trackClickWithMeta(activity.getString(R.string.jiujiu_home), activity.getString(R.string.jiujiu_click_home_like), value);
                } else {
                    if (index < recommendIds.length) {
                        StatisticsReporter.trackAdvClick(String.valueOf(recommendIds[index]), null);
                        statisticsSource.mAdvId = String.valueOf(recommendIds[index]);
                    }
                    TrackHelper.trackClick(activity.getString(R.string.jiujiu_home), activity.getString(R.string.jiujiu_click_home_recomment));
                }

                AnalyticsHelper.onEvent("vip_recommend");

                // Cards at index 100 or more carry no linkId in the Bundle.
                if (index < linkIds.length) {
                    int linkId = linkIds[index];
                    bundle.putString("linkId", linkId == 0 ? "0" : String.valueOf(linkId));
                    if (linkId > 0) {
                        AnalyticsHelper.onEventWithLabel("home_link", String.valueOf(linkId));
                    }
                }

                // mAdvId is updated only for indexes under 100, so past that the object still
                // holds the value from the last click that set it.
                bundle.putSerializable("jiuZhangSource", statisticsSource);

                Navigator.openProductDetail(activity, itemLeft.mProId, bundle, itemLeft.mProName,
                        itemLeft.mProImg);
            }
        });

        String title = itemLeft.mProName;
        // The storage flag takes precedence over the selection flag; each adds its own icon span
        // to the name, and an item with neither flag gets plain text.
        if (itemLeft.mStorageProFlag) {
            viewHolder.leftName.setText(TagHelper.giftInfoSpan(title,
                    R.drawable.icon_dormenex_peisong));
        } else {
            if (itemLeft.mIsSelection) {
                viewHolder.leftName.setText(TagHelper.giftInfoSpan(title,
                        R.drawable.icon_jxzhenxuan_pro_list));
            } else {
                viewHolder.leftName.setText(title);
            }
        }

        // The video icon shows only when the global config allows video and the item asks for it.
        if (ConfigResult.isShowVideo()) {
            if (itemLeft.mShowVideoIcon) {
                viewHolder.leftPlayIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.leftPlayIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.leftPlayIcon.setVisibility(View.GONE);
        }

        viewHolder.leftPrice.setText(PriceFormatter.formatRmb(itemLeft.mProPrice));
        // Sold-out items get a gray price, all others red.
        viewHolder.leftPrice.setTextColor(itemLeft.mIsSellOut ? activity
                .getResources().getColor(R.color.gray_66) : activity
                .getResources().getColor(R.color.red_fc));

        ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.leftImage, itemLeft.mProImg);

        // A club price replaces the struck-through price with a club icon and club price; without
        // one, the struck-through price is shown instead.
        if (itemLeft.mClubPrice != null) {
            viewHolder.leftClubPrice.setText(PriceFormatter.formatRmb(itemLeft.mClubPrice.doubleValue()));
            viewHolder.leftJxPrice.setVisibility(View.GONE);
            viewHolder.leftClubIcon.setVisibility(View.VISIBLE);
            viewHolder.leftClubPrice.setVisibility(View.VISIBLE);
        } else {
            // Blank unless the struck price is higher: price 99 with mJxPrice 129 shows 129 struck
            // through, while 129 against 99 shows nothing.
            viewHolder.leftJxPrice.setText(itemLeft.mProPrice >= itemLeft.mJxPrice ? "" : PriceFormatter.formatRmb(itemLeft.mJxPrice));
            viewHolder.leftJxPrice.setVisibility(View.VISIBLE);
            viewHolder.leftClubIcon.setVisibility(View.GONE);
            viewHolder.leftClubPrice.setVisibility(View.GONE);
        }

        viewHolder.leftSellOut.setVisibility(itemLeft.mIsSellOut ? View.VISIBLE : View.GONE);

        if (itemLeft.mPromotionList != null && itemLeft.mPromotionList.size() > 0) {
            List<TagItem> tagItems = new ArrayList<TagItem>();
            for (int k = 0; k < itemLeft.mPromotionList.size(); k++) {
                HomeWineListResult.PromotionLableItem item = itemLeft.mPromotionList.get(k);
                tagItems.add(TagItem.createStyledTag(k, 0, item.mName,
                        CommonUtils.parseColorOrDefault(activity, item.mBackColor),
                        CommonUtils.parseColorOrDefault(activity, item.mWordColor)));
            }
            viewHolder.leftTags.setTags(tagItems);
        }

        // INVISIBLE keeps the right card's space in the row while hiding its content.
        if (itemRight == null) {
            viewHolder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            // Copied to finals so the listener keeps this row's right item after the row is
            // recycled.
            final int proId = itemRight.mProId;
            final HomeWineListResult.HomeWineListItem itemToShow = itemRight;
            viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Right card's index, one past the left: row 3 gives 7.
                    final int index = position * 2 + 1;
                    Bundle bundle = new Bundle();
                    if (likeMode) {
                        if (index < advIds.length) {
                            bundle.putString("source", String.valueOf(advIds[index]));
                            StatisticsReporter.trackAdvClick(String.valueOf(advIds[index]), null);
                            statisticsSource.mAdvId = String.valueOf(advIds[index]);
                        }

                        String value = "ozrec=" + HomeWineListAdapter.this.tag + "," + HomeWineListAdapter.this.position + "," + String.valueOf(itemToShow.mProId);
                        TrackHelper.trackClickWithMeta(activity.getString(R.string.jiujiu_home), activity.getString(R.string.jiujiu_click_home_like), value);
                    } else {
                        TrackHelper.trackClick(activity.getString(R.string.jiujiu_home), activity.getString(R.string.jiujiu_click_home_recomment));
                        if (index < recommendIds.length) {
                            StatisticsReporter.trackAdvClick(String.valueOf(recommendIds[index]), null);
                            statisticsSource.mAdvId = String.valueOf(recommendIds[index]);
                        }
                    }

                    AnalyticsHelper.onEvent("vip_recommend");

                    if (index < linkIds.length) {
                        int linkId = linkIds[index];
                        bundle.putString("linkId", linkId == 0 ? "0" : String.valueOf(linkId));
                        if (linkId > 0) {
                            AnalyticsHelper.onEventWithLabel("home_link", String.valueOf(linkId));
                        }
                    }

                    bundle.putSerializable("jiuZhangSource", statisticsSource);

                    Navigator.openProductDetail(activity, proId, bundle, itemToShow.mProName, itemToShow.mProImg);
                }
            });

            String title2 = itemRight.mProName;
            if (itemRight.mStorageProFlag) {
                viewHolder.rightName.setText(TagHelper.giftInfoSpan(title2,
                        R.drawable.icon_dormenex_peisong));
            } else {
                if (itemRight.mIsSelection) {
                    viewHolder.rightName.setText(TagHelper.giftInfoSpan(title2,
                            R.drawable.icon_jxzhenxuan_pro_list));
                } else {
                    viewHolder.rightName.setText(title2);
                }
            }

            if (ConfigResult.isShowVideo()) {
                if (itemRight.mShowVideoIcon) {
                    viewHolder.rightPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rightPlayIcon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.rightPlayIcon.setVisibility(View.GONE);
            }

            viewHolder.rightPrice.setText(PriceFormatter.formatRmb(itemRight.mProPrice));
            viewHolder.rightPrice.setTextColor(itemRight.mIsSellOut ? activity
                    .getResources().getColor(R.color.gray_66) : activity
                    .getResources().getColor(R.color.red_fc));

            if (itemRight != null) {
                ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.rightImage, itemRight.mProImg);
            }

            if (itemRight.mClubPrice != null) {
                viewHolder.rightClubPrice.setText(PriceFormatter.formatRmb(itemRight.mClubPrice.doubleValue()));
                viewHolder.rightJxPrice.setVisibility(View.GONE);
                viewHolder.rightClubIcon.setVisibility(View.VISIBLE);
                viewHolder.rightClubPrice.setVisibility(View.VISIBLE);
            } else {
                viewHolder.leftJxPrice.setText(itemLeft.mProPrice >= itemLeft.mJxPrice ? "" : PriceFormatter.formatRmb(itemLeft.mJxPrice));
                viewHolder.rightJxPrice.setVisibility(View.VISIBLE);
                viewHolder.rightClubIcon.setVisibility(View.GONE);
                viewHolder.rightClubPrice.setVisibility(View.GONE);
            }

            // Set after the branch in both cases, with the same rule as the left card; in the club
            // case this view stays hidden.
            viewHolder.rightJxPrice.setText(itemRight.mProPrice >= itemRight.mJxPrice ? "" : PriceFormatter.formatRmb(itemRight.mJxPrice));

            viewHolder.rightSellOut.setVisibility(itemRight.mIsSellOut ? View.VISIBLE : View.GONE);

            if (itemRight.mPromotionList != null && itemRight.mPromotionList.size() > 0) {
                List<TagItem> tagItems = new ArrayList<TagItem>();
                for (int k = 0; k < itemRight.mPromotionList.size(); k++) {
                    HomeWineListResult.PromotionLableItem item = itemRight.mPromotionList
                            .get(k);
                    tagItems.add(TagItem.createStyledTag(k, 0, item.mName,
                            CommonUtils.parseColorOrDefault(activity, item.mBackColor),
                            CommonUtils.parseColorOrDefault(activity, item.mWordColor)));
                }
                viewHolder.rightTags.setTags(tagItems);

            }
        }
        return convertView;
    }

    /**
     * Caches every view of both cards so recycled rows skip findViewById; titleGroup is shown only
     * on row 0.
     */
    class ViewHolder {
        RelativeLayout leftLayout;
        ImageView leftImage;
        ImageView leftPlayIcon;
        TextView leftName;
        TextView leftPrice;

        RelativeLayout rightLayout;
        ImageView rightImage;
        ImageView rightPlayIcon;
        TextView rightName;
        TextView rightPrice;

        ImageView leftClubIcon;
        ImageView rightClubIcon;
        TextView leftClubPrice;
        TextView rightClubPrice;

        public TextView leftJxPrice;
        public TextView rightJxPrice;
        public TagListView leftTags;
        public TagListView rightTags;

        ImageView leftSellOut;
        ImageView rightSellOut;

        RadioGroup titleGroup = null;
    }
}
