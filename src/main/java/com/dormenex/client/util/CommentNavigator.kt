/*
 * Gathers the intents that move between the comment, address, picture-browser and payment screens,
 * so callers pass typed arguments instead of building extras by hand. Every method does nothing
 * when the context is null. Each target screen reads its arguments back under the string keys
 * given here.
 */
package com.dormenex.client.util

import android.content.Context
import android.content.Intent
import com.dormenex.api.result.O2oCommentCenterResult
import com.dormenex.api.result.O2oCommentDetailResult
import com.dormenex.client.ui.O2oAddCommentActivity
import com.dormenex.client.ui.O2oAddressSelectActivity
import com.dormenex.client.ui.O2oAppendCommentActivity
import com.dormenex.client.ui.O2oBrowserCommendInterPicActivity
import com.dormenex.client.ui.O2oCommentCenterActivity
import com.dormenex.client.ui.O2oOnlinePaySuccessActivity
import com.dormenex.client.ui.O2oPaymentCenterActivity
import com.dormenex.client.ui.O2oProductCommentFinish
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

object CommentNavigator {

    /**
     * 打开评论中心
     */
    @JvmStatic
    fun openCommentCenter(context: Context?, type: Int) {
        context?.apply {
            intentFor<O2oCommentCenterActivity>("type" to type).apply {
                // CLEAR_TOP means that if a comment center already exists in the task, the
                // activities above it are finished instead of a second one being stacked, so the
                // finish page is closed on the way there.
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(this)
            }
        }
    }

    /**
     * 打开添加评论页
     */
    @JvmStatic
    fun openAddComment(context: Context?, center: O2oCommentCenterResult.O2oCommentCenter?, showShopScore: Boolean) {
        // The center entry travels as an Intent extra, so its type must be one an Intent can hold.
        context?.startActivity<O2oAddCommentActivity>(
                "O2oCommentCenter" to center,
                "showShopScore" to showShopScore
        )
    }

    /**
     * 打开追评
     */
    @JvmStatic
    fun openAppendComment(context: Context?, type: Int, id: String?) {
        context?.startActivity<O2oAppendCommentActivity>("type" to type, "id" to id)
    }

    @JvmStatic
    fun openProductCommentFinish(context: Context?) {
        context?.startActivity<O2oProductCommentFinish>()
    }

    @JvmStatic
    fun openAddressSelect(context: Context?, key: String?) {
        context?.startActivity<O2oAddressSelectActivity>("key_address" to key)
    }

    @JvmStatic
    fun openCommentPicBrowser(context: Context?, content: String?, score: Float?, picList: ArrayList<O2oCommentDetailResult.CommentImg>?, position: Int) {
        context?.startActivity<O2oBrowserCommendInterPicActivity>(
                "comment_content" to content,
                "comment_score" to score,
                "select_index" to position,
                "pic_list" to picList
        )
    }

    @JvmStatic
    @JvmOverloads
    fun openPaymentCenter(ctx: Context?, orderSn: String?, payType: String = "ORDER") {
        ctx?.startActivity<O2oPaymentCenterActivity>(O2oPaymentCenterActivity.payTypeKey to payType, O2oPaymentCenterActivity.orderSnKey to orderSn)
    }

    /**
     * 跳转到O2oOnlinePaySuccessActivity
     * @param payState 支付状态
     * @param orderSn  订单编号
     */
    @JvmStatic
    fun openOnlinePaySuccess(context: Context?, payState: String?, orderSn: String?) {
        context?.let {
            it.intentFor<O2oOnlinePaySuccessActivity>("payState" to payState, "orderSn" to orderSn).apply {
                // With SINGLE_TOP plus CLEAR_TOP, an existing success screen has the activities
                // above it finished and receives this intent through onNewIntent rather than being
                // recreated.
                this.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                it.startActivity(this)
            }
        }
    }

}
