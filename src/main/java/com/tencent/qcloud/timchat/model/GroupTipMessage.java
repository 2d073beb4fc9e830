/*
 * Represents a group tips message in the chat list. showMessage hides both message panels and puts
 * the text from getSummary into the system message view. getSummary reads the wrapped TIMMessage's
 * first element as a TIMGroupTipsElem and builds a sentence from string resources according to its
 * tips type. The names come from the operator, the changed member map, the member info list or the
 * changed user profiles, the last through the static getNickName helper.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsElemMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.dormenex.client.comm.AppContext;
import com.elderio.ui.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.comm.Util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群组系统消息
 */
public class GroupTipMessage extends Message {
    public GroupTipMessage(TIMMessage message){
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context contexts) {
        // Both chat bubble panels are hidden, so only the systemMessage view holding the summary
        // shows for this row.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    /**
     *  获取群提示用户列表中的第一个用户
     */
    public static String getUserNickName(TIMGroupTipsElem groupTipsElem){
        String name = "";
        if(groupTipsElem!=null){
            // A null element, or a null or empty user list, leaves the result as the empty string.
            if(groupTipsElem.getUserList()!=null&&!groupTipsElem.getUserList().isEmpty()){
                name = groupTipsElem.getUserList().get(0);
            }
        }
        return name;
    }

    /**
     * 获取群组系统消息摘要
     */
    @Override
    public String getSummary(){
        // Assumes element 0 is a TIMGroupTipsElem; a message of any other kind fails this cast.
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder builder = new StringBuilder();
        // The iterator over changed member info is built for every tips type but read only in the
        // ModifyMemberInfo case.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iter = e.getChangedGroupMemberInfo().entrySet().iterator();
        switch (e.getTipsType()){
            case ModifyGroupInfo:
                List<TIMGroupTipsElemGroupInfo> list = e.getGroupInfoList();
                StringBuffer buffer = new StringBuffer();
                if (list != null){
                    for (TIMGroupTipsElemGroupInfo info:list){
                        // Only ModifyName entries add text. Each appends one sentence with no
                        // separator, and other change types are ignored.
                        switch (info.getType()){
                            case ModifyName:
                                // Falls back to the first user in the tips user list when the
                                // operator has no nickname.
                                String name = e.getOpUserInfo().getNickName();
                                if (TextUtils.isEmpty(name)){
                                    name = getUserNickName(e);
                                }
                                name =  Util.coverUserName(formatNickName(name));
                                buffer.append(AppContext.getContext().getString(R.string.modity_group_name,name,info.getContent()));
                                break;
                        }
                    }
                }
                // If nothing was appended, because the list was null or held no ModifyName entry,
                // the generic group info change summary is used.
                if (!TextUtils.isEmpty(buffer.toString())){
                    return buffer.toString();
                }else{
                    return AppContext.getContext().getString(R.string.summary_group_info_change);
                }
            case ModifyMemberInfo:
                List<TIMGroupTipsElemMemberInfo> infoList = e.getMemberInfoList();
                if (infoList == null || infoList.isEmpty()){
                    // Without member info entries, at most the first changed member is named, by
                    // name card or else user id, ahead of the generic text.
                    if (iter.hasNext())
                        builder.append(Util.coverUserName(getName(iter.next().getValue()))).append(" ");
                    return builder.append(AppContext.getContext().getString(R.string.summary_group_mem_modify)).toString();
                }else{
                    for (int i = 0; i < infoList.size(); i++){
                        String nickName = null;
                        TIMGroupTipsElemMemberInfo info = infoList.get(i);
                        // The signed-in user, matched against UserInfo's user name, is shown by
                        // their own nickname when one is set; every other member is shown by
                        // identifier.
                        if (!TextUtils.isEmpty(info.getIdentifier()) && info.getIdentifier().equals(UserInfo.getInstance().getUserName())){
                            if (!TextUtils.isEmpty(UserInfo.getInstance().getNickName())){
                                nickName = UserInfo.getInstance().getNickName();
                            }else{
                                nickName = info.getIdentifier();
                            }
                        }else{
                            nickName = info.getIdentifier();
                        }
                        nickName =  Util.coverUserName(nickName);
                        if (info.getShutupTime() > 0) {
                            // Truncates the shutup time to whole days: 172800 gives 2, 200000 also
                            // gives 2, and 3600 gives 0, which is then raised to 1.
                            int shutUpTime = (int) (info.getShutupTime() / 86400.0F);
                            //格式化禁言时间   最小为1天
                            if(shutUpTime == 0){
                                shutUpTime = 1;
                            }
                            builder.append(AppContext.getContext().getString(R.string.chart_banned_limit_setting, nickName, String.valueOf(shutUpTime)));
                        } else {
                            // A shutup time of zero or less takes the banned-limit cancel text.
                            builder.append(AppContext.getContext().getString(R.string.chart_banned_limit_cancel, nickName));
                        }
                    }
                    return builder.toString();
                }
            case SetAdmin:
            case CancelAdmin:
                return  AppContext.getContext()
                        .getString(R.string.summary_group_admin_change);
            case Quit:
                // Quit names the operator by nickname, falling back to getOpUser() when the
                // nickname is empty.
                String nickName =  e.getOpUserInfo().getNickName();
                if(TextUtils.isEmpty(nickName)){
                    nickName = e.getOpUser();
                }
                return  Util.coverUserName(formatNickName(nickName)) + AppContext.getContext().getString(R.string.summary_group_mem_quit);
            case Join:
                // Join and Kick name the members from the changed user profiles via getNickName,
                // not the operator.
                return Util.coverUserName(getNickName(e)) + AppContext.getContext().getString(R.string.summary_group_mem_add);
            case Kick:
                return Util.coverUserName(getNickName(e)) + AppContext.getContext().getString(R.string.summary_group_exit_chat_room);

        }
        // Tips types not handled above yield an empty summary.
        return "";
    }

    private String getName(TIMGroupMemberInfo info){
        // A member whose name card is empty is shown by user id instead.
        if (info.getNameCard().equals("")){
            return info.getUser();
        }
        return info.getNameCard();
    }


    /**
     * 获取资料变更用户的昵称，以逗号分隔
     */
    public static String getNickName(TIMGroupTipsElem groupTipsElem){
        String nickName = "";
        StringBuffer buffer = null;
        if(groupTipsElem != null){
            // Profiles are joined in map iteration order, each followed by a comma; a null profile
            // is skipped.
            Map<String, TIMUserProfile> profileMap = groupTipsElem.getChangedUserInfo();
            if(profileMap != null){
                buffer = new StringBuffer();
                for (Map.Entry<String ,TIMUserProfile> entry:profileMap.entrySet()){
                    System.out.println(entry.getKey() + ":" + entry.getValue());
                    if(entry.getValue() != null){
                        TIMUserProfile userProfile = entry.getValue();
                        nickName = userProfile.getNickName();
                        // An empty nickname falls back to the identifier, and either way the name
                        // goes through formatNickName.
                        if(TextUtils.isEmpty(nickName)){
                            nickName = userProfile.getIdentifier();
                            nickName = formatNickName(nickName);
                        }else{
                            nickName = formatNickName(nickName);
                        }
                        buffer.append(nickName);
                        buffer.append(",");
                    }
                }
            }
            if(buffer !=null && !TextUtils.isEmpty(buffer.toString())){
                // Drops the trailing comma: formatted names X and Y build "X,Y," and return "X,Y".
                // A null map or no non-null profiles return the empty string.
                nickName = buffer.deleteCharAt(buffer.length()-1).toString();
            }else{
                nickName = "";
            }
        }
        return nickName;

    }


    @Override
    public void save() {

    }
}
