/*
 * Shows a chat group's members in a grid with avatar and nickname, under a count line. showMembers
 * replaces the held list, rewrites the count from the group id set earlier and the new size, and
 * refreshes the adapter, which reads that same list. Tapping a cell opens that member's home page.
 * setGroupId has to come before showMembers, because the count text is only built inside
 * showMembers.
 */
package com.dormenex.client.widget.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.GroupMemberInfo;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of a chat room listing its members with avatar and name; tapping a member opens the
 * member's page. A tap elsewhere goes to the view's own click listener, set by the chat room.
 */
public class GroupMemberView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * One list shared by the adapter and the click handler, so a grid position indexes straight
     * into it.
     */
    private final List<GroupMemberInfo.GroupMember> members = new ArrayList<GroupMemberInfo.GroupMember>();
    private final TextView countText;
    private final MemberAdapter adapter = new MemberAdapter();
    private String groupId;

    public GroupMemberView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_group_member, this);
        countText = (TextView) findViewById(R.id.group_member_count);
        GridView grid = (GridView) findViewById(R.id.group_member_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    /**
     * The group whose members are shown; the member count names it.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void showMembers(GroupMemberInfo info) {
        members.clear();
        // A null result or a null member list leaves the grid empty and the count at 0.
        if (info != null && info.mMemberList != null) {
            members.addAll(info.mMemberList);
        }
        // With 12 members the count string is filled with the group id and 12; changing groupId
        // alone later does not update this text.
        countText.setText(getContext().getString(R.string.chat_group_member_count, groupId, members.size()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the grid backed by members, so it stays in range while the list
        // is unchanged.
        Navigator.openUserHome(getContext(), members.get(position).mUserId);
    }

    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused and only inflated when none is given; avatar and name are
            // set on every call, so a reused cell never keeps another member's content.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
            }
            GroupMemberInfo.GroupMember member = members.get(position);
            // default_img is passed to the display helper as the fallback image.
            ImageDisplayHelper.displayImage((ImageView) view.findViewById(R.id.group_member_avatar), member.mImgPath, R.drawable.default_img);
            ((TextView) view.findViewById(R.id.group_member_name)).setText(member.getNickName());
            return view;
        }
    }
}
