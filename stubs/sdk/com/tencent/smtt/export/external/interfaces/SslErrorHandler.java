// Stand-in for the X5 engine's SslErrorHandler (the X5 SDK calls Tencent's servers at start-up): cancels the load on the
// framework's SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
	void cancel();
}
