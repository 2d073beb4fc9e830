// Stand-in for the Xiaoneng customer-service SDK's cn.xiaoneng.uicore.XNSDKUICore: holds the current chat session, with
// its messages, in memory.
package cn.xiaoneng.uicore;

import java.util.ArrayList;
import java.util.List;

import cn.xiaoneng.coreapi.ChatParamsBody;

public class XNSDKUICore {
	private static final XNSDKUICore INSTANCE = new XNSDKUICore();

	private ChatSessionData current;

	public static XNSDKUICore getInstance() {
		return INSTANCE;
	}

	/** The session of the chat on screen, made empty when no chat was started. */
	public synchronized ChatSessionData getCurrentChatSessionData() {
		if (current == null) {
			current = new ChatSessionData(null, new ChatParamsBody());
		}
		return current;
	}

	/** Makes the session of settingId current, keeping the messages of one opened before. */
	public synchronized void openSession(String settingId, ChatParamsBody params) {
		if (current == null || !String.valueOf(settingId).equals(String.valueOf(current.settingId))) {
			current = new ChatSessionData(settingId, params);
		} else {
			current._chatParams = params;
		}
	}

	public synchronized void clear() {
		current = null;
	}

	public static class ChatSessionData {
		public final String settingId;
		public ChatParamsBody _chatParams;
		public final List<String> messages = new ArrayList<String>();

		ChatSessionData(String settingId, ChatParamsBody params) {
			this.settingId = settingId;
			_chatParams = params != null ? params : new ChatParamsBody();
		}
	}
}
