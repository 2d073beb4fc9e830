// Stand-in for the X5 engine's ValueCallback (the X5 SDK calls Tencent's servers at start-up): the answer a page's
// chooser waits for.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
	void onReceiveValue(T value);
}
