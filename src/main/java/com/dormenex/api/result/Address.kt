package com.dormenex.api.result

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

// 地址信息
data class Address(
    @JSONField(name = "id")
    var id: Int,
    @JSONField(name = "customerName")
    var customerName: String?,
    @JSONField(name = "customerPhone")
    var customerPhone: String?,
    @JSONField(name = "addressHeader")
    var addressHeader: String?,
    @JSONField(name = "address")
    var address: String?,
    @JSONField(name = "coordinates")
    var coordinates: String?,
    @JSONField(name = "longitude")
    var longitude: Double,
    @JSONField(name = "latitude")
    var latitude: Double,
    @JSONField(name = "cityName")
    var cityName: String?,
    @JSONField(name = "cityCode")
    var cityCode: String?,
    @JSONField(name = "inRange")
    var inRange: Boolean
) : Serializable
