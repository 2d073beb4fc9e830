// Stand-in for the Xiaoneng customer-service SDK's cn.xiaoneng.xpush.XPush: there is no push service here.
package cn.xiaoneng.xpush;

import android.content.Context;

public class XPush {
	public static void setNotificationClickToActivity(Context context, Class<?> activity) {
	}
}
