// Stand-in for the X5 engine's SslError (the X5 SDK calls Tencent's servers at start-up): the certificate error of a
// load; the app only cancels the load.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
