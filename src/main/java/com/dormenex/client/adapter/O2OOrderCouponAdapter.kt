/*
 * Binds order coupons to rows of the item_o2o_coupon layout and marks which coupons can be chosen
 * and which one is checked. getView fills in price, name, description and period, then styles the
 * row by conditionEnough. Usable rows are enabled and show a checkbox, checked when couponCode
 * equals selectedCode. Other rows are grayed, disabled and hide the checkbox. Each row root
 * carries its entity as tag, so onClick can flip that entity's isSelected before handing the view
 * to the listener from setClickListener.
 */
package com.dormenex.client.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dormenex.api.result.O2OOrderCouponEntity
import com.dormenex.client.util.PriceFormatter
import com.elderio.ui.R

/**
 * O2O 订单优惠券适配器
 */
class O2OOrderCouponAdapter(private val mContext : Context, private var mData : List<O2OOrderCouponEntity>)
    : BaseAdapter(), View.OnClickListener {

    private val inflater : LayoutInflater
    private var clickListener : View.OnClickListener ?= null
    /**
     * Code of the coupon drawn as checked; null leaves every usable row unchecked. Setting it only
     * stores the value and does not redraw rows.
     */
    private var selectedCode : String ?= null

    init {
        inflater = LayoutInflater.from(mContext)
    }

    fun setSelectedCode(selectedCode : String?) {
        this.selectedCode = selectedCode
    }

    fun setClickListener(listener : View.OnClickListener) {
        clickListener = listener
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any? {
        return mData.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var rootView : View
        var viewHolder : ViewHolder
        if (convertView == null) {
            rootView = inflater.inflate(R.layout.item_o2o_coupon, parent, false)
            viewHolder = ViewHolder()
            rootView.tag = viewHolder
        } else {
            rootView = convertView
            viewHolder = convertView.tag as ViewHolder
        }
        val data = mData.get(position)
        // Views are looked up again on every bind, not only when the row is inflated.
        viewHolder.rootView = rootView.findViewById(R.id.o2o_coupon_item_root)
        viewHolder.titleView = rootView.findViewById(R.id.o2o_coupon_item_title) as TextView?
        viewHolder.priceView = rootView.findViewById(R.id.o2o_coupon_item_price) as TextView?
        viewHolder.subTitleView = rootView.findViewById(R.id.o2o_coupon_item_sub_title) as TextView?
        viewHolder.noteView = rootView.findViewById(R.id.o2o_coupon_item_note) as TextView?
        viewHolder.timeView = rootView.findViewById(R.id.o2o_coupon_item_time) as TextView?
        viewHolder.checkBox = rootView.findViewById(R.id.o2o_coupon_item_is_selected) as CheckBox?
        viewHolder.imageView = rootView.findViewById(R.id.o2o_coupon_item_img) as ImageView?

        viewHolder.priceView?.text = PriceFormatter.formatRmb(data.faceValue.toDouble())
        viewHolder.subTitleView?.text = data.couponName
        viewHolder.noteView?.text = data.description
        viewHolder.timeView?.text = data.period
        // The checkbox ignores taps, so clicks reach the row root and go through onClick.
        viewHolder.checkBox?.isClickable = false
        viewHolder.imageView?.visibility = View.GONE
        viewHolder.priceView?.text = PriceFormatter.formatRmb(data.faceValue.toDouble())
        if (data.conditionEnough) {     // 满足优惠券的使用条件
            viewHolder.rootView?.setBackgroundResource(R.drawable.bg_o2o_coupon)
            viewHolder.rootView?.isClickable = true
            viewHolder.rootView?.isEnabled = true
            viewHolder.checkBox?.visibility = View.VISIBLE  // 显示复选框
            // For example, with selectedCode "A1", only the usable row whose couponCode is "A1" is
            // checked.
            viewHolder.checkBox?.isChecked = data.couponCode == selectedCode
        } else {        // 没有满足优惠券的使用条件
            viewHolder.rootView?.setBackgroundResource(R.drawable.bg_o2o_coupon_gray)
            viewHolder.rootView?.isClickable = false
            viewHolder.rootView?.isEnabled = false
            viewHolder.checkBox?.visibility = View.GONE     // 不显示复选框
        }
        // onClick casts this tag back to the entity, so it is set on every bind, including
        // recycled rows.
        viewHolder.rootView?.tag = data
        viewHolder.rootView?.setOnClickListener(this)
        return rootView
    }

    /**
     * Flips isSelected on the tapped entity, then forwards the view. The checkbox follows
     * selectedCode, not isSelected, so the checked mark moves only after setSelectedCode and a
     * rebind.
     */
    override fun onClick(v: View?) {
        val entity = v?.tag as O2OOrderCouponEntity
        entity.isSelected = !entity.isSelected

        clickListener?.onClick(v)
    }

    private class ViewHolder {
        var rootView : View ?= null
        var titleView : TextView ?= null
        var priceView : TextView ?= null
        var subTitleView : TextView ?= null
        var noteView : TextView ?= null
        var timeView : TextView ?= null
        var checkBox : CheckBox ?= null
        var imageView : ImageView? = null
    }
}
