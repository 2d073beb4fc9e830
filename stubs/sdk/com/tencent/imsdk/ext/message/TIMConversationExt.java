// Stand-in for the Tencent IM SDK's TIMConversationExt: history, unread count, drafts and revoking of a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
	private final TIMConversation conversation;

	public TIMConversationExt(TIMConversation conversation) {
		this.conversation = conversation;
	}

	public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
		conversation.getMessage(count, last, callBack);
	}

	public long getUnreadMessageNum() {
		return conversation.getUnreadMessageNum();
	}

	public void setReadMessage(TIMMessage msg, TIMCallBack callBack) {
		conversation.setReadMessage(msg, callBack);
	}

	public boolean hasDraft() {
		return conversation.getDraft() != null;
	}

	public TIMMessageDraft getDraft() {
		return conversation.getDraft();
	}

	public void setDraft(TIMMessageDraft draft) {
		conversation.setDraft(draft);
	}

	public void revokeMessage(TIMMessage msg, TIMCallBack callBack) {
		conversation.revokeMessage(msg, callBack);
	}

	public void findMessages(List<TIMMessageLocator> locators, TIMValueCallBack<List<TIMMessage>> callBack) {
		conversation.findMessages(locators, callBack);
	}
}
