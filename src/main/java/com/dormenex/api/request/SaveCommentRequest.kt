/*
 * Describes an uncached POST to /comment/saveCommentInfo whose form parameters all come from one
 * O2oCommentData. The fields sent depend on whether that data already carries a comment id:
 * without one, a full new comment is sent; with one, a short follow-up keyed by commentId is sent.
 */
package com.dormenex.api.request

import com.dormenex.client.bean.O2oCommentData
import com.dormenex.http.task.IHttpTask

class SaveCommentRequest @JvmOverloads constructor(private val o2oCommentData: O2oCommentData):BaseHostRequest() {

    override fun getPath(): String {
        return "/comment/saveCommentInfo"
    }

    override fun createTaskInfo(): IHttpTask.RequestConfig {
        return IHttpTask.RequestConfig().apply {
            url = fullUrl
            method = IHttpTask.HttpMethod.METHOD_POST
            cacheEnabled = false
            params.apply {
                // A new comment has no id yet; an existing one only gets a follow-up review
                if (o2oCommentData.mCommentId.isNullOrEmpty()) {
                    put("orderCode", o2oCommentData.mOrderCode)
                    put("orderItemId", o2oCommentData.mOrderItemId.toString())
                    put("productId", o2oCommentData.mProductId.toString())
                    put("content", o2oCommentData.mCommentContent)
                    put("commentImgs", o2oCommentData.mCommentRemoteImgStrList)
                    put("anonymity", o2oCommentData.mAnonymity.toString())
                    put("commentScore", o2oCommentData.mCommentScore.toString())
                    // Delivery and service scores are sent only when mShowShopScore is set;
                    // otherwise only the product commentScore is sent.
                    if (o2oCommentData.mShowShopScore) {
                        put("deliveryScore", o2oCommentData.mDeliveryScore.toString())
                        put("serviceScore", o2oCommentData.mServiceScore.toString())
                    }
                } else {
                    // In this branch only the id and the follow-up text in mReviewComments are
                    // sent; the order, product and score fields are omitted.
                    put("commentId", o2oCommentData.mCommentId.toString())
                    put("content", o2oCommentData.mReviewComments)
                }
            }
        }
    }

    companion object
}
