/*
 * Holds an order response parsed by fastjson: cart, default address, coupon list and business
 * hours, all nullable.
 */
package com.dormenex.api.result

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

data class O2OOrderEntityBak (
		@JSONField(name = "cart") val mCart : Cart?,
		@JSONField(name = "defaultAddress") val mDefaultAddress: O2OAddressEntity.AddressItem?,
		@JSONField(name = "coupons") val mCoupons : List <Coupon>?,
		@JSONField(name = "businessHours") val mBusinessHours : String?
) : Serializable
