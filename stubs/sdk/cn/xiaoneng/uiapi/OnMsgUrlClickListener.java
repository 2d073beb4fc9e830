// Stand-in for the Xiaoneng customer-service SDK's cn.xiaoneng.uiapi.OnMsgUrlClickListener: a tap on a link (1), mail
// address (2) or phone number (3) in a chat message.
package cn.xiaoneng.uiapi;

public interface OnMsgUrlClickListener {
	void onClickUrlorEmailorNumber(int type, String value);
}
