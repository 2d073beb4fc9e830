/*
 * Holds the input for one order item's comment: scores that default to 5, an anonymity flag, text,
 * tags and images. getCommentRemoteImgsPath joins the uploaded image paths into one
 * comma-separated string.
 */
package com.dormenex.client.bean

class O2oCommentData {

    //订单项详情
    var mOrderItemId: Long? = 0
    //订单编号
    var mOrderCode: String? = null
    //商品Id
    var mProductId: String? = null
    //是否匿名
    var mAnonymity = 1
    //商品评价分数
    var mCommentScore = 5
    var mCommentContent //评论内容
            : String? = null
    //配送评价分数
    var mDeliveryScore = 5
    //服务评价分数
    var mServiceScore = 5

    var mReviewComments //评论标签
            : String? = null
    //评论图片
    var mCommentImgList: List<String>? = null
    var mCommentImgs: String? = null

    //评论图片列表
    var mCommentRemoteImgList = mutableListOf<String>()
    //评论图片列表字符串
    var mCommentRemoteImgStrList: String? = null

    var mShowShopScore = true

    var mCommentId: String? = null

    fun getCommentRemoteImgsPath(): String {
        val builder = StringBuilder()
        for (path in mCommentRemoteImgList) {
            builder.append("$path,")
        }
        // The last comma is always the one appended after the final path, so ["a","b"] yields
        // "a,b". An empty list has no comma and returns an empty string.
        val index = builder.lastIndexOf(",")
        if (index >= 0) {
            builder.deleteCharAt(index)
        }
        return builder.toString()
    }
}
