// Stand-in for the Tencent IM SDK's TIMUserStatusListener: the user was signed out by the server.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
	void onForceOffline();

	void onUserSigExpired();
}
