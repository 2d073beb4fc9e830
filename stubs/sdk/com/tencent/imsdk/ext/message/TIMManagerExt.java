// Stand-in for the Tencent IM SDK's TIMManagerExt: deleting a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

public class TIMManagerExt {
	private static final TIMManagerExt INSTANCE = new TIMManagerExt();

	public static TIMManagerExt getInstance() {
		return INSTANCE;
	}

	public boolean deleteConversation(TIMConversationType type, String peer) {
		return TIMManager.getInstance().deleteConversation(type, peer);
	}
}
