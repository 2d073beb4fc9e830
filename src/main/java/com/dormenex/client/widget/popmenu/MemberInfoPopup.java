/*
 * Popup card for the sender of a chat message, showing avatar and nickname, a follow toggle and,
 * for a group owner viewing a member, a remove button. The sender's profile is taken from the
 * message when there is one, otherwise the name falls back to otherName. A follow tap sends a
 * request and updates the label only on success while the card stays open. Any other tap closes
 * the card, and remove then asks the server to drop otherName from the group. The two static
 * helpers work without a card: onQuitGroup removes or leaves, queryGroupMembersInfo looks a member
 * up in the IM group.
 */
package com.dormenex.client.widget.popmenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AttentionRequest;
import com.dormenex.api.request.DeleteGroupMemberRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.api.result.RootResult;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.timchat.model.Message;

import java.util.Collections;
import java.util.List;

/**
 * Card of a chat-room message's sender: avatar and nickname, follow or unfollow (when isShow), and
 * for the room owner looking at a member, removing that member from the room.
 */
public class MemberInfoPopup extends SafePopupWindow implements View.OnClickListener {

    /**
     * Kept for onQuitGroup, which finishes it only when closeRoom is true; from this card
     * closeRoom is false.
     */
    private final Activity activity;
    private final String groupId;
    /**
     * Both the fallback name shown and the user name sent in the follow and remove requests.
     */
    private final String otherName;
    /**
     * Current follow state, flipped after each accepted request so the next tap asks for the
     * opposite.
     */
    private boolean isAttention;
    private final TextView attentionView;

    public MemberInfoPopup(Activity activity, boolean isAttention, String groupId, Message message, boolean isGroupOwner,
                           boolean isMember, boolean isShow, String otherName) {
        super(activity);
        this.activity = activity;
        this.isAttention = isAttention;
        this.groupId = groupId;
        this.otherName = otherName;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_member_info, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        // No message or no IM message means no profile, so the name falls back to otherName and
        // the avatar gets a null path with default_img as fallback.
        TIMUserProfile profile = message == null || message.getMessage() == null ? null : message.getMessage().getSenderProfile();
        TextView nameView = (TextView) view.findViewById(R.id.member_info_name);
        nameView.setText(profile != null ? profile.getNickName() : otherName);
        ImageDisplayHelper.displayImage((ImageView) view.findViewById(R.id.member_info_avatar), profile != null ? profile.getFaceUrl() : null, R.drawable.default_img);
        attentionView = (TextView) view.findViewById(R.id.member_info_attention);
        attentionView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        attentionView.setText(isAttention ? R.string.community_cancel_focus : R.string.community_focus);
        attentionView.setOnClickListener(this);
        View removeView = view.findViewById(R.id.member_info_remove);
        // Remove shows only when both hold: the viewer owns the group and the sender is a member.
        removeView.setVisibility(isGroupOwner && isMember ? View.VISIBLE : View.GONE);
        removeView.setOnClickListener(this);
        // Cancel has no branch of its own in onClick; it only dismisses.
        view.findViewById(R.id.member_info_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Follow is handled without dismissing, so the user sees the label change.
        if (v.getId() == R.id.member_info_attention) {
            // The shown state flips only when the server accepts the change.
            new ApiRequest<EmptyResult>(new AttentionRequest(otherName, null, !isAttention)).request(new ResultCallback<EmptyResult>() {
                @Override
                public void onUIResult(RootResult<EmptyResult> result) {
                    // The request asked for !isAttention: when already following it sent an
                    // unfollow, and on success the flag becomes false and the label reads follow.
                    if (RootResult.isBusinessOk(result)) {
                        isAttention = !isAttention;
                        attentionView.setText(isAttention ? R.string.community_cancel_focus : R.string.community_focus);
                    } else {
                        // On a business failure the server's message is toasted and the follow
                        // state stays as it was.
                        ToastHelper.showText(RootResult.getErrorMessage(result));
                    }
                }

                @Override
                public void onUIError(int code, String message) {
                }
            }, EmptyResult.class);
            return;
        }
        // Every other tap, remove or cancel, closes the card first.
        dismiss();
        if (v.getId() == R.id.member_info_remove) {
            // closeRoom is false, so the owner stays in the room after removing someone.
            onQuitGroup(activity, groupId, otherName, false);
        }
    }

    /**
     * Takes userName out of the room's member list on the server; closeRoom then finishes the
     * activity (the user left the room themselves).
     */
    public static void onQuitGroup(final Activity activity, String groupId, String userName, final boolean closeRoom) {
        // The request runs asynchronously; the outcome arrives in the callback after this method
        // has returned.
        new ApiRequest<EmptyResult>(new DeleteGroupMemberRequest(groupId, userName)).request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // Failure shows the server message; success finishes the activity only when
                // closeRoom is true.
                if (!RootResult.isBusinessOk(result)) {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                } else if (closeRoom) {
                    activity.finish();
                }
            }

            @Override
            public void onUIError(int code, String message) {
            }
        }, EmptyResult.class);
    }

    public static void queryGroupMembersInfo(String groupId, String userName, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        // Asks the IM group manager for one user's member info in the group, wrapped as a
        // one-element list; the answer goes to callback.
        TIMGroupManagerExt.getInstance().getGroupMembersInfo(groupId, Collections.singletonList(userName), callback);
    }
}
