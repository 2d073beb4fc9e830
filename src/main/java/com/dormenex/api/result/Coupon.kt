package com.dormenex.api.result

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

// 优惠券详细信息
data class Coupon(
    @JSONField(name = "couponCode")
    var couponCode: String?,
    @JSONField(name = "couponName")
    var couponName: String?,
    @JSONField(name = "faceValue")
    var faceValue: String?,
    @JSONField(name = "minSpending")
    var minSpending: String?,
    @JSONField(name = "conditionEnough")
    var conditionEnough: Boolean,
    @JSONField(name = "period")
    var period: String?,
    @JSONField(name = "description")
    var description: String?
) : Serializable
