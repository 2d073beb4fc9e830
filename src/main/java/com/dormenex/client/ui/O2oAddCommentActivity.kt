/*
 * Lets a user review an ordered product. The product comes from an intent extra, and the screen
 * offers three star ratings, a photo grid of up to 6 images and a text box capped at 100
 * characters. Publishing checks that the text is not blank and packs the text, scores, anonymity
 * flag and compressed photo paths into O2oCommentData. If there are photos, they are uploaded on a
 * background thread and the returned remote paths are added before the save request is sent;
 * otherwise the save request goes out directly. The loading dialog shown before the upload is
 * dismissed inside each upload and save callback.
 */
package com.dormenex.client.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.dormenex.api.net.ApiRequest
import com.dormenex.api.net.ResultCallback
import com.dormenex.api.request.UploadImageRequest
import com.dormenex.api.request.SaveCommentRequest
import com.dormenex.api.result.O2oCommentCenterResult
import com.dormenex.api.result.O2oCommentPhotoUploadResult
import com.dormenex.api.result.O2oPublicCommentResult
import com.dormenex.api.result.RootResult
import com.dormenex.client.adapter.CommentPhotoAdapter
import com.dormenex.client.bean.Image
import com.dormenex.client.bean.O2oCommentData
import com.dormenex.client.util.BackgroundExecutor
import com.dormenex.client.util.CallbackRegistry
import com.dormenex.client.util.CommentNavigator
import com.dormenex.client.util.FileUtils
import com.dormenex.client.util.JsonUtils
import com.dormenex.client.util.Navigator
import com.dormenex.client.util.ifNotNull
import com.dormenex.client.util.limitInputLength
import com.dormenex.client.util.loadImage
import com.dormenex.client.util.onClick
import com.dormenex.client.util.setVisible
import com.dormenex.client.widget.CommentStars
import com.dormenex.client.widget.DeleteMenuPopup
import com.dormenex.client.widget.ToastHelper
import com.dormenex.http.task.TaskCallback
import com.elderio.ui.R
import kotlinx.android.synthetic.main.activity_o2o_add_comment.*
import org.json.JSONObject
import java.io.Serializable

/**
 * 评价
 *
 */

class O2oAddCommentActivity : BaseActivity(), View.OnClickListener, CommentStars.StarsChangeListener {

    /**
     * Intent extra keys. The caller supplies the order item to review and whether the shop score
     * section is shown.
     */
    companion object {
        const val KEY_SHOW_SHOP_SCORE = "showShopScore"
        const val KEY_COMMENT_CENTER_DATA = "O2oCommentCenter"

        /**
         * Drops placeholder cells (mDefault) and compresses each remaining photo; mapNotNull
         * discards paths for which compressImage returns null. It then joins the paths with commas
         * and removes the trailing comma, so ["a","b"] gives "a,b,", then "a,b". With no photos,
         * lastIndexOf returns -1 and the result is "".
         */
        private fun joinCommentImages(activity: O2oAddCommentActivity): String {
            val builder = StringBuilder()
            val list = activity.mPhotosAdapter.getPhotos()
            val paths = list.filter { !it.mDefault }
                    .mapNotNull { FileUtils.compressImage(it.mPath) }
            paths.forEach { builder.append(it + ",") }
            val lastIndexOf = builder.lastIndexOf(",")
            if (lastIndexOf >= 0) builder.deleteCharAt(lastIndexOf)
            return builder.toString()
        }

        /**
         * Returns the same filtered, compressed paths as a list, which is what the upload request
         * takes. Each call runs compressImage again on every photo.
         */
        private fun getCommentImagePaths(activity: O2oAddCommentActivity): List<String> {
            val list = activity.mPhotosAdapter.getPhotos()
            return list.filter { !it.mDefault }.mapNotNull { FileUtils.compressImage(it.mPath) }
        }
    }

