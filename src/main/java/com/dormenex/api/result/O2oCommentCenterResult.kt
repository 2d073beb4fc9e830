/*
 * Maps a paged comment-center response: the "center" JSON array fills a list of comment entries,
 * and "pageCount" is kept as a Long that defaults to 0.
 */
package com.dormenex.api.result

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class O2oCommentCenterResult {
    @JSONField(name = "center")
    var mO2oCommentCenterList: List<O2oCommentCenter>? = null
    @JSONField(name = "pageCount")
    var mPageCount: Long = 0

    /**
     * Entries are Serializable, while the outer result class is not.
     */
    class O2oCommentCenter : Serializable {
        @JSONField(name = "commentId")
        var mCommentId: String? = null
        @JSONField(name = "orderCode")
        var mOrderCode: String? = null
        @JSONField(name = "productId")
        var mProductId: String? = null
        @JSONField(name = "productImg")
        var mProductImg: String? = null
        @JSONField(name = "productName")
        var mProductName: String? = null
        @JSONField(name = "status")
        var mStatus: String? = null
        @JSONField(name = "statusDisplayName")
        var mStatusDisplayName: String? = null
        /**
         * Nullable, but it starts at 0, so it reads 0 instead of null unless the JSON supplies a
         * value.
         */
        @JSONField(name = "orderItemId")
        var mOrderItemId: Long? = 0
    }
}
