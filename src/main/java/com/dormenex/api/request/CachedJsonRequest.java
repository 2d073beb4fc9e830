/*
 * Adds a local response cache to the base request and delivers JSONObject results. Before each
 * request it reads the cached body for the request URL. It passes that body on as progress, and it
 * answers from the cache without the network when the cache is still fresh, or when caching is on
 * and the device is offline. Fresh responses are passed on and then stored with their etag and
 * save time. A 304 reply is answered with the cached body, and its save time is renewed. The
 * caller's callback is kept in a field and reached through an internal wrapper, and a response
 * that the parser marks as an expired token logs the user out instead of being delivered.
 */
package com.dormenex.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.dormenex.api.cache.CacheStore;
import com.dormenex.api.cache.CacheTimeStore;
import com.dormenex.api.cache.ETagStore;
import com.dormenex.api.net.BooleanCallback;
import com.dormenex.api.net.ResultParser;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.MonitorHelper;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.http.request.HttpRequester;
import com.dormenex.http.request.okhttp.OkHttpRequesterFactory;
import com.dormenex.http.task.TaskCallback;
import com.elderio.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public abstract class CachedJsonRequest extends BaseApiRequest<JSONObject> {

    @Override
    protected final HttpRequester createHttpClient() {
        // Every subclass uses this requester from the OkHttp factory; the method is final and
        // cannot be replaced.
        return new OkHttpRequesterFactory().createUploadRequester();
    }

    private TaskCallback<JSONObject> callback;

    @Override
    protected final TaskCallback<JSONObject> attachCallback(TaskCallback<JSONObject> callback) {
        // When the caller gives no callback, null is returned and the stored callback is left as
        // it was.
        if (callback == null) {
            return null;
        }
        this.callback = callback;
        // The network layer talks to the internal wrapper, which then feeds
        // handleResult/handleError and, through them, the stored caller callback.
        return jsonCallback;
    }

    @Override
    protected final void notifyListener(final Context ctx, BooleanCallback callback) {
        // Runs on the shared pool because it reads the cache stores before deciding; the answer
        // given to callback decides whether execute() sends the request.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 投递缓存数据
                String body = CacheStore.get(ctx, getUrl());
                if (!TextUtils.isEmpty(body)) {
                    try {
                        // Any cached body is sent as progress first, even when it is stale, so the
                        // caller can show it while fresh data loads; a body that does not parse is
                        // ignored.
                        deliverResult(new JSONObject(body));
                    } catch (JSONException e) {
                    }
                }

                // 允许缓存且缓存未过期时直接使用缓存
                if (!isNoCache()
                        && !isCacheExpired()
                        && !TextUtils.isEmpty(body)) {
                    try {
                        handleResult(new JSONObject(body), true);
                        // 有缓存，不从服务器取数据
                        if (callback != null) {
                            callback.onCompleted(true);
                        }
                        return;
                    } catch (JSONException e) {
                    }
                }

                // 无网络
                if (shouldCache() && !NetworkHelper.isNetworkAvailable(ctx)
                        && !TextUtils.isEmpty(body)) {
                    try {
                        handleResult(new JSONObject(body), true);
                        ToastHelper.showResIdShort(R.string.network_lost_message);
                        // 无网络，且有缓存，不从服务器取数据
                        if (callback != null) {
                            callback.onCompleted(true);
                        }
                        return;
                    } catch (JSONException e) {
                    }
                }

                // 需要从服务器取数据
                if (callback != null) {
                    callback.onCompleted(false);
                }
            }
        });
    }

    private void deliverResult(JSONObject body) {
        if (callback != null) {
            callback.notifyProgress(body);
        }
    }

    /**
     * The wrapper handed to the network layer; a fresh body is delivered first and then cached,
     * and errors go to handleError.
     */
    private TaskCallback<JSONObject> jsonCallback = new TaskCallback<JSONObject>() {
        @Override
        public void onData(JSONObject body) {
            // Elapsed time since execute() recorded requestTime: sent at 1000 and received at 1800
            // gives 800 ms.
            long timeout = System.currentTimeMillis() - requestTime;
            MonitorHelper.reportApiTimeout(requestTime, timeout, getHost(), getPath());
            handleResult(body, false);
            saveToCache(body);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            handleError(errorCode, errorMsg);
        }
    };

    private void handleError(int errorCode, String errorMsg) {
        MonitorHelper.writeLog(getFullUrl()
                + " >>>>>>> errorCode=" + errorCode
                + " errorMsg=" + errorMsg);

        // -1 and 304 are not reported as HTTP errors; any other code is.
        if (errorCode != -1 && errorCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            MonitorHelper.reportHttpError(getHost(), getPath(), String.valueOf(errorCode));
        }

        // 304 Not Modified
        if (jsonCallback != null
                && errorCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            Context ctx = AppContext.getContext();

            String body = CacheStore.get(ctx, getUrl());
            try {
                JSONObject result = new JSONObject(body);
                handleResult(result, true);
                updateCacheTime(result);

            } catch (JSONException e) {
            }
        } else {
            if (callback != null) {
                callback.deliverError(errorCode, errorMsg);
            }
        }
    }

    /**
     * A result that the parser marks as an expired token logs the user out and is not delivered;
     * parse failures are ignored, and the body is still delivered.
     */
    private void handleResult(JSONObject body, boolean fromCache) {
        if (callback != null) {
            try {
                RootResult rootResult = ResultParser.parseResult(body);
                if (RootResult.isTokenDated(rootResult)) {
                    UserSession.logoutWithError(rootResult);
                    return;
                }
            } catch (Exception e) {
            }

            MonitorHelper.writeLog(getFullUrl() + " >>>>>>> result=" + body);
            callback.deliverResult(body, fromCache);
        }
    }

    /**
     * The body, the etag parsed from it and the current time are all stored under the same URL
     * key; isCacheExpired and the next request's etag read them back.
     */
    private void saveToCache(final JSONObject body) {
        Context ctx = AppContext.getContext();
        if (body != null) {
            String key = getUrl();
            CacheStore.put(ctx, key, body.toString());
            ETagStore.put(ctx, key, extractEtag(body));
            CacheTimeStore.put(ctx, key, String.valueOf(System.currentTimeMillis()));
        }
    }

    private void updateCacheTime(JSONObject body) {
        Context ctx = AppContext.getContext();
        if (body != null) {
            String key = getUrl();
            CacheTimeStore.put(ctx, key, String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Returns null when the body cannot be parsed into a root result.
     */
    private String extractEtag(JSONObject json) {
        try {
            RootResult rootResult = ResultParser.parseResult(json);
            return rootResult.mETag;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads the stored save time: saved at 1000 ms and checked at 61000 ms with a 60000 ms TTL
     * gives 60000 >= 60000, so the cache counts as expired.
     */
    private boolean isCacheExpired() {
        Context ctx = AppContext.getContext();
        long expiresAt = StringUtils.parseLong(CacheTimeStore.get(ctx, getUrl()));
        long duration = System.currentTimeMillis() - expiresAt;
        return duration >= getCacheTtl();
    }
}
