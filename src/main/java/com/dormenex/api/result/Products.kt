/*
 * Holds one product line parsed by fastjson: id and unitCount are non-null Ints, while the name
 * and image URL may be null.
 */
package com.dormenex.api.result

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

data class Products (
		@JSONField(name = "productId") var productId : Int,
		@JSONField(name = "productName") var productName : String?,
		@JSONField(name = "imageUrl") var imageUrl : String?,
		@JSONField(name = "unitCount") var unitCount : Int
) : Serializable
