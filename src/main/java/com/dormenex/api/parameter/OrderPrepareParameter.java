/*
 * Order-preparation request bean whose public fields fastjson writes under the keys named in their
 * JSONField annotations. Product lines go in the nested OrdeParameter, sent as productInfo, which
 * holds a normalList of ProductParameter id and quantity pairs.
 */
package com.dormenex.api.parameter;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderPrepareParameter {
	/**
	 * The field name differs from its JSON key: it is sent as stockoutGifts.
	 */
	@JSONField(name = "stockoutGifts")
	public String stockoutGiftIds;

	public static class ProductParameter {
		@JSONField(name = "buyNum")
		public int mBuyNum;

		@JSONField(name = "productId")
		public int mProductId;
	}

	/**
	 * Bundles a package, promotion or exchange code with its own productList of ProductParameter
	 * entries.
	 */
	public static class ProductInfoParameter {
		@JSONField(name = "buyNum")
		public int mBuyNum;

		@JSONField(name = "exchangeCode")
		public String mExchangeCode;

		@JSONField(name = "packageId")
		public String mPackageId;

		@JSONField(name = "packageNum")
		public int mPackageNum;

		@JSONField(name = "productList")
		public List<ProductParameter> mProductList;

		@JSONField(name = "promotionId")
		public int mPromotionId;

		@JSONField(name = "promotionType")
		public String mPromotionType;
		
	}

	public static class OrdeParameter {
		
		@JSONField(name = "normalList")
		public List<ProductParameter> mNormalInfoList;
	}

	@JSONField(name = "addressId")
	public int mAddressId;

	@JSONField(name = "couponId")
	public String mCouponId;

	@JSONField(name = "deliveryId")
	public int mDeliveryId;

	/**
	 * Several int flags here default to -1 rather than 0, so an untouched flag can be told apart
	 * from an explicit 0.
	 */
	@JSONField(name = "invKind")
	public int mInvKind = -1;

	@JSONField(name = "invMoblie")
	public String mInvMoblie;

	@JSONField(name = "invTitle")
	public String mInvoiceTitle;

	@JSONField(name = "mobile")
	public String mMobile;

	@JSONField(name = "payPassWd")
	public String mPayPassword;
	
	@JSONField(name = "payType")
	public int mPayType;

	@JSONField(name = "productId")
	public String mProductId;

	@JSONField(name = "toUseAllowance")
	public int mToUseAllowance = -1;

	@JSONField(name = "toUseCoupon")
	public int mToUseCoupon = -1;

	@JSONField(name = "userLeaveMessage")
	public String mUserLeaveMessage;
	
	@JSONField(name = "productInfo")
	public OrdeParameter mOrdeParameter;
	
	/**
	 * Private with no accessor in this class; ResultParser.verify, which reads only public fields,
	 * skips it.
	 */
	@JSONField(name = "totalPrice")
	private double mTotalPrice;
	
	@JSONField(name = "isGiftOrder")
	public int mIsGiftOrder = -1;
	
	@JSONField(name = "invContent")
	public String mInvoiceContent;
	
	@JSONField(name = "isBuyImmediately")
	public int mIsBuyImmediately = -1;
	
	@JSONField(name = "buyNum")
	public String buyNum;
	
	@JSONField(name = "toUseCashBack")
	public int mToUseCashBack;
	
	/**
	 * The pre-sale flag is a string that defaults to "0", unlike the int flags above.
	 */
	@JSONField(name = "isPresell")
	public String isPreSell = "0";
	
	@JSONField(name = "preSellProduct")
	public String preSellProduct;
	
	@Deprecated
	@JSONField(name = "payPrice")
	public double mPayPrice;
	
	@JSONField(name = "invType")
	public int mInvType = -1;
	
	@JSONField(name = "invMobile")
	public String mInvMobile;
	
	@JSONField(name = "taxpayerId")
	public String mInvoiceTaxpayerId;
}
