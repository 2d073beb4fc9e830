/*
 * Shows group members as rows with an avatar, a nickname with an optional level image, a talent
 * role icon and an owner badge on the first row, and opens a member's home page when a row is
 * tapped. setMembers replaces the list and refreshes the list view. getView binds each row and
 * stores the member on the row's item layout under the R.id.item_data_one tag key. The adapter
 * itself is the click listener for every row, and onClick reads that tag back to find which member
 * to open.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.GroupMemberInfo;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.SpanUtils;
import com.elderio.ui.R;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<GroupMemberInfo.GroupMember> members;

    /**
     * Members start as null, so the list stays empty until setMembers is called.
     */
    public GroupMemberAdapter(Context context) {
        this.context = context;
    }

    public void setMembers(List<GroupMemberInfo.GroupMember> members) {
        this.members = members;
        // Redraws any attached list right away with the new members; passing null empties it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (members == null) return 0;
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than the member; code that needs the member reads the tag set in
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout params on the XML root are not applied to the
            // row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member_info_layout, null);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.roleIcon = (ImageView) convertView.findViewById(R.id.community_header_role);
            holder.ownerIcon = (ImageView) convertView.findViewById(R.id.label_group_owner);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
            // A recycled row may once have been row 0, so the owner badge is hidden before binding
            // and shown again only for position 0.
            holder.reset();
        }
        // the first member is the group owner
        if (position == 0) {
            holder.ownerIcon.setVisibility(View.VISIBLE);
        }
        GroupMemberInfo.GroupMember memberInfo = members.get(position);
        ImageDisplayHelper.displayImage(holder.headImg, memberInfo.mImgPath, R.drawable.community_default_head);
        // mIsTallent true shows the role icon; false uses GONE, so the icon takes no space.
        int role = memberInfo.mIsTallent? View.VISIBLE : View.GONE;
        holder.roleIcon.setVisibility(role);
        bindNickName(holder.nameView, memberInfo);
        // Set on every bind because recycled rows change members; onClick reads this tag to pick
        // the user.
        holder.itemLayout.setTag(R.id.item_data_one, memberInfo);
        holder.itemLayout.setOnClickListener(this);
        return convertView;
    }

    /**
     * Builds the label as the nickname followed by an inline level image from
     * ResourceImgIdUtil.getUserLevel. Either part is skipped when its text is empty, and a null
     * member or view returns early, leaving the TextView untouched. With both parts empty, the
     * view gets an empty span.
     */
    public void bindNickName(TextView nameTv, GroupMemberInfo.GroupMember member) {
        if (member == null || nameTv == null) {
            return;
        }
        SpanUtils span = new SpanUtils();
        String nick = member.getNickName();
        if (!TextUtils.isEmpty(nick)) {
            span.append(nick);
        }
        if (!TextUtils.isEmpty(member.mLevel)) {
            span.appendImage(ResourceImgIdUtil.getUserLevel(member.mLevel));
        }
        nameTv.setText(span.create());
    }

    class ViewHolder {
        public ImageView headImg;
        public TextView nameView;
        public View itemLayout;
        public ImageView roleIcon;
        public ImageView ownerIcon;

        public void reset() {
            ownerIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the item layout gets this listener in the shown code. The Activity check is needed
        // because Navigator.openUserHome takes an Activity; with any other Context the tap does
        // nothing.
        if (v.getId() == R.id.item_layout) {
            Object itemObj = v.getTag(R.id.item_data_one);
            if (itemObj != null && itemObj instanceof GroupMemberInfo.GroupMember
                    && context instanceof Activity) {
                GroupMemberInfo.GroupMember mGroupMembers = (GroupMemberInfo.GroupMember) itemObj;
                Navigator.openUserHome((Activity) context, mGroupMembers.mUserId);
            }
        }
    }
}
