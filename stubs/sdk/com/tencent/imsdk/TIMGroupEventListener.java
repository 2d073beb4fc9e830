// Stand-in for the Tencent IM SDK's TIMGroupEventListener: group tips (join, quit, name change ...).
package com.tencent.imsdk;

public interface TIMGroupEventListener {
	void onGroupTipsEvent(TIMGroupTipsElem elem);
}
