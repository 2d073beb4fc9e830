/*
 * Sends a GET to the activity-and-price endpoint on the wap host with a product id list and a club
 * value, both passed through as given. The static joinProIds helper builds that comma-separated id
 * list from product entries, so its output can go straight into the constructor.
 */
package com.dormenex.api.request;

import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.http.task.IHttpTask;

import java.util.List;

/**
 * <活动和价格>
 *
 */

public class ActivityPriceTask extends WapHostRequest {

    private String proIds;
    private String selectedClub;

    public ActivityPriceTask(String proIds, String selectedClub) {
        this.proIds = proIds;
        this.selectedClub = selectedClub;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        result.params.put("proIds", proIds);
        result.params.put("selectedClub", selectedClub);
        return result;
    }

    /**
     * Joins each non-null product's mProId with commas. For example, ids 12 and 34 first build
     * "12,34,", and the trailing comma is then removed to give "12,34". Returns null for a null or
     * empty list, or when every entry is null.
     */
    public static String joinProIds(List<ProductListInfoResult.ProductInfo> products) {
        if (products == null || products.isEmpty()) {
            // nothing to join
            return null;
        }
        StringBuffer indentation = new StringBuffer();
        for (ProductListInfoResult.ProductInfo product : products) {
            if (product == null) {
                continue;
            }
            indentation.append(product.mProId).append(",");
        }
        int lastIndexOf = indentation.lastIndexOf(",");
        if (lastIndexOf > -1) {
            return lastIndexOf > -1 ? indentation.deleteCharAt(lastIndexOf).toString() : indentation.toString();
        }
        return null;

    }

    @Override
    public String getPath() {
        return "/act/getActivityAndPriceByProIds.htm";
    }
}
