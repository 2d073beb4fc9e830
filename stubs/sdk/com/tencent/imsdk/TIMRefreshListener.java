// Stand-in for the Tencent IM SDK's TIMRefreshListener: local data is in step with the server after login.
package com.tencent.imsdk;

public interface TIMRefreshListener {
	void onRefresh();
}
