/*
 * Lists followed users as card rows, each with an avatar, a talent badge, a styled nickname, a
 * fans line and an optional action button. The constructor takes the first list, and setItems
 * swaps it in without notifying, so callers must call notifyDataSetChanged themselves. getView
 * recycles rows through a holder and picks a top, middle, bottom or single background from the
 * row's place in the list. It leaves the two text lines to bindNickname and bindFans, which build
 * styled text with SpanUtils. Button clicks reach the listener set by setClickListener, with the
 * item attached under the item_data key.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.widget.roundview.RoundTextView;
import com.dormenex.api.result.PrivacyListDataResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CircleImageView;
import com.elderio.ui.R;

import java.util.List;

public class PrivacyListAdapter extends BaseAdapter implements View.OnClickListener {

    private View.OnClickListener clickListener;

    private List<PrivacyListDataResult.FocusList> focusList;
    private Context context;

    public PrivacyListAdapter(Context context, List<PrivacyListDataResult.FocusList> focusList,
                              boolean enabled) {
        this.context = context;
        this.focusList = focusList;
        this.enabled = enabled;
    }

    private final boolean enabled;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<PrivacyListDataResult.FocusList> list) {
        // No notify call here: the list keeps drawing the old data until the caller refreshes it.
        this.focusList = list;
    }

    @Override
    public int getCount() {
        return focusList == null ? 0 : focusList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null; a non-empty list still throws past its end.
        if (focusList != null && focusList.size() > 0) {
            return focusList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both colors are resolved once per adapter, when it is built, from the application context.
     * bindNickname uses yellow for admins and gray for everyone else.
     */
    public int grayColor = AppContext.getInstance().getResources().getColor(R.color
            .gray_33);
    public int yellowColor = AppContext.getInstance().getResources().getColor(R
            .color.yellow_ff9c01);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PrivacyListDataResult.FocusList item = focusList.get(position);

        ViewHolder holder;
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_privacy_list, null);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img);
            holder.label = (ImageView) convertView.findViewById(R.id.label);
            // The title view is looked up with the support library's R.id.title, not the app's own
            // R.
            holder.title = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.cancelButton = (RoundTextView) convertView.findViewById(R.id.cancelBtn);
            holder.focusLayout = convertView.findViewById(R.id.item_focus_layout);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**动态修改边框颜色*/
        if (focusList.size() > 1) {
            // Example with three items: position 0 gets the top shape and shows the divider, 1 the
            // middle shape with the divider, and 2 the bottom shape with no divider.
            if (position == 0) {
                holder.focusLayout.setBackgroundResource(R.drawable.list_item_round_top);
                holder.line.setVisibility(View.VISIBLE);
            } else if (position == focusList.size() - 1) {
                holder.focusLayout.setBackgroundResource(R.drawable.list_item_round_bottom);
                holder.line.setVisibility(View.GONE);
            } else {
                holder.focusLayout.setBackgroundResource(R.drawable.list_item_round_middle);
                holder.line.setVisibility(View.VISIBLE);
            }
        } else {
            // A list of one gets the all-round shape with no divider, since there is no row below
            // it.
            holder.focusLayout.setBackgroundResource(R.drawable.list_item_round_single);
            holder.line.setVisibility(View.GONE);
        }

        // A missing or failed avatar falls back to community_default_head.
        ImageDisplayHelper.displayImage(holder.avatar, item.mImgPath, R.drawable.community_default_head);

        if (item.mIsTalent) {
            holder.label.setVisibility(View.VISIBLE);
        } else {
            holder.label.setVisibility(View.GONE);
        }

        bindNickname(holder.title, item);
        bindFans(holder.desc, item);

        String cancelTxt = item.getBtnTxt();

        // A null or empty button text hides the button. The text, listener and tag are still reset
        // on every bind, so a recycled button never keeps the previous user's item.
        holder.cancelButton.setVisibility(TextUtils.isEmpty(cancelTxt) ? View.GONE : View.VISIBLE);
        holder.cancelButton.setText(cancelTxt);
        holder.cancelButton.setOnClickListener(this);
        holder.cancelButton.setTag(R.id.item_data, item);
        return convertView;
    }

    /**
     * Picks mNickName if set, or else the user name passed through CommonUtils.identity, cuts it
     * with truncateWithEllipsis at 10 and adds a tab. It then sets the foreground color and, for
     * non-admins with a level, adds a level image from ResourceImgIdUtil. If both names are empty,
     * nothing is appended.
     */
    public void bindNickname(TextView view, PrivacyListDataResult.FocusList item) {
        if (item == null || view == null) {
            return;
        }
        SpanUtils utils = new SpanUtils();
        String nickname = "";
        if (!TextUtils.isEmpty(item.mNickName) || !TextUtils.isEmpty(item.mUserName)) {
            if (!TextUtils.isEmpty(item.mNickName)) {
                nickname = CommonUtils.truncateWithEllipsis(item.mNickName, 10);
                utils.append(nickname + "\t");
            } else if (!TextUtils.isEmpty(item.mUserName)) {
                nickname = CommonUtils.truncateWithEllipsis(CommonUtils.identity(item.mUserName), 10);
                utils.append(nickname + "\t");
            }

            utils.setForegroundColor(item.mIsAdmin ? yellowColor : grayColor);

            // 等级
            if (!item.mIsAdmin && !TextUtils.isEmpty(item.mLevel)) {
                utils.appendImage(ResourceImgIdUtil.getUserLevel(item.mLevel), 2);
            }
        }
        // Text is set even when the builder is empty, so a recycled row's old nickname is cleared.
        view.setText(utils.create());
    }

    /**
     * Builds the fans line. For example, 12 fans and a talent with mTalentNo 3 give the fans
     * label, "12" and a tab, then the rank label and "3"; a negative count leaves only the label.
     */
    public void bindFans(TextView view, PrivacyListDataResult.FocusList item) {
        if (item == null || view == null) {
            return;
        }
        SpanUtils utils = new SpanUtils();
        utils.append(context.getResources().getString(R.string.community_fans));

        if (item.mFansNum >= 0) {
            utils.append(item.mFansNum + "\t");
        }

        if (item.mIsTalent && item.mTalentNo > 0) {
            utils.append(context.getResources().getString(R.string.community_tanlent_sort));
            if (item.mTalentNo > 0) {
                utils.append(item.mTalentNo + "");
            }
        }

        view.setText(utils.create());
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    class ViewHolder {
        public CircleImageView avatar;
        public ImageView label;
        public TextView title;
        public TextView desc;
        public RoundTextView cancelButton;
        public View focusLayout;
        public View line;
    }
}
