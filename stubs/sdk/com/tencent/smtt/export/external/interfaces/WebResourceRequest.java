// Stand-in for the X5 engine's WebResourceRequest (the X5 SDK calls Tencent's servers at start-up): the request an HTTP
// error came with; the app only passes it on.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
}
