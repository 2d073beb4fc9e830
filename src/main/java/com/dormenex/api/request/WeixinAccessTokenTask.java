/*
 * Exchanges an authorization code for an access token by calling an external OAuth endpoint
 * directly, outside the host-based request classes. The two-argument execute builds a JSON
 * requester, fills a GET config with app id, secret, code and grant type, and hands the config,
 * wrapped with the caller's callback, to that requester.
 */
package com.dormenex.api.request;

import android.content.Context;

import com.dormenex.api.ApiRequest;
import com.dormenex.http.request.HttpRequester;
import com.dormenex.http.request.okhttp.OkHttpRequesterFactory;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.http.task.callback.CallbackTask;

/**
 * description 获取微信AccessToken
 */
public class WeixinAccessTokenTask implements ApiRequest<String> {

    private String appId;
    private String secret;
    private String code;
    private String grantType;

    public WeixinAccessTokenTask(String appId, String secret, String code, String grantType){
        this.appId = appId;
        this.secret = secret;
        this.code = code;
        this.grantType = grantType;
    }

    /**
     * A new factory and a new requester are created on every call, so nothing is shared between
     * executions.
     */
    private HttpRequester createHttpClient() {
        return new OkHttpRequesterFactory().createJsonRequester();
    }

    private IHttpTask.RequestConfig buildTokenRequest() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        // The URL is absolute and fixed, so no getFullUrl or getPath is involved. The parameter
        // keys are written as appid and grant_type, not as the field names.
        config.url = "https://api.weixin.qq.com/sns/oauth2/access_token";
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;

        config.params.put("appid", appId);
        config.params.put("secret", secret);
        config.params.put("code", code);
        config.params.put("grant_type", grantType);
        return config;
    }

    @Override
    public void execute(Context context, TaskCallback<String> callback) {
        HttpRequester httpClient = createHttpClient();
        IHttpTask.RequestConfig config = buildTokenRequest();
        httpClient.execute(context, new CallbackTask(config, callback));
    }

    @Override
    public void cancel() {

    }

    @Override
    public void execute(Context context, TaskCallback<String> callback, boolean useCache) {

    }
}
