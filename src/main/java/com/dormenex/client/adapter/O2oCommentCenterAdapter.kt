/*
 * Binds a nullable list of comment-center entries into list rows that show a product image, a
 * product name and a status button, and reuses rows through a holder kept in each view's tag.
 * getView fills each row and passes the button to bindActionButton, which picks colors from the
 * status code and shows the status display name. Each button carries its entry as its tag. Clicks
 * go through this adapter to the listener given to setClickListener.
 */
package com.dormenex.client.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dormenex.api.result.O2oCommentCenterResult
import com.dormenex.client.comm.StringUtils
import com.dormenex.client.util.CommonUtils
import com.dormenex.client.util.loadImage
import com.dormenex.client.util.onClick
import com.dormenex.client.widget.roundview.RoundTextView
import com.elderio.ui.R

class O2oCommentCenterAdapter(mContext: Context,
                              private val listType: Int,
                              private val mDataList: List<O2oCommentCenterResult.O2oCommentCenter>?) : BaseAdapter(), View.OnClickListener {
    private val context: Context = mContext
    private var clickListener: View.OnClickListener? = null
    private val inflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * 设置监听者
     *
     * @param onclickListener 监听者
     */
    fun setClickListener(onclickListener: View.OnClickListener) {
        this.clickListener = onclickListener
    }

    /**
     * A null list yields zero rows.
     */
    override fun getCount(): Int {
        return mDataList?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        val holder: ViewHolder
        // A new row is inflated and its holder stored in the tag only when no recycled view is
        // given. A recycled view reuses the holder already in its tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_o2o_comment_center, parent, false)
            holder = ViewHolder()
            holder.productImage = view.findViewById<View>(R.id.mProductImageView) as ImageView
            holder.productName = view.findViewById<View>(R.id.mProductName) as TextView

            holder.actionBtn = view.findViewById<View>(R.id.mActionBtn) as RoundTextView
            holder.dividerLine = view.findViewById<View>(R.id.mBottomDividerLine) as View
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        mDataList?.let {
            val data = it[position]
            holder.productName!!.setText(data.mProductName)
            // The entry is kept on the button as its tag, so the view passed to onClick carries
            // the row's entry.
            holder.actionBtn!!.tag = data
            holder.actionBtn.onClick(this)
            // This label is replaced by the status display name in bindActionButton below.
            holder.actionBtn!!.setText(StringUtils.getString(R.string.o2o_comment_character))

            holder.productImage.loadImage(data.mProductImg)
            bindActionButton(data, holder.actionBtn!!)
            // Only the last row hides its divider: with 3 entries, position 2 is GONE and
            // positions 0 and 1 stay VISIBLE.
            holder.dividerLine!!.visibility = if (position == count - 1) View.GONE else View.VISIBLE
        }


        return view
    }

    /**
     * 根据状态设置按钮的背景色和文字颜色
     */
    private fun bindActionButton(data: O2oCommentCenterResult.O2oCommentCenter, button: RoundTextView) {
        var bgColor = 0
        var textColor = 0

        // Statuses "1" and "2" map to a transparent background with red_fc text, and "0" and "3"
        // to "5" map to gray_cc with gray_33 text. Any other status leaves both resource ids at 0.
        when (data.mStatus) {
            "1",
            "2"
            -> {
                bgColor = R.color.transparent
                textColor = R.color.red_fc
            }

            "0",
            "3",
            "4",
            "5"
            -> {
                bgColor = R.color.gray_cc
                textColor = R.color.gray_33
            }
            else -> {
            }
        }
        button.delegate.setBackgroundColor(CommonUtils.getColorById(bgColor))
        button.setTextColor(CommonUtils.getColorById(textColor))
        button.setText(data.mStatusDisplayName)
    }

    private class ViewHolder {
        lateinit var productImage: ImageView
        lateinit var productName: TextView
        lateinit var actionBtn: RoundTextView
        lateinit var dividerLine: View
    }

    /**
     * Clicks are dropped until setClickListener supplies a listener.
     */
    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }
}
