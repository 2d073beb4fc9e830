// Stand-in for the Tencent IM SDK's TIMConversation: one chat's messages, read marks and draft, kept in memory.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
	private final TIMConversationType type;
	private final String peer;
	/** Oldest first. */
	final List<TIMMessage> messages = new ArrayList<>();
	private TIMMessageDraft draft;
	private long lastSeq;

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	/** Stores the message as sent by the logged-in user and hands it to the message listeners. */
	public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
		final TIMManager manager = TIMManager.getInstance();
		final String user = manager.getLoginUser();
		if (user == null) {
			msg.conversation = this;
			msg.self = true;
			msg.status = TIMMessageStatus.SendFail;
			manager.post(new Runnable() {
				@Override
				public void run() {
					callBack.onError(6014, "not logged in");
				}
			});
			return;
		}
		store(msg, user, true);
		msg.status = TIMMessageStatus.Sending;
		manager.post(new Runnable() {
			@Override
			public void run() {
				msg.status = TIMMessageStatus.SendSucc;
				if (type == TIMConversationType.Group) TIMGroupManager.getInstance().addMember(peer, user, false);
				callBack.onSuccess(msg);
				manager.dispatch(msg);
			}
		});
	}

	void store(TIMMessage msg, String sender, boolean self) {
		messages.remove(msg);
		msg.conversation = this;
		msg.sender = sender;
		msg.self = self;
		msg.read = self || TIMManager.getInstance().getUserConfig().autoReport;
		msg.seq = ++lastSeq;
		msg.timestamp = System.currentTimeMillis() / 1000;
		msg.status = TIMMessageStatus.SendSucc;
		messages.add(msg);
	}

	/** Up to count messages older than last (all when last is null), newest first. */
	public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callBack) {
		int end = last == null ? messages.size() : Math.max(messages.indexOf(last), 0);
		final List<TIMMessage> page = new ArrayList<>();
		for (int i = end - 1; i >= 0 && page.size() < count; i--) page.add(messages.get(i));
		TIMManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(page);
			}
		});
	}

	public long getUnreadMessageNum() {
		long n = 0;
		for (TIMMessage m : messages) if (!m.read) n++;
		return n;
	}

	/** Marks msg and every message before it read; all of them when msg is null. */
	public void setReadMessage(TIMMessage msg, final TIMCallBack callBack) {
		int end = msg == null ? messages.size() : messages.indexOf(msg) + 1;
		for (int i = 0; i < end; i++) messages.get(i).read = true;
		if (callBack != null) TIMManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
			}
		});
	}

	public TIMMessageDraft getDraft() {
		return draft;
	}

	public void setDraft(TIMMessageDraft draft) {
		this.draft = draft;
	}

	/** Own messages up to 120 s old can be revoked; the message listeners of the revoke are told. */
	public void revokeMessage(final TIMMessage msg, final TIMCallBack callBack) {
		final int code = !messages.contains(msg) ? 10030
				: System.currentTimeMillis() / 1000 - msg.timestamp > 120 ? 10031 : !msg.self ? 10032 : 0;
		TIMManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (code != 0) {
					callBack.onError(code, "revoke failed");
					return;
				}
				msg.status = TIMMessageStatus.HasRevoked;
				callBack.onSuccess();
				TIMManager.getInstance().dispatchRevoke(msg.getMessageLocator());
			}
		});
	}

	public void findMessages(List<TIMMessageLocator> locators, final TIMValueCallBack<List<TIMMessage>> callBack) {
		final List<TIMMessage> found = new ArrayList<>();
		for (TIMMessage m : messages) {
			for (TIMMessageLocator locator : locators) {
				if (m.checkEquals(locator)) {
					found.add(m);
					break;
				}
			}
		}
		TIMManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(found);
			}
		});
	}

	void clear() {
		messages.clear();
		draft = null;
	}
}
