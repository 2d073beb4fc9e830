/*
 * Shows the user's coupons as display-only rows in the item_o2o_coupon layout. Each bind looks up
 * the row's views and writes face value, name, minimum-spend text and valid time. It hides the
 * checkbox and shows at most one status stamp: used, not started or expired, tested in that order.
 * onClick passes a view on to clickListener when one is set.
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
import com.dormenex.api.result.O2OUserCouponEntity
import com.dormenex.client.util.PriceFormatter
import com.elderio.ui.R

/**
 * O2O 用户优惠券适配器
 */
class O2OUserCouponAdapter(private val mContext : Context, private var mData : List<O2OUserCouponEntity.UserCouponItem>)
    : BaseAdapter(), View.OnClickListener {

    private val inflater : LayoutInflater
    private var clickListener : View.OnClickListener?= null

    init {
        inflater = LayoutInflater.from(mContext)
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
        // Lookups run on each bind, so the holder always matches the row being filled.
        viewHolder.titleView = rootView.findViewById(R.id.o2o_coupon_item_title) as TextView?
        viewHolder.priceView = rootView.findViewById(R.id.o2o_coupon_item_price) as TextView?
        viewHolder.subTitleView = rootView.findViewById(R.id.o2o_coupon_item_sub_title) as TextView?
        viewHolder.noteView = rootView.findViewById(R.id.o2o_coupon_item_note) as TextView?
        viewHolder.timeView = rootView.findViewById(R.id.o2o_coupon_item_time) as TextView?
        viewHolder.checkBox = rootView.findViewById(R.id.o2o_coupon_item_is_selected) as CheckBox?
        viewHolder.imageView = rootView.findViewById(R.id.o2o_coupon_item_img) as ImageView?

        viewHolder.priceView?.text = PriceFormatter.formatRmb(data.faceValue.toDouble())
        viewHolder.subTitleView?.text = data.couponName
        // The note line shows minspending here, where the order coupon list shows a description.
        viewHolder.noteView?.text = data.minspending
        viewHolder.timeView?.text = data.validTime
        // Both are hidden first so a recycled row never keeps the checkbox or the previous
        // coupon's stamp.
        viewHolder.checkBox?.visibility = View.GONE
        viewHolder.imageView?.visibility = View.GONE
        // isUsed is tested before status, so a used coupon shows the used stamp whatever its
        // status. For example, isUsed 1 with status 2 shows used, not expired.
        if (data.isUsed == 1) {     // 已使用
            viewHolder.imageView?.setImageResource(R.drawable.icon_o2o_coupon_used)
            viewHolder.imageView?.visibility = View.VISIBLE
        } else if (data.status == 0) {      // 未开始
            viewHolder.imageView?.setImageResource(R.drawable.icon_o2o_coupon_no_start)
            viewHolder.imageView?.visibility = View.VISIBLE
        } else if (data.status == 2) {      // 已过期
            viewHolder.imageView?.setImageResource(R.drawable.icon_o2o_coupon_no_expired)
            viewHolder.imageView?.visibility = View.VISIBLE
        } else {                            // 其他状态不展示
            // Any other status, such as 1, leaves the stamp hidden.
            viewHolder.imageView?.visibility = View.GONE
        }
        viewHolder.priceView?.text = PriceFormatter.formatRmb(data.faceValue.toDouble())
        return rootView
    }

    /**
     * Forwards a tap to clickListener when it is set and does nothing otherwise.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    /**
     * Holds the row's views between binds. It is stored as the row's tag and cast back when a row
     * is recycled.
     */
    private class ViewHolder {
        var titleView : TextView ?= null
        var priceView : TextView ?= null
        var subTitleView : TextView ?= null
        var noteView : TextView ?= null
        var timeView : TextView ?= null
        var checkBox : CheckBox ?= null
        var imageView : ImageView? = null
    }


}
