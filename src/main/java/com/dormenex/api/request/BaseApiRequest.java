/*
 * Builds and sends one API request on a background thread. Subclasses supply the HTTP client, the
 * request config (URL, method, own params), a callback wrapper and the host and path. execute()
 * builds the config, sets the timeouts, merges the common device, session and city parameters,
 * removes empty values, logs the request with the token masked and wraps the callback. It then
 * asks notifyListener whether the request is already handled; only if it is not does it record
 * requestTime and send the request. The last HTTP client created is kept so that cancel() can stop
 * it.
 */
package com.dormenex.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.dormenex.api.ApiRequest;
import com.dormenex.api.cache.CacheStore;
import com.dormenex.api.cache.ETagStore;
import com.dormenex.api.net.BooleanCallback;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.DeviceIdHelper;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.MonitorHelper;
import com.dormenex.http.request.HttpRequester;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.http.task.callback.CallbackTask;
import com.dormenex.log.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseApiRequest<T> implements ApiRequest<T> {

    /**
     * Shared by every request and subclass; each execute() call and each cache check in a subclass
     * runs as a task on this pool.
     */
    protected static final ExecutorService executor = Executors.newCachedThreadPool();

    protected abstract HttpRequester createHttpClient();

    protected abstract IHttpTask.RequestConfig createTaskInfo();

    protected abstract TaskCallback<T> attachCallback(TaskCallback<T> callback);

    /**
     * 构建请求参数
     * 
     * @param params 请求参数
     * @return 返回对应请求参数
     */
    protected Map<String, String> buildParams(Map<String, String> params) {
        // A TreeMap keeps the keys sorted, so the query string that buildUrl builds from these
        // params always lists them in the same order.
        Map<String, String> defaults = new TreeMap<String, String>();

        // 添加公共参数
        defaults.put("appVersion", DeviceInfo.getVersionName());
        defaults.put("deviceType", "ANDROID");
        defaults.put("cpsId", DeviceInfo.getChannel());
        defaults.put("deviceIdentify", DeviceIdHelper.getDeviceId2());
        defaults.put("deviceTypeExtra", DeviceIdHelper.getPlaceholderId());
        defaults.put("appKey", DeviceInfo.getUtdid());
        defaults.put("token", DeviceInfo.getUserToken());
        defaults.put("areaId", String.valueOf(DeviceInfo.resolvePlatformId()));
        defaults.put("sysVersion", DeviceInfo.getOsVersion());
        defaults.put("screenReslolution", DeviceInfo.getScreenSize());
        defaults.put("equipmentType", DeviceInfo.getDeviceModel());

        // 添加pushToken
        if (!TextUtils.isEmpty(CommonUtils.buildSelectedValues())) {
            defaults.put("pushToken", CommonUtils.buildSelectedValues());
        }

        if (!TextUtils.isEmpty(CommonUtils.buildSelectedIndexes())) {
            defaults.put("channelCode", CommonUtils.buildSelectedIndexes());
        }

        // 是否支持webp 1=支持 2=不支持
        defaults.put("supportWebp", isSupportWebp() && DeviceInfo.isWebpSupported() ? "1" : "2");

        defaults.put("netEnv", DeviceInfo.getNetworkType());

        // 添加etag
        if (useEtag() && !isNoCache()) {
            // The etag is sent only by requests that override useEtag() to return true and do not
            // turn caching off through isNoCache().
            defaults.put("etag", getEtag());
        }

        // 添加城市相关参数
        defaults.put("cityCode", UserSession.getCityCode());
        defaults.put("lng", UserSession.getLng());
        defaults.put("lat", UserSession.getLat());

        defaults.put("xlsAddressId", UserSession2.getXlsAddressId());

        // Zero means no department is set, and then the key is left out.
        if (UserSession.getDepartmentId() != 0) {
            defaults.put("departmentId", String.valueOf(UserSession.getDepartmentId()));
        }

        // 再把额外的参数填进去，如果params中有与默认参数同key的参数，会覆盖掉默认参数
        defaults.putAll(params);

        return defaults;
    }

    /**
     * A request that carries an etag but has no cached body under its URL loses the etag, so the
     * server will not answer 304 when there is no cached body to fall back on.
     */
    private void removeStaleEtag(Context ctx, Map<String, String> params) {
        if (TextUtils.isEmpty(params.get("etag")))
            return;

        String body = CacheStore.get(ctx, getUrl());
        if (TextUtils.isEmpty(body)) {
            params.remove("etag");
        }
    }

    private static boolean isSupportWebp() {
        ConfigResult.JXConfigInfo config = ConfigManager.getConfig().mSupportWebp;
        // A missing WebP config entry counts as enabled.
        return config == null || config.isEnable();
    }

    /**
     * Removes, in place, every entry whose value is null or empty and returns the same map; a null
     * map is returned as null.
     */
    private static Map<String, String> removeEmptyValues(Map<String, String> params) {
        if (params == null) {
            return null;
        }

        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> mapEntry = iter.next();
            if (TextUtils.isEmpty(mapEntry.getValue())) {
                iter.remove();
            }
        }
        return params;
    }

    @Override
    public void execute(final Context ctx, final TaskCallback<T> callback) {
        execute(ctx, callback, false);
    }

    @Override
    public void execute(final Context ctx, final TaskCallback<T> callback,
            final boolean useCachePolicy) {
        // All the work runs on the shared pool, so the caller's thread never blocks, and the
        // callback is invoked from a background thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Each execute() replaces the stored client, so cancel() only reaches the most
                // recent request.
                httpClient = createHttpClient();
                // 构建http请求参数
                IHttpTask.RequestConfig taskInfo = createTaskInfo();

                // The same value, 120000 ms by default, is used for both the connect and the read
                // timeout.
                taskInfo.connectTimeout = getTimeout();
                taskInfo.readTimeout = getTimeout();
                // Common parameters are merged and a stale etag is removed only when the config's
                // retryEnabled flag is set.
                if (taskInfo.retryEnabled) {
                    taskInfo.params = buildParams(taskInfo.params);
                    removeStaleEtag(ctx, taskInfo.params);
                }

                // Empty values are removed only when the config's logEnabled flag is set;
                // otherwise the params are kept as they are.
                taskInfo.params = taskInfo.logEnabled ? removeEmptyValues(taskInfo.params) : taskInfo.params;

                // 打印log
                logRequest(taskInfo);

                // 添加监听器
                final TaskCallback<T> taskCallback = attachCallback(callback);

                final IHttpTask httpTask = new CallbackTask<T>(taskInfo, taskCallback);

                // With this class's default notifyListener the answer is always false and the
                // request is sent at once; a subclass may answer true to skip the network.
                notifyListener(ctx, new BooleanCallback() {
                    @Override
                    public void onCompleted(boolean handled) {
                        if (!handled) {
                            // Recorded just before sending, so a subclass can measure the elapsed
                            // time when the response arrives.
                            requestTime = System.currentTimeMillis();
                            httpClient.execute(ctx, httpTask);
                        }
                    }
                });
            }
        });
    }

    private String getEtag() {
        return ETagStore.get(AppContext.getContext(), getUrl());
    }

    /**
     * Builds a fresh config and turns it into a URL with only the subclass's own params, not the
     * common ones; subclasses use this URL as the cache key.
     */
    protected String getUrl() {
        IHttpTask.RequestConfig taskInfo = createTaskInfo();
        return buildUrl(taskInfo.url, taskInfo.params);
    }

    private void logRequest(IHttpTask.RequestConfig taskInfo) {
        // A GET is logged as its full URL; any other method logs the bare URL and then the form
        // params as JSON, with the token value replaced by "***" in a copy.
        if (taskInfo.method == IHttpTask.HttpMethod.METHOD_GET) {
            MonitorHelper.writeLog(hideToken(buildUrl(taskInfo.url, taskInfo.params)));
        } else {
            MonitorHelper.writeLog(taskInfo.url);
            if (taskInfo.params.size() > 0) {
                // 日志中不输出token
                Map<String, String> form = new LinkedHashMap<String, String>(taskInfo.params);
                if (form.containsKey("token")) {
                    form.put("token", "***");
                }
                MonitorHelper.writeLog(taskInfo.url + " >>>>>>> form=" + JsonUtils.toJsonString(form));
            }
        }
    }

    // 隐藏url中的token参数值
    private static String hideToken(String url) {
        // Replaces the value of a token parameter that follows "?" or "&": "h?a=1&token=abc&b=2"
        // becomes "h?a=1&token=***&b=2".
        return url == null ? null : url.replaceAll("(?<=[?&])token=[^&]*", "token=***");
    }

    /**
     * Default hook: reports "not handled" right away, so execute() sends the request. Subclasses
     * can override it to answer from somewhere else first.
     */
    protected void notifyListener(final Context ctx, BooleanCallback listener) {
        if (listener != null) {
            listener.onCompleted(false);
        }
    }

    protected boolean useEtag() {
        return false;
    }

    protected int getRetryCount() {
        return 0;
    }

    protected int getTimeout() {
        // Two minutes, in milliseconds: 2 * 60 * 1000 = 120000.
        return 2 * 60 * 1000;
    }

    public abstract String getHost();

    public abstract String getPath();

    protected int getCacheTtl() {
        return 0;
    }

    protected boolean isNoCache() {
        return false;
    }

    protected long requestTime;

    @Override
    public void cancel() {
        // If no execute() has run yet, the client is null; the exception that causes is caught and
        // logged.
        try {
            httpClient.cancel();
        } catch (Exception e) {
            Logger.error("API", Logger.getStackTrace(e));
        }
    }

    public String getFullUrl() {
        return getHost() + getPath();
    }

    protected boolean shouldCache() {
        return createTaskInfo().cacheEnabled;
    }

    private HttpRequester httpClient;

    /**
     * Returns baseUrl unchanged when it is empty or there are no params. Otherwise it appends
     * "?key=value&" for each entry and then drops the last "&": base "h/p" with {a=1, b=2} gives
     * "h/p?a=1&b=2".
     */
    protected static String buildUrl(String baseUrl, Map<String, String> params) {
        if (TextUtils.isEmpty(baseUrl) || params == null || params.size() <= 0) {
            Logger.debug("HTTP", baseUrl);
            return baseUrl;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("?");

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        int index = sb.lastIndexOf("&");
        if (index >= 0) {
            sb.deleteCharAt(index);
        }

        String url = sb.toString();
        // The URL is logged with the token hidden, but the value returned keeps the real token.
        Logger.debug("HTTP", hideToken(url));
        return url;
    }

}
