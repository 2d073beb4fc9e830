/*
 * Describes an uncached POST to /comment/praise that sends a comment id together with an integer
 * type, both as text form parameters.
 */
package com.dormenex.api.request

import com.dormenex.http.task.IHttpTask

class CommentPraiseRequest @JvmOverloads constructor(
    private val commentId: String?, private val type: Int
): BaseHostRequest() {

    override fun getPath(): String {
        return "/comment/praise"
    }

    override fun createTaskInfo(): IHttpTask.RequestConfig {
        return IHttpTask.RequestConfig().apply {
            url = fullUrl
            method = IHttpTask.HttpMethod.METHOD_POST
            cacheEnabled = false
            params.apply {
                put("commentId", commentId.toString())
                // This class gives type no meaning of its own; a value of 1 is sent as "1".
                put("type", type.toString())
            }
        }
    }

    companion object
}
