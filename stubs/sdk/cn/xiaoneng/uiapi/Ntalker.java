// Stand-in for the Xiaoneng customer-service SDK's cn.xiaoneng.uiapi.Ntalker: there is no service here; it keeps the
// listeners and chat sessions in memory and opens the chat screen. Calls answer 0 (done).
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.content.Intent;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uicore.XNSDKUICore;

public class Ntalker {
	private static final Ntalker INSTANCE = new Ntalker();

	private final Settings settings = new Settings();
	private final Message message = new Message();
	private XNSDKListener sdkListener;

	public static Ntalker getInstance() {
		return INSTANCE;
	}

	public static Ntalker getBaseInstance() {
		return INSTANCE;
	}

	public static Ntalker getExtendInstance() {
		return INSTANCE;
	}

	public int enableDebug(boolean enable) {
		return 0;
	}

	public int initSDK(Context context, String siteId, String sdkKey) {
		return 0;
	}

	public int destroy() {
		XNSDKUICore.getInstance().clear();
		return 0;
	}

	public int login(String userId, String userName, int userLevel) {
		return 0;
	}

	public int logout() {
		return 0;
	}

	/**
	 * The listener is only kept: no error, chat message or unread event is ever sent to it in this
	 * stub, whereas the SDK reports those through it.
	 */
	public void setSDKListener(XNSDKListener listener) {
		sdkListener = listener;
	}

	public int startAction(TrailActionBody trail) {
		return 0;
	}

	/** Opens chatActivity on the session of settingId. */
	public int startChat(Context context, String settingId, String groupName, ChatParamsBody params,
			Class<?> chatActivity) {
		XNSDKUICore.getInstance().openSession(settingId, params);
		context.startActivity(new Intent(context, chatActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return 0;
	}

	public Settings settings() {
		return settings;
	}

	public Message message() {
		return message;
	}

	public static class Settings {
		public void setShowCard(boolean showCard) {
		}
	}

	public static class Message {
		private OnMsgUrlClickListener urlClickListener;

		public void setOnMsgUrlClickListener(OnMsgUrlClickListener listener) {
			urlClickListener = listener;
		}

		public OnMsgUrlClickListener getOnMsgUrlClickListener() {
			return urlClickListener;
		}
	}
}
