/*
 * Builds a GET request for the exchange endpoint that carries three integers, each sent as a
 * decimal string. cacheEnabled is left at the RequestConfig default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 商品兑换
 *
 */
public class Exchange extends SecureHostRequest {

    private int gId;
    private int exchangeNum;
    private int requireNubs;

    public Exchange(int gId, int exchangeNum, int requireNubs) {

        this.gId = gId;
        this.exchangeNum = exchangeNum;
        this.requireNubs = requireNubs;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // No range check happens here, so zero or negative values are sent as given; exchangeNum 0
        // goes out as "0".
        taskInfo.params.put("gId", String.valueOf(gId));
        taskInfo.params.put("exchangeNum", String.valueOf(exchangeNum));
        taskInfo.params.put("requireNubs", String.valueOf(requireNubs));

        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/memberChannel/exchange.htm";
    }
}
