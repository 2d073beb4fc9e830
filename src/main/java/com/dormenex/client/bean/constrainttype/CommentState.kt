/*
 * Source-only annotation whose companion holds comment status codes as the strings "0" to "5"; the
 * comment center fragment matches each entry's status against them to choose a screen.
 */
package com.dormenex.client.bean.constrainttype

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class CommentState {
    companion object {

        //0.查看点评 1.审核中 2.审核失败 3.去点评 4.追加点评 5.已点评
        const val TYPE_LOOK = "0"
        const val TYPE_REVIEW = "1"
        const val TYPE_REVIEW_FAILURE = "2"
        const val TYPE_COMMENT = "3"
        const val TYPE_APPEND_COMMENT = "4"
        const val TYPE_SHOP_ALREADY_COMMENT = "5"
    }
}
