/*
 * Builds product-detail request parameters from a list of product id and quantity pairs. Entries
 * are appended through addProduct, either directly or by the two static builders, which turn
 * self-select or exchange-goods results into a fresh parameter. The static getProductIds and
 * getProductNums join a list's ids or quantities into comma-separated strings.
 */
package com.dormenex.api.parameter;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.api.result.CartLetYouSelectResult;
import com.dormenex.api.result.PromotionPresentResult;

import java.util.ArrayList;
import java.util.List;

public class ProductPrepareParameter {
	
	/**
	 * Quantity used for every product that getPromotionExchangeGoods adds.
	 */
	public static final int DEFAULT_NUM = 1;
	
	@JSONField(name = "step")
	public int mStep;
	
	@JSONField(name = "oldSkuId")
	public String mOldSkuId;
	
	@JSONField(name = "parentSkuId")
	public String mParentSkuId;
	
	@JSONField(name = "promotionId")
	public int mPromotionId;
	
	@JSONField(name = "productIds")
	public String mProductIds;
	
	@JSONField(name = "productNums")
	public String mProductNums;
	
	/**
	 * Created eagerly so that addProduct can append without a null check.
	 */
	@JSONField(name = "productList")
	public List<Product> mProductList = new ArrayList<Product>();
	
	
	public ProductPrepareParameter(){}
	
	public ProductPrepareParameter(int promotionId){
		this.mPromotionId = promotionId;
	}
	
	public static class Product {
		@JSONField(name = "productId")
		public int mProductId;
		@JSONField(name = "productNum")
		public int mProductNum;
		public Product(){}
		public Product(int productId, int productNum){
			this.mProductId = productId;
			this.mProductNum = productNum;
		}
		/**
		 * 获取默认的商品
		 */
		public static Product getDefaultProduct(int productId, int productNum){
			return new Product(productId, productNum);
		}
	}
	
	/**
	 * 将商品ID以逗号拼接，格式为：1,2 ...
	 */
	public static String getProductIds(List<Product> products){
		// Appends "id," for each non-null product, then deletes the last comma; e.g. ids 3 and 7
		// give "3,7," and then "3,7". A null or empty list, or one holding only nulls, yields an
		// empty string.
		StringBuffer productIds = new StringBuffer();
		if(products != null && !products.isEmpty()){
			for (int i = 0; i < products.size(); i++) {
				Product product = products.get(i);
				if(product != null){
					productIds.append(product.mProductId + ",");
				}
			}
		}
		// Numbers never contain commas, so the last comma is always the trailing separator.
		int lastIndex = productIds.lastIndexOf(",");
		if(lastIndex >= 0){
			productIds.deleteCharAt(lastIndex);
		}
		return productIds.toString();
	}
	
	/**
	 * 将商品数量以逗号拼接，格式为：1,2 ...
	 */
	public static String getProductNums(List<Product> products){
		// Same joining as getProductIds, applied to mProductNum; e.g. quantities 2 and 1 give
		// "2,1".
		StringBuffer productNums = new StringBuffer();
		if(products != null && !products.isEmpty()){
			for (int i = 0; i < products.size(); i++) {
				Product product = products.get(i);
				if(product != null){
					productNums.append(product.mProductNum + ",");
				}
			}
		}
		int lastIndex = productNums.lastIndexOf(",");
		if(lastIndex >= 0){
			productNums.deleteCharAt(lastIndex);
		}
		return productNums.toString();
	}
	
	/**
	 * 添加商品
	 */
	public void addProduct(final int productId, final int productNum){
		mProductList.add(Product.getDefaultProduct(productId, productNum));
	}
	
	/**
	 * 通过自选商品结果，构建自选促销商品详情请求参数模型
	 */
	public static ProductPrepareParameter getPromotionLetYouSelect(final List<CartLetYouSelectResult.ProductBean> bodyList){
		ProductPrepareParameter parameter = new ProductPrepareParameter();
		// Null or empty input returns a parameter with an empty product list; null beans are
		// skipped, and every other bean keeps its own quantity.
		if(bodyList != null && !bodyList.isEmpty()){
			for (CartLetYouSelectResult.ProductBean productBean : bodyList) {
				if(productBean != null){
					parameter.addProduct(productBean.mProductId, productBean.mProductNum);
				}
			}
		}
		return parameter;
	}
	
	/**
	 * 通过换购商品结果，构建换购促销商品详情请求参数模型
	 */
	public static ProductPrepareParameter getPromotionExchangeGoods(final List<PromotionPresentResult.ProductBean> bodyList){
		ProductPrepareParameter parameter = new ProductPrepareParameter();
		if(bodyList != null && !bodyList.isEmpty()){
			for (PromotionPresentResult.ProductBean productBean : bodyList) {
				if(productBean != null){
					// mStep is overwritten by each non-null bean, so the last one's step wins.
					parameter.mStep = productBean.mStep;
					parameter.addProduct(productBean.mProductId, DEFAULT_NUM);
				}
			}
		}
		return parameter;
	}
	
	public void setSkuId(String skuId) {
		this.mOldSkuId = skuId;
	}
	
	public void setSkuFatherId(String skuFatherId) {
		this.mParentSkuId = skuFatherId;
	}
	
	public void setPromotionId(int promotionId) {
		mPromotionId = promotionId;
	}
}
