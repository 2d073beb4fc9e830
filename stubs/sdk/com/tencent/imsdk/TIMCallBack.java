// Stand-in for the Tencent IM SDK's TIMCallBack: the outcome of a call that returns no value.
package com.tencent.imsdk;

public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
