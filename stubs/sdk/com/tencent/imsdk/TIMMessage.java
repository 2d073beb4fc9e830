// Stand-in for the Tencent IM SDK's TIMMessage: a message kept in memory in its conversation.
package com.tencent.imsdk;

import com.tencent.imcore.MessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
	private static final AtomicLong NEXT_ID = new AtomicLong(1);
	private static final Random RANDOM = new Random();

	private final List<TIMElem> elems = new ArrayList<>();
	private final long uniqueId = NEXT_ID.getAndIncrement();
	private final long rand = RANDOM.nextInt() & 0xffffffffL;
	/**
	 * Device clock in seconds, where the SDK uses server time; TIMConversation.store sets it again
	 * when the message enters a conversation.
	 */
	long timestamp = System.currentTimeMillis() / 1000;
	long seq;
	TIMConversation conversation;
	String sender;
	boolean self;
	boolean read;
	TIMMessageStatus status = TIMMessageStatus.Sending;
	private int customInt;

	public int addElement(TIMElem elem) {
		elems.add(elem);
		return 0;
	}

	public TIMElem getElement(int i) {
		return elems.get(i);
	}

	public int getElementCount() {
		return elems.size();
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	public String getSender() {
		return sender;
	}

	public boolean isSelf() {
		return self;
	}

	public long timestamp() {
		return timestamp;
	}

	public TIMMessageStatus status() {
		return status;
	}

	public String getMsgId() {
		return String.valueOf(uniqueId);
	}

	public long getMsgUniqueId() {
		return uniqueId;
	}

	public long getRand() {
		return rand;
	}

	public long getSeq() {
		return seq;
	}

	public TIMUserProfile getSenderProfile() {
		return sender == null ? null : new TIMUserProfile(sender);
	}

	/** The sender's membership in a group conversation, null elsewhere or once the sender has left. */
	public TIMGroupMemberInfo getSenderGroupMemberProfile() {
		if (conversation == null || conversation.getType() != TIMConversationType.Group) return null;
		return TIMGroupManager.getInstance().findMember(conversation.getPeer(), sender);
	}

	public int getCustomInt() {
		return customInt;
	}

	public void setCustomInt(int value) {
		customInt = value;
	}

	/** Deletes the message from its conversation. */
	public boolean remove() {
		if (conversation != null) conversation.messages.remove(this);
		status = TIMMessageStatus.HasDeleted;
		return true;
	}

	public TIMMessageLocator getMessageLocator() {
		return new TIMMessageLocator(new MessageLocator(seq, rand, timestamp));
	}

	public boolean checkEquals(TIMMessageLocator locator) {
		return locator != null && locator.getSeq() == seq && locator.getRand() == rand && locator.getTimestamp() == timestamp;
	}
}
