/*
 * Builds an uncached POST request for a page of a store's products, with optional keyword,
 * category and sort order. The constructor only stores its seven arguments, and createTaskInfo
 * turns them into form parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ListProduct extends BaseHostRequest {

    private int pageNum;
    private int pageSize;
    private String orderBy;
    private String keyword;
    private String categoryId;
    private String categoryName;
    private int departmentId;

    /**
     * 获取店铺所有商品
     *
     * @param departmentId 店铺id, 大于0时才发送
     * @param pageNum 当前页
     * @param pageSize 商品数
     * @param orderBy 排序方式
     * @param keyword 搜索关键字
     * @param categoryId 分类id
     * @param categoryName 分类名
     */
    public ListProduct(int departmentId, int pageNum, int pageSize, String orderBy, String keyword,
                       String categoryId, String categoryName) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.orderBy = orderBy;
        this.keyword = keyword;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.departmentId = departmentId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.cacheEnabled = false;
        config.method = IHttpTask.HttpMethod.METHOD_POST;

        // pageNum and pageSize are sent as decimal text, so page 1 of 20 items gives "1" and "20".
        config.params.put("pageNum", String.valueOf(pageNum));
        config.params.put("pageSize", String.valueOf(pageSize));
        // The four string parameters are put without checks, so a null argument is handed to the
        // map as null rather than being left out.
        config.params.put("orderBy", orderBy);
        config.params.put("keyword", keyword);
        config.params.put("categoryId", categoryId);
        config.params.put("categoryName", categoryName);
        // A departmentId of 0 or less drops the parameter, so ListProduct(0, 1, 20, ...) sends no
        // department at all.
        if (departmentId > 0) {
            config.params.put("departmentId", String.valueOf(departmentId));
        }
        return config;
    }

    @Override
    public String getPath() {
        return "/store/listProduct";
    }
}
