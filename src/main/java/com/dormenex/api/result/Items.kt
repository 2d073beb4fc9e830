package com.dormenex.api.result

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

// 商品信息
class Items(
    @JSONField(name = "itemId")
    var itemId: String?,
    @JSONField(name = "products")
    var products: List<Products>?,
    @JSONField(name = "count")
    var count: Int,
    @JSONField(name = "salePrice")
    var salePrice: Long,
    @JSONField(name = "checked")
    var checked: Boolean,
    @JSONField(name = "saleable")
    var saleable: Boolean,
    @JSONField(name = "inventory")
    var inventory: Int,
    @JSONField(name = "onPromo")
    var onPromo: Boolean
) : Serializable
