/*
 * Shows the page reached after a comment is submitted, with back navigation switched off; its
 * button opens the comment center with type 3.
 */
package com.dormenex.client.ui

import android.os.Bundle
import com.dormenex.client.util.CommentNavigator
import com.dormenex.client.util.onClick
import com.elderio.ui.R
import kotlinx.android.synthetic.main.o2o_activity_product_comment_finish.*

/**
 * 评价成功
 */
class O2oProductCommentFinish : BaseActivity() {

    override fun getPageName() = "O2oProductCommentFinish"

    // Left empty so the back key does nothing on this page.
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.o2o_activity_product_comment_finish)
        mTitleLayout.hideBackButton()

        mLookAllComment.onClick {
            CommentNavigator.openCommentCenter(activity, 3)
        }
    }

}
