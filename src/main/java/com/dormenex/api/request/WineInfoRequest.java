/*
 * Builds an uncached GET for the details of one wine tied to a cloud wine card, sending the wine
 * id, scan sign, card id and year.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 请求云酒卡酒款详情
 */

public class WineInfoRequest extends SecureHostRequest {


    private String wineId; //酒品id
    private String sign; //二维码识别标记
    private String jxProId; //数码酒证标、云酒卡唯一识别标记id
    private String year;  //年份

    public WineInfoRequest(String wineId, String sign, String jxProId, String year) {
        this.wineId = wineId;
        this.sign = sign;
        this.jxProId = jxProId;
        this.year = year;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;
        // All four values are strings passed through unchanged; nothing here checks for null or
        // empty values.
        config.params.put("wineId", wineId);
        config.params.put("sign", sign);
        config.params.put("jxProId", jxProId);
        config.params.put("year", year);
        return config;
    }

    @Override
    public String getPath() {
        return "/jiukacha/getWineInfo.htm";
    }
}
