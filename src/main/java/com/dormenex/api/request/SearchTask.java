/*
 * Runs a community search by GET. The keyword is always sent, while a positive tabId adds tab and
 * page parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 社区搜索</b><br>
 */
public class SearchTask extends DefaultHostRequest {
    
    /** 搜索关键字 */
    public String keywords;
    /** 搜索tab的Id，大于0时才带上tabId和pageIndex */
    public int tabId = 0;
    /** 当前页 */
    public int pageIndex;
    
    /**
     * Leaves tabId and pageIndex at 0, so only keywords is sent.
     */
    public SearchTask(String keywords) {
        
        this.keywords = keywords;
    }
    
    public SearchTask(String keywords, int pageIndex, int tabId) {
        
        this.keywords = keywords;
        this.pageIndex = pageIndex;
        this.tabId = tabId;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        responseBean.params.put("keywords", keywords);
        // Paging is tied to the tab: with a tabId of 0 or below, pageIndex is not sent even if
        // set. For example, new SearchTask("x", 2, 5) sends keywords, tabId 5 and pageIndex 2.
        if (tabId > 0) {
            responseBean.params.put("tabId", String.valueOf(tabId));
            responseBean.params.put("pageIndex", String.valueOf(pageIndex));
        }
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/search.htm";
    }
}