    /**
     * Read from the intent only when the comment center extra is present; otherwise it stays
     * false.
     */
    private var shouldShowShopScore: Boolean = false
    private var commentCenter: O2oCommentCenterResult.O2oCommentCenter? = null
    private lateinit var mPhotosAdapter: CommentPhotoAdapter
    private lateinit var mPopMenuDelete: DeleteMenuPopup
    /**
     * The photo cell last tapped for deletion. It is set just before the delete popup opens and
     * read when "delete" is chosen.
     */
    private lateinit var mImage: Image

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o2o_add_comment)
        initView()
    }

    /**
     * readExtras and initPhotos must run before any click, because onClick and buildCommentData
     * use commentCenter, mPhotosAdapter and mPopMenuDelete.
     */
    fun initView() {
        readExtras()
        initStars()
        initPhotos()
        limitCommentLength()
        mPublishComment.onClick(this)
    }

    private fun readExtras() {
        // Without the extra, the product name and image are not filled, and buildCommentData later
        // returns an empty O2oCommentData.
        if (intent.getSerializableExtra(KEY_COMMENT_CENTER_DATA) == null) return
        if (intent.getSerializableExtra(KEY_COMMENT_CENTER_DATA) is Serializable) {
            commentCenter = intent.getSerializableExtra(KEY_COMMENT_CENTER_DATA) as O2oCommentCenterResult.O2oCommentCenter
            mProductName.text = commentCenter!!.mProductName
            mProductImageView.loadImage(commentCenter!!.mProductImg)
            shouldShowShopScore = intent.getBooleanExtra(KEY_SHOW_SHOP_SCORE, false)
            mShowShopScoreView.setVisible(shouldShowShopScore)
        }
    }

    private fun initStars() {
        mCommentStars.setStarsChangeListener(this)
        // Each rating starts at the maximum of 5, so a user who never taps the stars submits 5 for
        // all three scores.
        mCommentStars.stars = 5
        mStoreServerCommentStars.setStarsChangeListener(this)
        mStoreServerCommentStars.stars = 5
        mDeliveryServerCommentStars.setStarsChangeListener(this)
        mDeliveryServerCommentStars.stars = 5
    }


    private fun initPhotos() {
        // This activity is passed as the popup's click listener, so the popup's delete and cancel
        // items arrive in onClick below.
        mPopMenuDelete = DeleteMenuPopup(this, this)
        // The adapter holds at most 6 photos, the same limit passed to the photo picker.
        mPhotosAdapter = CommentPhotoAdapter(appContext, 6)
        mCommentPhotos.adapter = mPhotosAdapter
        mPhotosAdapter.setClickListener(this)
    }

    private fun limitCommentLength() {
        mCommentEditText.limitInputLength(100, getString(R.string.o2o_product_comment_cotent_limit_tip))
    }

    private fun checkContent(): Boolean {
        // Text that is only whitespace is rejected, because trim() leaves it empty.
        return if (mCommentEditText.text == null || mCommentEditText.text.trim().isEmpty()) {
            ToastHelper.showText("输入内容为空")
            false
        } else {
            true
        }
    }

    private fun uploadImagesThenPublish(commentData: O2oCommentData) {
        showLoadingDialog()
        // The upload is skipped when no real photos were selected, including when every
        // compression returned null.
        if (!commentData.mCommentImgList.isNullOrEmpty()) {
            BackgroundExecutor.execute {
                val uploadRequest = UploadImageRequest(commentData.mCommentImgList)
                // The upload callback is registered under this activity's hash code before the
                // request runs.
                CallbackRegistry.addJsonCallback(activity.hashCode(), uploadRequest)
                uploadRequest.execute(application, object : TaskCallback<JSONObject>() {
                    override fun onData(data: JSONObject) {
                        try {
                            val result = JsonUtils.fromJson(data, O2oCommentPhotoUploadResult::class.java)
                            // Only a parsed result with mStatus == 1 counts as success. Its remote
                            // paths are stored on the same data object and the save request is
                            // chained from inside this callback.
                            if (result != null && result.mResult != null && result.mResult.mStatus == 1) {
                                commentData.mCommentRemoteImgStrList = result.mResult.mFilePaths
                                publishComment(commentData)
                            } else {
                                // Dialog and toast calls are posted to the main thread because
                                // they must not run on the thread that delivered the upload
                                // response.
                                runOnUiThread {
                                    dismissLoadingDialog()
                                    ToastHelper.showResIdShort(R.string.comment_photo_upload_pic_fail)
                                }
                            }
                        } catch (e: Exception) {
                            // A parse failure gets a different message from a rejected upload.
                            runOnUiThread {
                                dismissLoadingDialog()
                                ToastHelper.showResIdShort(R.string.comment_photo_alert_fail)
                            }
                        }
                    }
                    override fun onError(errorCode: Int, errorMsg: String) {
                        runOnUiThread {
                            dismissLoadingDialog()
                        }
                    }
                }, false)
            }
        } else {
            publishComment(commentData)
        }
    }

    /**
     * All fields depend on commentCenter. Without it the object is sent with default values.
     */
    private fun buildCommentData(): O2oCommentData {
        val comment = O2oCommentData()
        if (commentCenter != null) {
            comment.mCommentId = commentCenter!!.mCommentId
            comment.mOrderCode = commentCenter!!.mOrderCode
            comment.mOrderItemId = commentCenter!!.mOrderItemId
            comment.mProductId = commentCenter!!.mProductId
            comment.mCommentContent = mCommentEditText.text.toString().trim()
            // Builds both the joined string and the list form, so each photo is compressed twice.
            comment.mCommentImgs = joinCommentImages(this)
            comment.mCommentImgList = getCommentImagePaths(this)
            // The anonymous checkbox maps to 1 or 0.
            comment.mAnonymity = if (mCommentAnonymous.isChecked) 1 else 0
            comment.mCommentScore = mCommentStars.stars
            comment.mDeliveryScore = mDeliveryServerCommentStars.stars
            comment.mServiceScore = mStoreServerCommentStars.stars
            // Sends the visibility flag with the scores so the request reflects whether the shop
            // score was shown.
            comment.mShowShopScore = shouldShowShopScore
        }
        return comment
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.mPublishComment -> {
                // Nothing is built or uploaded unless the text passes checkContent.
                if (checkContent()) {
                    val commentData = buildCommentData()
                    uploadImagesThenPublish(commentData)
                }
            }
            R.id.pop_item_delete -> {
                mPhotosAdapter.removePhoto(mImage)
                mPopMenuDelete.dismiss()
            }
            R.id.pop_item_cancel -> mPopMenuDelete.dismiss()
            // Photo cells carry their Image in the view tag. The placeholder cell opens the picker
            // with the current photos, and a real photo opens the delete popup.
            R.id.comment_photo -> {
                val tag = v.tag
                if (tag != null && tag is Image) {
                    if (tag.mDefault) {
                        // The limit of 6 matches the adapter capacity set in initPhotos.
                        // Request code 100 is the one onActivityResult checks.
                        Navigator.openPhotoPicker(activity, mPhotosAdapter.getPhotos(), 6, 100)
                    } else {
                        mImage = tag
                        // The popup is anchored to the bottom centre of the root layout.
                        mPopMenuDelete.showAtLocation(mRootLayout, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    }
                }
            }
        }
    }

    override fun onChange(view: CommentStars, count: Int) {
        val id = view.id
        when (id) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from request code 100, the picker launched above, is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            data.ifNotNull() {
                // The picked list replaces the adapter's photos entirely. A missing "images" extra
                // clears the grid.
                val images = data!!.getSerializableExtra("images") as List<Image>? ?: ArrayList()
                mPhotosAdapter.setPhotos(images)
            }
        }
    }

    private fun publishComment(data: O2oCommentData) {
        val doHttpRequest = SaveCommentRequest(data)
        ApiRequest<O2oPublicCommentResult>(doHttpRequest).request(object : ResultCallback<O2oPublicCommentResult>() {
            override fun onUIResult(data: RootResult<O2oPublicCommentResult>?) {
                dismissLoadingDialog()
                // Success needs both a business-level OK and mComment set to true; only then does
                // the finish screen open. Any other response shows the server's error message.
                if (RootResult.isBusinessOk(data) && data!!.mData.mComment) {
                    CommentNavigator.openProductCommentFinish(activity)
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(data));
                }
            }
            override fun onUIError(errorCode: Int, errorMsg: String) {
                dismissLoadingDialog()
                // Any transport error shows the same network-lost message, whatever errorCode is.
                ToastHelper.showResIdShort(R.string.network_lost_message)
            }
        }, O2oPublicCommentResult::class.java)
    }

    /**
     * Fixed name this screen reports through BaseActivity.
     */
    override fun getPageName() = "O2oAddCommentActivity"
}
