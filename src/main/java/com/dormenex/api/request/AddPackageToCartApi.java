/*
 * Describes one POST call: the constructor stores the five values, createTaskInfo turns them into
 * form parameters with caching switched off, and getPath names the endpoint path.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * Puts the chosen products of a package promotion into the cart, quantity times.
 * productIds is a comma-separated list.
 */
public class AddPackageToCartApi extends BackupHostRequest {

    private String productIds;
    private int promotionId;
    private int quantity;
    private String type;
    private int sourceType;

    public AddPackageToCartApi(String productIds, int promotionId, int quantity, String type, int sourceType) {
        this.productIds = productIds;
        this.promotionId = promotionId;
        this.quantity = quantity;
        this.type = type;
        this.sourceType = sourceType;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        // The int fields are sent as decimal text through String.valueOf, e.g. promotionId 15
        // becomes "15"; productIds and type are put as given, so a list such as "101,102" travels
        // as a single parameter.
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;
        config.params.put("productIds", productIds);
        config.params.put("promotionId", String.valueOf(promotionId));
        config.params.put("quantity", String.valueOf(quantity));
        config.params.put("type", type);
        config.params.put("sourceType", String.valueOf(sourceType));
        return config;
    }

    @Override
    public String getPath() {
        return "/shoppingcart/addPackage.htm";
    }
}
