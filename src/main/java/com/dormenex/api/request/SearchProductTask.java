/*
 * Builds a GET to the product search endpoint on the wap host from paging, price range, sort,
 * category, attribute, keyword and topic settings, plus an optional coupon. The two constructors
 * differ only in the coupon id, which stays 0 in the shorter one and is then left out of the
 * request. createTaskInfo sends most values as they are and omits zero optional numbers.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * <搜索商品>
 */

public class SearchProductTask extends WapHostRequest {

    // 每页条数
    private int pageSize;
    // 排序条件（字符串格式）
    private String orderBy;
    // 排序价格开始
    private double startPrice;
    // 排序价格结束
    private double endPrice;
    private String attrsId;
    private int categoryId;
    private String keyword;                     //搜索关键字
    private int pageIndex;                      //页码
    private boolean isTopTopic;                 //是否属于专题
    /**
     * Fixed at 1 and sent with every search; no constructor changes it.
     */
    private int supportSearchCondition = 1;
    private int couponId;

    /**
     * @param pageIndex      页码
     * @param pageSize       每页条数
     * @param startPrice     排序价格开始
     * @param endPrice       排序价格结束
     * @param orderBy        排序条件（字符串格式）
     * @param categoryId     分类id
     * @param attrsId        属性id
     * @param keyword        关键字
     * @param isTopTopic     是否属于专题
     */
    public SearchProductTask(int pageIndex, int pageSize, double startPrice, double endPrice,
                             String orderBy, int categoryId, String attrsId, String keyword,
                             boolean isTopTopic) {
        super();
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.startPrice = startPrice;
        this.endPrice = endPrice;
        this.orderBy = orderBy;
        this.categoryId = categoryId;
        this.attrsId = attrsId;
        this.keyword = keyword;
        this.isTopTopic = isTopTopic;
    }

    /**
     * @param pageIndex      页码
     * @param pageSize       每页条数
     * @param startPrice     排序价格开始
     * @param endPrice       排序价格结束
     * @param orderBy        排序条件（字符串格式）
     * @param categoryId     分类id
     * @param attrsId        属性id
     * @param keyword        关键字
     * @param isTopTopic     是否属于专题
     * @param couponId       优惠券id
     */
    public SearchProductTask(int pageIndex, int pageSize, double startPrice, double endPrice,
                             String orderBy, int categoryId, String attrsId, String keyword,
                             boolean isTopTopic, int couponId) {
        // Repeats the assignments of the shorter constructor rather than calling it, so any new
        // field must be set in both constructors.
        super();
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.startPrice = startPrice;
        this.endPrice = endPrice;
        this.orderBy = orderBy;
        this.categoryId = categoryId;
        this.attrsId = attrsId;
        this.keyword = keyword;
        this.isTopTopic = isTopTopic;
        this.couponId = couponId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;

        result.params.put("pageIndex", String.valueOf(pageIndex));
        result.params.put("pageSize", String.valueOf(pageSize));
        // startPrice is always sent, so 0.0 goes out as "0.0". endPrice is sent only when above 0,
        // so an end price of 0 or below is left out.
        result.params.put("startPrice", String.valueOf(startPrice));
        if (endPrice > 0) {
            result.params.put("endPrice", String.valueOf(endPrice));
        }
        result.params.put("orderBy", orderBy);
        // String.valueOf of an int is never empty, so only categoryId != 0 decides. For example, 0
        // omits the parameter and 15 sends categoryId=15.
        if (!TextUtils.isEmpty(String.valueOf(categoryId)) && categoryId != 0) {
            result.params.put("categoryId", String.valueOf(categoryId));
        }
        // orderBy, attrsId and keyword are put without any emptiness check.
        result.params.put("attrsId", attrsId);
        result.params.put("keyword", keyword);
        // The boolean is sent as "true" or "false".
        result.params.put("isTopTopic", String.valueOf(isTopTopic));
        result.params.put("supportSearchCondition", String.valueOf(supportSearchCondition));
        // The same rule applies as for categoryId: a couponId of 0, the value the shorter
        // constructor leaves, is not sent.
        if (!TextUtils.isEmpty(String.valueOf(couponId)) && couponId != 0) {
            result.params.put("couponId", String.valueOf(couponId));
        }
        return result;
    }

    @Override
    public String getPath() {
        return "/search/searchProduct.htm";
    }
}
