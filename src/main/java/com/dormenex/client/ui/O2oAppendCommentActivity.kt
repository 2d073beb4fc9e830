/*
 * Shows one product comment, fetched by the id passed in the intent, either so the user can add a
 * follow-up review or so they can read it. onCreate reads the extras, sets up views for the chosen
 * mode and then starts the detail request. A successful response is cached in detailResult and
 * bound to the views. The click handlers for publish, praise, product navigation and image
 * browsing all read that cache, so they do nothing until a load has succeeded. Praise toggling
 * edits the cached detail and redraws the counter locally rather than reloading.
 */
package com.dormenex.client.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dormenex.comment.image.CommentImageAdapter
import com.dormenex.api.net.ApiRequest
import com.dormenex.api.net.ResultCallback
import com.dormenex.api.request.CommentDetailRequest2
import com.dormenex.api.request.CommentPraiseRequest
import com.dormenex.api.request.SaveCommentRequest
import com.dormenex.api.result.O2oCommentDetailResult
import com.dormenex.api.result.O2oPraiseResult
import com.dormenex.api.result.O2oPublicCommentResult
import com.dormenex.api.result.RootResult
import com.dormenex.client.bean.O2oCommentData
import com.dormenex.client.session.UserSession
import com.dormenex.client.util.CommentNavigator
import com.dormenex.client.util.CommonUtils
import com.dormenex.client.util.Navigator
import com.dormenex.client.util.ifAllNotNull
import com.dormenex.client.util.limitInputLength
import com.dormenex.client.util.loadImage
import com.dormenex.client.util.setDrawableLeft
import com.dormenex.client.util.setVisible
import com.dormenex.client.comm.StringUtils
import com.dormenex.client.widget.ToastHelper
import com.elderio.ui.R
import kotlinx.android.synthetic.main.activity_o2o_append_comment.*

/**
 * 类描述：补充商品评价
 */
class O2oAppendCommentActivity : BaseActivity(), View.OnClickListener {

    // Null until loadDetail succeeds; each click branch checks it before use.
    private var detailResult: O2oCommentDetailResult? = null

    private var commentId: String? = null

