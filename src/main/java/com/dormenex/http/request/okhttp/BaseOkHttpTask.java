/*
 * Lazily builds one OkHttpClient in a static field that every subclass shares, so all requests go
 * through the same connection pool. prepare() must run before a subclass uses httpClient. Only the
 * first prepare() call's getTimeout() value is applied, because later calls find the client
 * already built.
 */
package com.dormenex.http.request.okhttp;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public abstract class BaseOkHttpTask extends BaseUrlRequester {
    /**
     * volatile makes the double-checked locking in prepare() safe: a thread that sees a non-null
     * value also sees a fully built client.
     */
    protected static volatile OkHttpClient httpClient;

    @Override
    protected void prepare(Context context) throws Exception {
        if (null == httpClient) {
            synchronized (BaseOkHttpTask.class) {
                // Checked again under the class lock so that two threads passing the outer check
                // together build only one client.
                if (null == httpClient) {
                    // one shared client; all three timeouts use getTimeout()
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                            .writeTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                            .readTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                            .connectionPool(new ConnectionPool(2, 120, TimeUnit.SECONDS))
                            .build();
                }
            }
        }
    }
}
