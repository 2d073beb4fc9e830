/*
 * Lists follower entries in a ListView, and each row shows an avatar, a talent badge, a styled
 * name line and a fans-count line. Row position picks a rounded top, middle, bottom or single
 * background, and the divider is hidden on the last row and on a single row. Clicks on the row and
 * on the remove button both reach this adapter's onClick, which forwards them to the listener
 * given to setClickListener. Each clickable view carries its FocusList entry under the item_data
 * tag, so the listener can tell which entry was hit. The remove button appears only when the
 * adapter is built as deletable, and removeFans drops an entry from the list it shares with the
 * caller.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.FocusListDataResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.CircleImageView;
import com.elderio.ui.R;

import java.util.List;

public class FansAdapter extends BaseAdapter implements View.OnClickListener {

    private List<FocusListDataResult.FocusList> fansList;
    private Context context;
    /**
     * Both name colours are read once from the application's resources when the adapter is
     * created; the highlight colour marks admins.
     */
    public int normalColor = AppContext.getInstance().getResources().getColor(R.color.gray_33);
    public int highlightColor = AppContext.getInstance().getResources().getColor(R.color.yellow_ff9c01);
    /**
     * Fixed at construction, it decides for every row whether the remove button is shown and
     * clickable.
     */
    private final boolean deletable;
    private View.OnClickListener clickListener;

    class FansHolder {
        public CircleImageView avatarView;
        public ImageView talentBadge;
        public TextView nameView;
        public TextView descView;
        public TextView removeButton;
        public View itemLayout;
        public View divider;
    }

    /**
     * The list is kept by reference, so removeFans changes the caller's own list.
     */
    public FansAdapter(Context ctx, List<FocusListDataResult.FocusList> fansList, boolean deletable){
        this.context = ctx;
        this.fansList = fansList;
        this.deletable = deletable;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFansList(List<FocusListDataResult.FocusList> fansList){
        this.fansList = fansList;
    }

    @Override
    public int getCount(){
        return fansList == null ? 0 : fansList.size();
    }

    /**
     * Returns the entry at the position, or null when the list is null or empty; any other
     * position out of range throws from List.get.
     */
    @Override
    public Object getItem(int position){
        if(fansList == null){
            return null;
        } else if(fansList.size() > 0){

            return fansList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // getView is only called for positions below getCount, so the list is non-null here.
        final FocusListDataResult.FocusList item = fansList.get(position);
        FansHolder fansHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_fans_list, null);
            fansHolder = new FansHolder();
            fansHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.img);
            fansHolder.talentBadge = (ImageView) convertView.findViewById(R.id.label);
            fansHolder.nameView = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            fansHolder.descView = (TextView) convertView.findViewById(R.id.desc);
            fansHolder.removeButton = (TextView)convertView.findViewById(R.id.removeBtn);
            fansHolder.itemLayout = convertView.findViewById(R.id.item_fans_layout);
            fansHolder.divider = convertView.findViewById(R.id.line);

            convertView.setTag(fansHolder);
        } else {
            fansHolder = (FansHolder) convertView.getTag();
        }

        // With 3 entries, position 0 gets the top shape and a divider, 1 gets the middle shape and
        // a divider, and 2 gets the bottom shape and no divider; a single entry gets the single
        // shape and no divider.
        if (fansList.size() > 1) {
            if (position == 0) {
                fansHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_top);
                fansHolder.divider.setVisibility(View.VISIBLE);
            } else if (position == fansList.size() - 1) {
                fansHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_bottom);
                fansHolder.divider.setVisibility(View.GONE);
            } else {
                fansHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_middle);
                fansHolder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            fansHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_single);
            fansHolder.divider.setVisibility(View.GONE);
        }

        ImageDisplayHelper.displayImage(fansHolder.avatarView, item.mImgPath, R.drawable.community_default_head);

        if (item.mIsTalent) {
            fansHolder.talentBadge.setVisibility(View.VISIBLE);
        } else {
            fansHolder.talentBadge.setVisibility(View.GONE);
        }

        bindNameText(fansHolder.nameView, item);
        bindFansText(fansHolder.descView, item);

        fansHolder.removeButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
        fansHolder.removeButton.setOnClickListener(deletable ? this : null);
        // The tag is reset on every bind because a recycled row still carries the entry it showed
        // before, and the click listener reads the entry from here.
        fansHolder.removeButton.setTag(R.id.item_data, item);

        // Row clicks go through onClick whether or not the adapter is deletable; the listener
        // tells the row from the button by the view passed in.
        fansHolder.itemLayout.setOnClickListener(this);
        fansHolder.itemLayout.setTag(R.id.item_data, item);

        return convertView;
    }

    /**
     * Builds the name line from the nickname, or if that is empty from the username passed through
     * CommonUtils.identity. Either name is cut to 10 characters with an ellipsis and followed by a
     * tab. Admins get the highlight colour and no level icon; other users get the normal colour
     * and, when mLevel is set, a level image. When both names are empty, an empty span is set.
     */
    public void bindNameText(TextView nameText, FocusListDataResult.FocusList item) {

        // A null entry or view returns early and leaves the current text unchanged.
        if (item == null || nameText == null) {
            return;
        }

        SpanUtils spanUtils = new SpanUtils();

        if (!TextUtils.isEmpty(item.mNickName) || !TextUtils.isEmpty(item.mUserName)) {

            if (!TextUtils.isEmpty(item.mNickName)) {
                spanUtils.append(CommonUtils.truncateWithEllipsis(item.mNickName, 10) + "\t");
            } else if (!TextUtils.isEmpty(item.mUserName)) {
                spanUtils.append(CommonUtils.truncateWithEllipsis(CommonUtils.identity(item.mUserName), 10) + "\t");
            }

            spanUtils.setForegroundColor(item.mIsAdmin ? highlightColor : normalColor);

            if (!item.mIsAdmin && !TextUtils.isEmpty(item.mLevel)) {
                spanUtils.appendImage(ResourceImgIdUtil.getUserLevel(item.mLevel), 2);
            }

        }
        nameText.setText(spanUtils.create());

    }

    /**
     * Builds the description: the community_fans label, then the fans count and a tab, then for a
     * talent with a positive rank the community_tanlent_sort label and the rank. For example, 12
     * fans and rank 3 give the label, "12\t", the sort label and "3".
     */
    public void bindFansText(TextView fansText, FocusListDataResult.FocusList item) {

        if (item == null || fansText == null) {
            return;
        }

        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(context.getResources().getString(R.string.community_fans));

        // A negative count is left out, so only the label shows.
        if (item.mFansNum >= 0) {
            spanUtils.append(item.mFansNum + "\t");
        }

        if (item.mIsTalent && item.mTalentNo > 0) {
            spanUtils.append(context.getResources().getString(R.string.community_tanlent_sort));

            if (item.mTalentNo > 0) {
                spanUtils.append(item.mTalentNo + "");
            }
        }

        fansText.setText(spanUtils.create());
    }

    /**
     * Handles clicks from both the row and the remove button; with no listener set, clicks do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }

    /**
     * Removes the entry by equals from the shared list without notifying, so the caller has to
     * call notifyDataSetChanged to redraw.
     */
    public void removeFans(FocusListDataResult.FocusList item) {
        if (fansList != null && fansList.contains(item)) {
            fansList.remove(item);
        }
    }
}
