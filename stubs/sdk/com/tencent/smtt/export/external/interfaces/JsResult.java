// Stand-in for the X5 engine's JsResult (the X5 SDK calls Tencent's servers at start-up): answers a page's alert on the
// framework's JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
	void confirm();
}
