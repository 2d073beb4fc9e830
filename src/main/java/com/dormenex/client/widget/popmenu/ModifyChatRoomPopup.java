package com.dormenex.client.widget.popmenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * "More" menu of a chat room: rename the room (the owner) or set a remark for it (a member),
 * report it (members only) and leave it. A tap closes the menu and goes to the click listener,
 * which tells the items apart by id.
 */
public class ModifyChatRoomPopup extends SafePopupWindow implements View.OnClickListener {

    private View.OnClickListener clickListener;

    public ModifyChatRoomPopup(Activity activity, boolean isGroupOwner) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_modify_chat_room, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        TextView modifyText = (TextView) view.findViewById(R.id.modity_chat_room_name);
        modifyText.setText(isGroupOwner ? R.string.chat_modity_chat_room_name : R.string.chat_modity_remarks);
        modifyText.setOnClickListener(this);
        View reportItem = view.findViewById(R.id.report_chat_room);
        reportItem.setVisibility(isGroupOwner ? View.GONE : View.VISIBLE);
        reportItem.setOnClickListener(this);
        view.findViewById(R.id.exit_chat_room).setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
