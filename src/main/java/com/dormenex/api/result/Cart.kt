package com.dormenex.api.result

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

// 购物车完整信息
data class Cart(
    @JSONField(name = "departmentId")
    var departmentId: Int,
    @JSONField(name = "departmentName")
    var departmentName: String?,
    @JSONField(name = "totalPrice")
    var totalPrice: Long,
    @JSONField(name = "savePrice")
    var savePrice: Int,
    @JSONField(name = "preventToast")
    var preventToast: String?,
    @JSONField(name = "items")
    var items: List<Items>?,
    @JSONField(name = "giftCollections")
    var giftCollections: List<String>?
) : Serializable
