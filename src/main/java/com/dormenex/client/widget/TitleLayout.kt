/*
 * A title bar with a back button, a title and a right-hand text, configured from layout attributes
 * when inflated; the accessors hand out the inner views for further changes.
 */
package com.dormenex.client.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dormenex.client.util.ActivityStackHelper
import com.dormenex.client.util.CommonUtils
import com.dormenex.client.util.onClick
import com.dormenex.client.util.setVisible
import com.elderio.ui.R
import kotlinx.android.synthetic.main.o2o_standard_title_kotlin.view.*

class TitleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        val attrTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout)
        // Styleable indices: 0 is the title, 1 the right text and 2 whether back is shown, which
        // defaults to true when unset.
        val canBack = attrTypedArray.getBoolean(2, true)
        val title = attrTypedArray.getString(0)
        val rightText = attrTypedArray.getString(1)
        View.inflate(context, R.layout.o2o_standard_title_kotlin, this)
        mTitleBack.visibility = if (canBack) View.VISIBLE else View.GONE
        if (canBack) {
            // The default back action finishes whatever ActivityStackHelper.currentActivity()
            // returns, which need not be the context this view was built with.
            mTitleBack.onClick { ActivityStackHelper.currentActivity().finish() }
        }
        mTitleInfo.apply {
            if (title != null) {
                this.text = title
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        mTitleRight.apply {
            if (rightText != null) {
                visibility = View.VISIBLE
                text = rightText
            } else {
                // Without right text only the text is cleared; the view keeps the visibility given
                // in the layout.
                text = null
            }
        }
    }

    // Replaces the default finish handler set in init.
    fun setClickListener(clickListener: View.OnClickListener) {
        mTitleBack.onClick(clickListener)
    }

    fun setTitleLayoutColor(color: Int) {
        title.setBackgroundColor(CommonUtils.getColorById(color))
    }

    fun getTitleView(): TextView {
        return mTitleInfo
    }

    fun getRightView(): TextView {
        return mTitleRight
    }

    fun getBackView(): ImageView {
        return mTitleBack
    }

    fun hideBackButton() {
        mTitleBack.setVisible(false)
    }
}
