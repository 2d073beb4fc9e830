/*
 * Fetches one page of a product's reviews by GET, filtered by a review type. The constructor takes
 * the product id, the page and the type.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：商品评论列表</b><br>
 * 输入： 商品ID : proId
 *        pageIndex : 当前页
 *        pageSize : 每页显示个数 固定为 10
 *        type: 评价类型
 * 
 */
public class EvaluateListTask extends MobileHostRequest {
    
    private int proId;
    private int pageIndex;
    private int type;

    /**
     * No value is checked; all three are sent as given.
     */
    public EvaluateListTask(int proId,int pageIndex,int type) {
        
        this.proId = proId;
        this.pageIndex = pageIndex;
        this.type = type;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = HttpMethod.METHOD_GET;
        config.params.put("proId", String.valueOf(proId));
        config.params.put("pageIndex", String.valueOf(pageIndex));
        // The page size is not configurable and is always sent as 10, so page 3 covers reviews 21
        // to 30 if pages are numbered from 1.
        config.params.put("pageSize", String.valueOf(10));
        config.params.put("type", String.valueOf(type));
        return config;
    }
    
    @Override
    public String getPath() {
        
        return "/product/evaluateList.htm";
    }
}
