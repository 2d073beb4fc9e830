/*
 * Binds chat groups into rows whose rounded background and divider lines depend on where each row
 * sits in two sections. The first adminGroups.size() entries of groups form the first section and
 * the rest form the second. Each row shows an avatar, a title and a subtitle built as spans, and
 * an unread badge. The row, its title and its open button all carry the group under R.id.item_data
 * and forward clicks through this adapter to one external listener. The editable flag gates the
 * badge, the open button and title clicks, and it is also passed into the title text.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.JoinedGroupDataResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.CommonUtils;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.MsgView;
import com.elderio.ui.R;

import java.util.List;

/**
 * 商圈聊天Adapter
 */

public class JoinedGroupAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * The full list shown, with the admin section first; the position logic in getView relies on
     * that order.
     */
    private List<JoinedGroupDataResult.ChatGroup> groups;
    /**
     * Only its size is read, as the length of the first section; it must be non-null whenever
     * groups holds more than one entry.
     */
    private List<JoinedGroupDataResult.ChatGroup> adminGroups;
    private View.OnClickListener clickListener;
    private boolean editable;
    /**
     * These labels are read once from the application resources when the adapter is built.
     */
    public String ownerLabel = AppContext.getInstance().getResources().getString(R.string.community_group_owner_character);
    public String memberLabel = AppContext.getInstance().getResources().getString(R.string.community_group_member_character);
    public String countSuffix = AppContext.getInstance().getResources().getString(R.string.community_group_ren_character);
    /**
     * Holds the value of UserSession.getSessionToken() taken at construction; it is passed into
     * JoinedGroupDataResult.handleGroupTitle.
     */
    public String currentUserId = UserSession.getSessionToken();

    public JoinedGroupAdapter(Context context, List<JoinedGroupDataResult.ChatGroup> groups, List<JoinedGroupDataResult.ChatGroup> adminGroups, boolean editable) {
        this.context = context;
        this.groups = groups;
        this.adminGroups = adminGroups;
        this.editable = editable;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Swaps both lists without redrawing; callers must call notifyDataSetChanged afterwards.
     */
    public void setGroups(List<JoinedGroupDataResult.ChatGroup> groups, List<JoinedGroupDataResult.ChatGroup> adminGroups) {
        this.groups = groups;
        this.adminGroups = adminGroups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty instead of indexing into it.
        if (groups != null && groups.size() > 0) {
            return groups.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the row's child views, including the two divider lines whose visibility getView sets
     * per position.
     */
    class ChatGroupViewHolder {
        public CircleImageView avatar;
        public TextView titleView;
        public TextView descView;
        public MsgView messageBadge;
        public ImageView openButton;
        public View itemLayout;
        public View topLine;
        public View middleLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JoinedGroupDataResult.ChatGroup data = groups.get(position);

        ChatGroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_join_chat_group_list, null);
            viewHolder = new ChatGroupViewHolder();
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.img);
            viewHolder.messageBadge = (MsgView) convertView.findViewById(R.id.message_num);
            viewHolder.titleView = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.openButton = (ImageView) convertView.findViewById(R.id.openBtn);

            viewHolder.itemLayout = convertView.findViewById(R.id.item_chat_layout);
            viewHolder.topLine = convertView.findViewById(R.id.line_view);
            viewHolder.middleLine = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatGroupViewHolder) convertView.getTag();
        }
        // Rounded background and divider lines depend on the item's position within the two sections
        int size = groups.size();
        // With one row or none, the row is drawn as a single rounded card with no lines; otherwise
        // one of four layouts applies.
        if (size > 1) {
            // One admin group and one other give two single cards; only the first shows the top
            // line, which separates the sections.
            if (adminGroups.size() == 1 && groups.size() == 2) {
                if (position == 0) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_single);
                    viewHolder.topLine.setVisibility(View.VISIBLE);
                } else if (position == groups.size() - 1) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_single);
                    viewHolder.topLine.setVisibility(View.GONE);
                }

            } else if (adminGroups.size() == 1 && groups.size() > 2) {
                if (position == 0) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_single);
                    viewHolder.topLine.setVisibility(View.VISIBLE);
                    viewHolder.middleLine.setVisibility(View.GONE);
                } else {
                    viewHolder.topLine.setVisibility(View.GONE);
                    if (position == adminGroups.size()) {
                        viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_top);
                        viewHolder.middleLine.setVisibility(View.VISIBLE);
                    } else if (position == groups.size() - 1) {
                        viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_bottom);
                        viewHolder.middleLine.setVisibility(View.GONE);
                    } else {
                        viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_middle);
                        viewHolder.middleLine.setVisibility(View.VISIBLE);
                    }
                }
            } else if (adminGroups.size() > 1 && groups.size() - adminGroups.size() == 1) {
                if (position == groups.size() - 1) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_single);
                    viewHolder.topLine.setVisibility(View.GONE);
                    viewHolder.middleLine.setVisibility(View.GONE);
                } else if (position == 0) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_top);
                    viewHolder.topLine.setVisibility(View.GONE);
                    viewHolder.middleLine.setVisibility(View.VISIBLE);
                } else if (position == adminGroups.size() - 1) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_bottom);
                    viewHolder.topLine.setVisibility(View.VISIBLE);
                    viewHolder.middleLine.setVisibility(View.GONE);
                } else {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_middle);
                    viewHolder.topLine.setVisibility(View.GONE);
                    viewHolder.middleLine.setVisibility(View.VISIBLE);
                }
            } else if (position == 0 || position == adminGroups.size()) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_top);
                viewHolder.middleLine.setVisibility(View.VISIBLE);
                viewHolder.topLine.setVisibility(View.GONE);
            } else if (position == groups.size() - 1 || position == adminGroups.size() - 1) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_bottom);
                viewHolder.middleLine.setVisibility(View.GONE);
                viewHolder.topLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_middle);
                viewHolder.middleLine.setVisibility(View.VISIBLE);
                viewHolder.topLine.setVisibility(View.GONE);
            }
        } else {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.list_item_round_single);
            viewHolder.topLine.setVisibility(View.GONE);
            viewHolder.middleLine.setVisibility(View.GONE);
        }
        // Admin groups always get the admin icon; other groups take whatever image
        // JoinedGroupDataResult.getImage picks for the row position.
        viewHolder.avatar.setImageResource(data.mIsAdmin ? R.drawable.icon_chat_admin : JoinedGroupDataResult.getImage(position));
        bindTitle(viewHolder.titleView, data);
        bindSubtitle(viewHolder.descView, data);
        bindMessageBadge(viewHolder.messageBadge, data);
        // Passing null as the listener below clears any listener left on a recycled view, so a
        // control is clickable only when the current row allows it.
        viewHolder.itemLayout.setOnClickListener(this);
        viewHolder.itemLayout.setTag(R.id.item_data, data);
        viewHolder.openButton.setOnClickListener(editable ? this : null);
        viewHolder.openButton.setTag(R.id.item_data, data);
        // The title is clickable only in editable mode for groups that already have a group id.
        viewHolder.titleView.setOnClickListener(editable && !TextUtils.isEmpty(data.mGroupId) ? this : null);
        viewHolder.titleView.setTag(R.id.item_data, data);
        // The open button appears only in editable mode, for groups the user owns that have no
        // group id yet.
        viewHolder.openButton.setVisibility(editable && data.mIsOwner && TextUtils.isEmpty(data.mGroupId) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * The count is handed to the badge first, then the badge is hidden unless editable and the
     * count is above zero.
     */
    private void bindMessageBadge(MsgView view, JoinedGroupDataResult.ChatGroup data) {
        MsgView.UnreadMsgHelper.show(view, data.mUnreadMsgNum);
        view.setVisibility(editable && data.mUnreadMsgNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the title from handleGroupTitle's text plus a tab, then adds the government label
     * image for admin groups; an empty title leaves only the image.
     */
    public void bindTitle(TextView view, JoinedGroupDataResult.ChatGroup data) {
        if (data == null || view == null) {
            return;
        }
        SpanUtils spanUtils = new SpanUtils();
        String content = JoinedGroupDataResult.handleGroupTitle(data, editable, currentUserId);

        if (!TextUtils.isEmpty(content)) {
            spanUtils.append(content + "\t");
        }

        if (data.mIsAdmin) {
            //管理员标签
            spanUtils.appendImage(R.drawable.icon_lable_government, 2);
        }
        view.setText(spanUtils.create());
    }

    /**
     * Builds the subtitle in order: the owner label, the owner's name, level, talent and admin
     * images, then the member label and the member count with its suffix, each part followed by a
     * tab.
     */
    public void bindSubtitle(TextView view, JoinedGroupDataResult.ChatGroup data) {
        if (data == null || view == null) {
            return;
        }
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(ownerLabel + "\t");
        // mNickName takes precedence over userName. The name is cut to 5 characters under the same
        // condition that shows the open button, and to 10 otherwise.
        if (!TextUtils.isEmpty(data.mNickName)) {
            //群主姓名
            if (editable && data.mIsOwner && TextUtils.isEmpty(data.mGroupId)) {
                spanUtils.append(CommonUtils.truncateWithEllipsis(data.mNickName, 5) + "\t");
            } else {
                spanUtils.append(CommonUtils.truncateWithEllipsis(data.mNickName, 10) + "\t");
            }
        } else if (!TextUtils.isEmpty(data.userName)) {
            if (editable && data.mIsOwner && TextUtils.isEmpty(data.mGroupId)) {
                spanUtils.append(CommonUtils.truncateWithEllipsis(data.userName, 5) + "\t");
            } else {
                // In this branch userName passes through CommonUtils.identity before truncation;
                // the owner branch above uses it unchanged.
                spanUtils.append(CommonUtils.truncateWithEllipsis(CommonUtils.identity(data.userName), 10) + "\t");
            }
        }
        // The level icon is skipped for admin groups even when a level is present.
        if (!TextUtils.isEmpty(data.mLevel) && !data.mIsAdmin) {
            //群主等级
            spanUtils.appendImage(ResourceImgIdUtil.getUserLevel(data.mLevel), 2);
            spanUtils.append("\t");
        }

        if (data.misTalent) {
            //达人标签
            spanUtils.appendImage(R.drawable.icon_lable_da_ren, 2);
            spanUtils.append("\t");
        }
        if (data.mIsAdmin) {
            //管理员标签
            spanUtils.appendImage(R.drawable.icon_lable_admin, 2);
            spanUtils.append("\t");
        }
        spanUtils.append(memberLabel + "\t");
        //群员数量
        spanUtils.append(data.mMemberCount + countSuffix);

        view.setText(spanUtils.create());
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Resets the count and redraws only when there was something unread, so repeated calls on a
     * cleared group do nothing.
     */
    public void clearUnreadMessages(JoinedGroupDataResult.ChatGroup data) {
        if (data != null && data.mUnreadMsgNum > 0) {
            data.resetUnreadMsgNum();
            notifyDataSetChanged();
        }
    }
}
