/*
 * Builds an uncached GET request for a page of nearby stores. The two constructors fill different
 * fields, one for location and the other for sorting. createTaskInfo sends whatever each one left.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取附近店铺
 *
 */
public class NearStore extends BaseHostRequest{

    private int pageIndex;
    private int orderBy;
    private int sortBy;
    private String cityCode;
    private String lat;
    private String lng;

    /**
     * orderBy and sortBy keep their default of 0 with this constructor, so they are still sent as
     * "0".
     */
    public NearStore(int pageIndex, String cityCode, String lat, String lng) {
        this.pageIndex = pageIndex;
        this.cityCode = cityCode;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * cityCode, lat and lng stay null with this constructor. The location block below is therefore
     * skipped, and only the page and sort values go out.
     */
    public NearStore(int pageIndex, int orderBy, int sortBy) {
        this.pageIndex = pageIndex;
        this.orderBy = orderBy;
        this.sortBy = sortBy;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;
        // The page and both sort values are always sent, whichever constructor was used.
        config.params.put("pageIndex", String.valueOf(pageIndex));
        config.params.put("orderBy", String.valueOf(orderBy));
        config.params.put("sortBy", String.valueOf(sortBy));

        // location is only sent when all three values are present
        if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            config.params.put("cityCode", cityCode);
            config.params.put("lat", lat);
            config.params.put("lng", lng);
        }
        return config;
    }

    @Override
    public String getPath() {
        return "/nearStore";
    }
}
