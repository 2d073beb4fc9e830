/*
 * Builds a POST that adds products to the shopping cart. It chooses the group-add path when
 * groupAdd is set, and copies into the request parameters only those ProductPrepareParameter
 * fields that carry a value.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.http.task.IHttpTask;

/**
 * 将商品加入购物车
 */
public class AddToCartRequest extends BackupHostRequest {

	private ProductPrepareParameter productPrepareParameter;

	private boolean groupAdd;

	/**
	 * Leaves groupAdd false, so getPath returns the plain add path.
	 */
	public AddToCartRequest(ProductPrepareParameter productPrepareParameter) {
		this.productPrepareParameter = productPrepareParameter;
	}

	/**
	 * groupAdd 为 true 时使用组合加入购物车接口
	 */
	public AddToCartRequest(ProductPrepareParameter productPrepareParameter, boolean groupAdd) {
		this.productPrepareParameter = productPrepareParameter;
		this.groupAdd = groupAdd;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_POST;
		config.cacheEnabled = false;

		// With a null parameter object the request goes out with none of the product parameters.
		if (productPrepareParameter != null) {

			// productIds and productNums are sent together or not at all, and only when the
			// product list has at least one entry.
			if (productPrepareParameter.mProductList != null &&
					productPrepareParameter.mProductList.isEmpty() == false) {
				config.params.put("productIds", ProductPrepareParameter.getProductIds(
						productPrepareParameter.mProductList));
				config.params.put("productNums", ProductPrepareParameter.getProductNums(
						productPrepareParameter.mProductList));
			}
			// Zero or negative promotion ids and steps count as absent and are not sent; for
			// example, mPromotionId 12 is sent as "12".
			if (productPrepareParameter.mPromotionId > 0) {
				config.params.put("promotionId",
						String.valueOf(productPrepareParameter.mPromotionId));
			}
			if (!TextUtils.isEmpty(productPrepareParameter.mParentSkuId)) {
				config.params.put("parentSkuId", productPrepareParameter.mParentSkuId);
			}
			if (!TextUtils.isEmpty(productPrepareParameter.mOldSkuId)) {
				config.params.put("oldSkuId", productPrepareParameter.mOldSkuId);
			}
			if (productPrepareParameter.mStep > 0) {
				config.params.put("step", String.valueOf(productPrepareParameter.mStep));
			}
		}

		return config;
	}

	@Override
	public String getPath() {
		return groupAdd ? "/shoppingcart/groupAdd.htm" : "/shoppingcart/add.htm";
	}
}
