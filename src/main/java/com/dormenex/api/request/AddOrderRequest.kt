/*
 * Builds the uncached POST request that submits an order to the /order/add path, turning the
 * checkout choices passed to the constructor into string form parameters. getPath names the
 * endpoint and createTaskInfo fills a fresh RequestConfig on each call, so the request object
 * holds no state beyond its constructor values.
 */
package com.dormenex.api.request

import com.dormenex.http.task.IHttpTask

class AddOrderRequest(private val optDepartmentId: String,
                      private val appointTime: String?,
                      private val addressId: String?,
                      private val couponCode: String?,
                      private val fromQuickCart: Boolean,
                      private val invoiceKind: Int,
                      private val invoiceTitleType: Int?,
                      private val invoiceContent: Int?,
                      private val invoiceTitle: String?,
                      private val taxpayerId: String?,
                      private val remark: String?,
                      private val selfPick: Boolean,
                      private val isCode: Boolean) : BaseHostRequest() {
    /**
     * Form parameter names sent to the server; in createTaskInfo each key is paired with the
     * constructor value of matching meaning.
     */
    private val optDepartmentIdKey = "optDepartmentId"
    private val appointTimeKey = "appointTime"
    private val addressIdKey = "addressId"
    private val couponCodeKey = "couponCode"
    private val invoiceKindKey = "invoiceKind"
    private val invoiceTitleTypeKey = "invoiceTitleType"
    private val invoiceContentKey = "invoiceContent"
    private val invoiceTitleKey = "invoiceTitle"
    private val taxpayerIdKey = "taxpayerId"
    private val remarkKey = "remark"
    private val isCodKey = "isCod"
    private val fromQuickCartKey = "fromQuickCart"
    private val selfPickKey = "selfPick"
    private val payTypeKey = "payType"

    override fun getPath(): String {
        return "/order/add"
    }

    override fun createTaskInfo(): IHttpTask.RequestConfig {
        val info = IHttpTask.RequestConfig()
        info.url = fullUrl
        info.method = IHttpTask.HttpMethod.METHOD_POST
        info.cacheEnabled = false
        info.params.run {
            put(optDepartmentIdKey, optDepartmentId)
            put(appointTimeKey, appointTime)
            // With self pickup there is no delivery address, so the addressId parameter is left
            // out entirely rather than sent.
            if (!selfPick)
                put(addressIdKey, addressId)
            put(couponCodeKey, couponCode)
            // Numbers and flags are sent as text: invoiceKind 2 becomes "2", and selfPick true
            // becomes "true".
            put(invoiceKindKey, invoiceKind.toString())
            put(invoiceTitleTypeKey, invoiceTitleType.toString())
            put(invoiceContentKey, invoiceContent.toString())
            put(invoiceTitleKey, invoiceTitle)
            put(taxpayerIdKey, taxpayerId)
            put(remarkKey, remark)
            put(fromQuickCartKey, fromQuickCart.toString())
            // The isCode flag is sent under the key isCod.
            put(isCodKey, isCode.toString())
            put(selfPickKey, selfPick.toString())
        }
        return info
    }
}
