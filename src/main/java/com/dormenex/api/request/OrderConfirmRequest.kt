/*
 * Describes an uncached GET to /order/confirm for a department id, with the fromQuickCart flag
 * sent as "true" or "false".
 */
package com.dormenex.api.request

import com.dormenex.http.task.IHttpTask

class OrderConfirmRequest(private val depId: String, private val fromQuickCart: Boolean) : BaseHostRequest() {
    /**
     * These key strings match the ones AddOrderRequest uses for the same two values.
     */
    private val optDepartmentIdKey: String = "optDepartmentId"
    private val fromQuickCartKey: String = "fromQuickCart"

    override fun getPath(): String {
        return "/order/confirm"
    }

    override fun createTaskInfo(): IHttpTask.RequestConfig {
        return IHttpTask.RequestConfig().apply {
            url = fullUrl
            method = IHttpTask.HttpMethod.METHOD_GET
            cacheEnabled = false
            params.apply {
                put(optDepartmentIdKey, depId)
                put(fromQuickCartKey, fromQuickCart.toString())
            }
        }
    }
}
