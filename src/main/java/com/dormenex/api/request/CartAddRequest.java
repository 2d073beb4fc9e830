/*
 * Builds an uncached GET that adds a quantity of one product to the cart, tagging every call with
 * the fixed pageClass "DETAIL".
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class CartAddRequest extends BaseHostRequest {
    private String productId;
    private String optDepartmentId;
    private int num;

    public CartAddRequest(String productId, String optDepartmentId, int num) {
        this.productId = productId;
        this.optDepartmentId = optDepartmentId;
        this.num = num;
    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.cacheEnabled = false;
        requestConfig.params.put("productId", productId);
        // optDepartmentId is sent only when non-empty; TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(optDepartmentId)) {
            requestConfig.params.put("optDepartmentId", optDepartmentId);
        }
        requestConfig.params.put("pageClass", "DETAIL");
        // num is not range-checked; 0 or a negative count is sent as its decimal text, e.g. -1 as
        // "-1".
        requestConfig.params.put("num", String.valueOf(num));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/cart/add";
    }
}
