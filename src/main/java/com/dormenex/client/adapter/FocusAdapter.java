/*
 * Lists followed users in a ListView, and each row shows an avatar, a talent badge, a styled name
 * line and a fans-count line. The row's place in the list picks a rounded top, middle, bottom or
 * single background and decides whether the divider shows. The row and the cancel icon both send
 * clicks to onClick, which passes them to the listener from setClickListener. Each of those views
 * holds its FocusList entry under the item_data tag. The cancel icon is shown only when the
 * adapter is built as cancelable, and removeFocus drops an entry from the list shared with the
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

public class FocusAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Set once in the constructor; it controls, for every row, whether the cancel icon is visible
     * and clickable.
     */
    private final boolean cancelable;
    /**
     * Colours are read once from the application's resources at construction; the highlight colour
     * is used for admin names.
     */
    public int normalColor = AppContext.getInstance().getResources().getColor(R.color.gray_33);
    public int highlightColor = AppContext.getInstance().getResources().getColor(R.color.yellow_ff9c01);
    private List<FocusListDataResult.FocusList> focusList;
    private Context context;
    private View.OnClickListener clickListener;

    class FocusHolder {
        public CircleImageView avatarView;
        public ImageView talentBadge;
        public TextView nameView;
        public TextView descView;
        public ImageView cancelButton;
        public View itemLayout;
        public View divider;
    }

    /**
     * The list is stored by reference, so removeFocus edits the caller's own list.
     */
    public FocusAdapter(Context ctx, List<FocusListDataResult.FocusList> focusList, boolean cancelable){
        this.context = ctx;
        this.focusList = focusList;
        this.cancelable = cancelable;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusList(List<FocusListDataResult.FocusList> focusList) {
        this.focusList = focusList;
    }

    @Override
    public int getCount() {
        return focusList == null ? 0 : focusList.size();
    }

    /**
     * Gives the entry at the position, or null for a null or empty list; a position out of range
     * in a non-empty list throws from List.get.
     */
    @Override
    public Object getItem(int position) {
        if(focusList == null){
            return null;
        } else if(focusList.size() > 0){
            return focusList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Only positions below getCount reach getView, so focusList is non-null at this point.
        final FocusListDataResult.FocusList item = focusList.get(position);
        FocusHolder focusHolder;

        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_focus_list, null);
            focusHolder = new FocusHolder();

            focusHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.img);
            focusHolder.talentBadge = (ImageView) convertView.findViewById(R.id.label);
            focusHolder.nameView = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            focusHolder.descView = (TextView) convertView.findViewById(R.id.desc);
            focusHolder.cancelButton = (ImageView) convertView.findViewById(R.id.cancelBtn);
            focusHolder.itemLayout = convertView.findViewById(R.id.item_focus_layout);
            focusHolder.divider = convertView.findViewById(R.id.line);

            convertView.setTag(focusHolder);
        } else {
            focusHolder = (FocusHolder) convertView.getTag();
        }

        // For 4 entries, position 0 gets the top shape, 1 and 2 the middle shape, and 3 the bottom
        // shape with the divider hidden; a single entry gets the single shape and no divider.
        if (focusList.size() > 1) {
            if (position == 0) {
                focusHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_top);
                focusHolder.divider.setVisibility(View.VISIBLE);
            } else if (position == focusList.size() - 1) {
                focusHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_bottom);
                focusHolder.divider.setVisibility(View.GONE);
            } else {
                focusHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_middle);
                focusHolder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            focusHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_single);
            focusHolder.divider.setVisibility(View.GONE);
        }

        ImageDisplayHelper.displayImage(focusHolder.avatarView, item.mImgPath, R.drawable.community_default_head);

        if (item.mIsTalent) {
            focusHolder.talentBadge.setVisibility(View.VISIBLE);
        } else {
            focusHolder.talentBadge.setVisibility(View.GONE);
        }

        bindNameText(focusHolder.nameView, item);
        bindFansText(focusHolder.descView, item);

        focusHolder.cancelButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        focusHolder.cancelButton.setOnClickListener(cancelable ? this : null);
        // Re-tagged on every bind, since a recycled row still holds the entry it showed before and
        // the click listener reads it from here.
        focusHolder.cancelButton.setTag(R.id.item_data, item);

        // The whole row is always clickable, even when the adapter is not cancelable.
        focusHolder.itemLayout.setOnClickListener(this);
        focusHolder.itemLayout.setTag(R.id.item_data, item);

        return convertView;
    }

    /**
     * Shows the nickname, or if it is empty the username passed through CommonUtils.identity, each
     * cut to 10 characters with an ellipsis and followed by a tab. The colour is highlightColor
     * for admins and normalColor otherwise. Only non-admins with a non-empty mLevel get the level
     * image. When both names are empty, an empty span is set.
     */
    public void bindNameText(TextView nameText, FocusListDataResult.FocusList item) {

        // Returns early on a null entry or view, leaving the text as it was.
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
     * Starts with the community_fans label and adds the count and a tab when the count is 0 or
     * more. For a talent with rank above 0 it then adds the community_tanlent_sort label and the
     * rank. For example, 0 fans and no talent give the label followed by "0\t".
     */
    public void bindFansText(TextView fansText, FocusListDataResult.FocusList item) {

        if (item == null || fansText == null) {
            return;
        }

        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(context.getResources().getString(R.string.community_fans));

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
     * Passes both row and cancel-icon clicks through; nothing happens until a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }

    /**
     * Removes the entry by equals and does not notify, so the caller must call
     * notifyDataSetChanged for the row to disappear.
     */
    public void removeFocus(FocusListDataResult.FocusList item) {
        if (focusList != null && focusList.contains(item)) {
            focusList.remove(item);
        }
    }
}
