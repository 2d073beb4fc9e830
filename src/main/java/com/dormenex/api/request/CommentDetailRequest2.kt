/*
 * Describes an uncached GET to /comment/detail that fetches a single comment, identified by the
 * commentId parameter.
 */
package com.dormenex.api.request

import com.dormenex.http.task.IHttpTask

/**
 * The constructor has no default to expand, so Java callers see only this single constructor.
 */
class CommentDetailRequest2 @JvmOverloads constructor(private val commentId: String?): BaseHostRequest() {

    override fun getPath(): String {
        return "/comment/detail"
    }

    override fun createTaskInfo(): IHttpTask.RequestConfig {
        return IHttpTask.RequestConfig().apply {
            url = fullUrl
            method = IHttpTask.HttpMethod.METHOD_GET
            cacheEnabled = false
            params.apply {
                put("commentId", commentId.toString())
            }
        }
    }

    companion object
}