    // Falls back to 0, which is TYPE_APPEND_CONTENT, when the intent has no KEY_TYPE extra.
    private var commentType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o2o_append_comment)
        // getIntentData must run before initView, which branches on commentType. initView must run
        // before loadDetail, because bindDetail uses the lateinit horizontalListAdapter.
        getIntentData()
        initView()
        loadDetail(commentId)
    }

    fun getIntentData() {
        commentType = intent.getIntExtra(KEY_TYPE, 0)
        commentId = intent.getStringExtra(KEY_COMMENT_ID)
    }

    // Assigned only in initCommentHorizontalList; bindDetail fills it with the comment's images.
    private lateinit var horizontalListAdapter: CommentImageAdapter

    fun initCommentHorizontalList() {
        val horizontalLinearLayoutManager = LinearLayoutManager(appContext)
        horizontalLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        mHorizontalCommentList.layoutManager = horizontalLinearLayoutManager

        horizontalListAdapter = CommentImageAdapter(activity)
        // The activity itself receives item clicks, which fall through to the else branch of
        // onClick and are recognised by their item tag.
        horizontalListAdapter.setItemClickListener(this)

        mHorizontalCommentList.adapter = horizontalListAdapter
        horizontalListAdapter.updateImages(null)
    }

    // In both modes the stars only display stored scores and cannot be edited.
    private fun disableStarEditing() {
        mCommentStars.setEditMode(false)
        mStoreServerCommentStars.setEditMode(false)
        mDeliveryServerCommentStars.setEditMode(false)
    }

    fun initView() {
        initCommentHorizontalList()
        disableStarEditing()
        mStartCount.setOnClickListener(this)

        // Only the two companion values are handled. Any other type leaves both content groups as
        // laid out and wires no publish listener.
        when (commentType) {
            TYPE_APPEND_CONTENT -> {
                mAppendCommentContentGroup.visibility = View.VISIBLE
                mLookAppendCommentContentGroup.visibility = View.GONE
                // Passes 100 as the length limit, together with the tip text shown for it.
                mAppendCommentContent.limitInputLength(100, getString(R.string.o2o_product_comment_cotent_limit_tip))
                mPublishComment.setOnClickListener(this)
                mTitleLayout.getTitleView().text = StringUtils.getString(R.string.o2o_product_comment_title)
                mAppendCommentContentTip.text = StringUtils.getString(R.string.o2o_append_comment_content_tip)
            }
            // Viewing mode wires the product image, name and stars to open the product page. The
            // publish button gets no listener here.
            TYPE_LOOK_CONTENT -> {
                mAppendCommentContentTip.text = StringUtils.getString(R.string.o2o_lock_comment_content_tip)
                mProductImageView.setOnClickListener(this)
                mProductName.setOnClickListener(this)

                mCommentStars.setOnClickListener(this)

                mTitleLayout.getTitleView().text = StringUtils.getString(R.string.o2o_append_product_view_comment)
                mAppendCommentContentGroup.visibility = View.GONE
                mLookAppendCommentContentGroup.visibility = View.VISIBLE
            }
        }
    }

    // Returns true only in append mode with non-empty text. Any other type yields false, so
    // publishing never proceeds outside append mode.
    private fun checkContent(): Boolean =
            when (commentType) {
                TYPE_APPEND_CONTENT -> {
                    if (mAppendCommentContent.text.isNullOrEmpty()) {
                        ToastHelper.showText("追评内容不能为空")
                        false
                    } else true
                }
                else -> false
            }


    // Sends only the comment id and the trimmed follow-up text. If no detail has loaded, the
    // object keeps its defaults.
    private fun buildCommentData(): O2oCommentData = O2oCommentData().apply {
        detailResult?.apply {
            mCommentId = mCommentDetail.mCommentId
            mReviewComments = mAppendCommentContent.text.toString().trim()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mPublishComment -> {
                if (checkContent()) {
                    // Builds and publishes only when both the cached result and its comment detail
                    // are present.
                    ifAllNotNull(arrayOf(detailResult, detailResult?.mCommentDetail)) {
                        publishComment(buildCommentData())
                    }
                }
            }
            R.id.mProductImageView,
            R.id.mProductName,
            R.id.mCommentStars -> {
                detailResult?.run {
                    // Navigation happens only for a positive department id; otherwise the tap is
                    // silently ignored.
                    if (UserSession.getDepartmentId() > 0) {
                        Navigator.openProductDetail(activity, StringUtils.parseInt(mCommentDetail.mProductId), mCommentDetail.mProductImg, mCommentDetail.mProductName, UserSession.getDepartmentId())

                    }
                }
            }
            R.id.mStartCount -> {
                detailResult?.run {
                    // Sends cancel = 1 when the user has already praised, which withdraws the
                    // praise, and 0 to add one.
                    togglePraise(commentId, if (mCommentDetail.mPraiseOfMe) 1 else 0)
                }
            }
            else -> {
                (v.getTag(R.id.item_data) as? O2oCommentDetailResult.CommentImg)?.let { commentImg ->
                    ifAllNotNull(arrayOf(detailResult, detailResult!!.mCommentDetail, detailResult!!.mCommentDetail.mCommentScoreList[0])) {
                        detailResult!!.run {
                            CommentNavigator.openCommentPicBrowser(this@O2oAppendCommentActivity, mCommentDetail.mContent, mCommentDetail.mCommentScoreList[0].mScore, mCommentDetail.handleCommentImgs(), commentImg.mIndex)
                        }
                    }
                }
            }
        }
    }

    /**
     * 拉取评价详情
     */
    private fun loadDetail(commentId: String?) {
        ApiRequest<O2oCommentDetailResult>(CommentDetailRequest2(commentId)).request(object : ResultCallback<O2oCommentDetailResult>() {
            override fun onUIResult(data: RootResult<O2oCommentDetailResult>?) {
                // On business success the result is cached first, so later clicks see it, and then
                // bound. Otherwise the server's error message is shown.
                if (RootResult.isBusinessOk(data)) {
                    detailResult = data!!.mData
                    bindDetail(data!!.mData)
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(data))
                }
            }

            // Every transport failure shows the same network-lost message; the code and text are
            // not used.
            override fun onUIError(errorCode: Int, errorMsg: String) {
                ToastHelper.showResIdShort(R.string.network_lost_message)
            }
        }, O2oCommentDetailResult::class.java)
    }

    /**
     * 填充数据
     */
    private fun bindDetail(result: O2oCommentDetailResult) {
        // Leaves the views at their defaults, although the caller has already cached the result.
        if (result.mCommentDetail == null) {
            return
        }
        //初次评价   商品缩略图，标题，评论时间
        mProductImageView.loadImage(result.mCommentDetail.mProductImg)
        mProductName.text = result.mCommentDetail.mProductName
        mCommentTime.text = result.mCommentDetail.mCreateTime

        //商品评论打分
        mCommentStars.setStars(result.mCommentDetail.mCommentScoreList[0].mScore.toInt())

        //商品评论
        mFirstComment.text = result.mCommentDetail.mContent

        //图片列表
        horizontalListAdapter.setImages(result.mCommentDetail.mCommentImgs)
        // Hides the strip when the adapter ends up with no images.
        mHorizontalCommentList.setVisible(horizontalListAdapter.itemCount > 0)

        //赞
        mStartCount.text = getString(R.string.o2o_start_count, result.mCommentDetail.mPraiseCount.toString())
        // A praised comment shows the red colour and the filled icon, an unpraised one grey and
        // the empty icon. togglePraise repeats the same mapping.
        mStartCount.setTextColor(CommonUtils.getColorById(if (result.mCommentDetail.mPraiseOfMe) R.color.red_fc else R.color.gray_66))
        mStartCount.setCompoundDrawablesWithIntrinsicBounds(if (result.mCommentDetail.mPraiseOfMe) R.drawable.community_article_zan else R.drawable.community_article_unzan, 0, 0, 0)

        mStoreServerCommentStars.setStars(result.mCommentDetail.mCommentScoreList[1].mScore.toInt())
        mDeliveryServerCommentStars.setStars(result.mCommentDetail.mCommentScoreList[2].mScore.toInt())

        //追评
        mLookAppendCommentContent.text = result.mCommentDetail.appendContent
        //追评查看-为空的时候隐藏追评内容
        if (commentType == TYPE_LOOK_CONTENT) {
            // Only in viewing mode are the follow-up group and its tip hidden when there is no
            // appended text. Append mode leaves them as initView set them.
            val visibility: Boolean = !result.mCommentDetail.appendContent.isNullOrEmpty()
            mLookAppendCommentContentGroup.setVisible(visibility)
            mAppendCommentContentTip.setVisible(visibility)
        }
    }

    /**
     * 发布商品评价
     */
    private fun publishComment(o2oCommentData: O2oCommentData) {

        ApiRequest<O2oPublicCommentResult>(SaveCommentRequest(o2oCommentData)).request(object : ResultCallback<O2oPublicCommentResult>() {
            override fun onUIResult(data: RootResult<O2oPublicCommentResult>?) {
                // Success needs both a business-OK response and mComment set to true. Only then
                // does the finish page open.
                if (RootResult.isBusinessOk(data) && data!!.mData.mComment) {
                    CommentNavigator.openProductCommentFinish(activity)
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(data))
                }
            }

            override fun onUIError(errorCode: Int, errorMsg: String) {
                ToastHelper.showResIdShort(R.string.network_lost_message)
            }
        }, O2oPublicCommentResult::class.java)
    }

    /**
     * 点赞
     */
    private fun togglePraise(commentId: String?, cancel: Int) {
        // Both callbacks dismiss this dialog, so it closes on success, business failure and
        // network error alike.
        showLoadingDialog()
        ApiRequest<O2oPraiseResult>(CommentPraiseRequest(commentId, cancel)).request(object : ResultCallback<O2oPraiseResult>() {
            override fun onUIResult(data: RootResult<O2oPraiseResult>?) {
                dismissLoadingDialog()
                if (RootResult.isBusinessOk(data) && data!!.mData.mPraise) {
                    detailResult?.run {
                        // Both branches produce the negation, so this simply flips mPraiseOfMe.
                        mCommentDetail.mPraiseOfMe = if (mCommentDetail.mPraiseOfMe) !mCommentDetail.mPraiseOfMe else !mCommentDetail.mPraiseOfMe
                        // Uses the cancel flag captured at click time. For example, a count of 5
                        // becomes 4 when cancelling and 6 when praising.
                        if (cancel == 1) {
                            mCommentDetail.mPraiseCount--
                        } else {
                            mCommentDetail.mPraiseCount++
                        }
                        // Redraws the text, icon and colour from the updated cache, using the same
                        // mapping as bindDetail.
                        mStartCount.text = getString(R.string.o2o_start_count, mCommentDetail.mPraiseCount.toString())
                        mStartCount.setDrawableLeft(if (mCommentDetail.mPraiseOfMe) R.drawable.community_article_zan else R.drawable.community_article_unzan)
                        mStartCount.setTextColor(CommonUtils.getColorById(if (mCommentDetail.mPraiseOfMe) R.color.red_fc else R.color.gray_66))
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(data))
                }
            }

            override fun onUIError(errorCode: Int, errorMsg: String) {
                dismissLoadingDialog()
                ToastHelper.showResIdShort(R.string.network_lost_message)
            }
        }, O2oPraiseResult::class.java)
    }


    // Returns a fixed name for this screen.
    override fun getPageName(): String {
        return "O2oAppendCommentActivity"
    }

    // Callers must put KEY_TYPE (one of the two TYPE_ values) and KEY_COMMENT_ID into the intent
    // extras.
    companion object {
        const val KEY_TYPE = "type"
        const val TYPE_APPEND_CONTENT = 0
        const val TYPE_LOOK_CONTENT = 1
        const val KEY_COMMENT_ID = "id"
    }


}
