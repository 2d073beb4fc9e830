/*
 * Builds a GET for the home page data on the fallback host, with ETag use switched on. Two
 * constructor flags tune the timeout and caching, which are carried by the overrides of
 * getTimeout, getCacheTtl and isNoCache.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 首页接口
 *
 */

public class HomePageInfoTask extends FallbackHostRequest {
    private boolean longTimeout;
    private boolean cacheDisabled;

    public HomePageInfoTask(boolean longTimeout, boolean cacheDisabled){
        this.longTimeout = longTimeout;
        this.cacheDisabled = cacheDisabled;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        return result;
    }
    
    @Override
    protected int getTimeout() {
        // With longTimeout set, the value 120000 replaces the inherited timeout; otherwise the
        // parent's value is kept.
        if(longTimeout){
            return 120000;
        }
        return super.getTimeout();
    }

    @Override
    protected int getCacheTtl() {
        // When cacheDisabled is set, the TTL is 0 and isNoCache also returns true. Otherwise
        // entries live for 10*1000, noted in the code as ten seconds.
        if(cacheDisabled){
            return 0;
        }else{
            return 10*1000; // 10sec
        }
    }

    @Override
    protected boolean isNoCache() {
        return cacheDisabled;
    }

    @Override
    protected boolean useEtag() {
        return true;
    }

    @Override
    public String getPath() {
        return "/home/getHomePageInfoAmend.htm";
    }
}
