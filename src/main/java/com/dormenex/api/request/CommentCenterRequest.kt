/*
 * Describes an uncached GET to /comment/commentCenter that lists comments for a user, with type
 * and page sent as text parameters.
 */
package com.dormenex.api.request

import com.dormenex.client.session.UserSession2
import com.dormenex.http.task.IHttpTask

class CommentCenterRequest @JvmOverloads constructor(private val userId: String = UserSession2.getUserId(),
                       private val type: Int = 1, private val pager: Int = 1): BaseHostRequest() {

    override fun getPath(): String {
        return "/comment/commentCenter"
    }

    override fun createTaskInfo(): IHttpTask.RequestConfig {
        return IHttpTask.RequestConfig().apply {
            url = fullUrl
            method = IHttpTask.HttpMethod.METHOD_GET
            cacheEnabled = false
            params.apply {
                put("userId", userId)
                put("type", type.toString())
                put("pager", pager.toString())
            }
        }
    }

    companion object
}
