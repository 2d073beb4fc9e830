/*
 * A bottom tip bar for joining a chat room: each constructor inflates the tip layout into this
 * LinearLayout, and setTipContent puts the given text into the room-name TextView found in that
 * layout.
 */
package com.dormenex.client.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * 底部聊天室tips提示
 * */

public class JoinChatTipView extends LinearLayout  {
    private Context context;
    /**
     * Static, so one value is shared by every instance; setShowChatTip writes it.
     */
    public static boolean showChatTip = true;

    private TextView roomNameView;

    public JoinChatTipView(Context context) {
        this(context,null);
    }

    public JoinChatTipView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public JoinChatTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends in initView, so roomNameView is set before setTipContent can be
        // called.
        initView(context);
    }

    @TargetApi(21)
    public JoinChatTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // Inflating with this as the root adds the layout's views as children of this view.
        View.inflate(context, R.layout.view_join_chat_room_tip, this);
        // This reference is the only one setTipContent uses, so the layout must contain this id or
        // setTipContent fails on a null view.
        this.roomNameView = (TextView)findViewById(R.id.modity_chat_room_name);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setShowChatTip(boolean show) {
        showChatTip = show;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setTipContent(String content){
        roomNameView.setText(content);
    }
}
