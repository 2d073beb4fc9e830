/*
 * Source-only annotation whose companion holds three integer codes, 1 to 3, used as comment entry
 * types.
 */
package com.dormenex.client.bean.constrainttype

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(
    AnnotationRetention.SOURCE
)
annotation class CommentEnterType {
    companion object {
        const val TYPE_WAIT_COMMENT = 1
        const val TYPE_APPEND_COMMENT = 2
        const val TYPE_COMMENT_SUCCESS = 3
    }
}
