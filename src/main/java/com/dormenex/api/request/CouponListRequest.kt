/*
 * Describes an uncached GET to /user/purse/coupon for the coupon page picked by pageIndex, which
 * is sent as text.
 */
package com.dormenex.api.request

import com.dormenex.http.task.IHttpTask

class CouponListRequest(private val pageIndex: Int):  BaseHostRequest() {
    override fun getPath(): String {
        return "/user/purse/coupon"
    }

    override fun createTaskInfo(): IHttpTask.RequestConfig {
        return IHttpTask.RequestConfig().apply {
            // The order of fields inside apply does not affect the built config.
            params.apply {
                put("pageIndex", pageIndex.toString())
            }
            url = fullUrl
            method = IHttpTask.HttpMethod.METHOD_GET
            cacheEnabled = false
        }
    }
}
