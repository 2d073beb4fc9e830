/*
 * Lists delivery days as single text rows and passes taps on a day to an outside listener. Each
 * bind writes the day's mFormatDate and colors it red_fc when the bean is checked and gray_66
 * otherwise. The tapped view carries its OrderBusinessDay as tag. When firstDayFixed is true, row
 * 0 is drawn gray and made unclickable.
 */
package com.dormenex.client.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dormenex.client.bean.OrderBusinessDay
import com.elderio.ui.R

/**
 * O2O 订单配送日期适配器
 */
class O2OOrderDistributeDayAdapter(private val mContext : Context, private val mData : List<OrderBusinessDay>)
    : BaseAdapter(), View.OnClickListener {

    private val inflater : LayoutInflater
    private var clickListener : View.OnClickListener ?= null
    private var firstDayFixed = false

    init {
        inflater = LayoutInflater.from(mContext)
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any? {
        return mData.get(position)
    }

    fun setClickListener(listener : View.OnClickListener) {
        clickListener = listener
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var rootView : View
        var viewHolder : ViewHolder
        if (convertView == null) {
            rootView = inflater.inflate(R.layout.item_o2o_order_distribute_day, parent, false)
            viewHolder = ViewHolder()
            // The text view is found once, when the row is inflated, and kept in the holder for
            // reuse.
            viewHolder.dayView = rootView.findViewById(R.id.o2o_item_order_distribute_day_tv) as TextView?
            rootView.tag = viewHolder
        } else {
            rootView = convertView
            viewHolder = convertView.tag as ViewHolder
        }
        val data = mData.get(position)
        if (position == 0 && firstDayFixed) {        // 默认的第一行不可点击
            viewHolder.dayView?.text = data.mFormatDate
            viewHolder.dayView?.setTextColor(mContext.resources.getColor(R.color.gray_66))
            viewHolder.dayView?.isClickable = false
        } else {
            viewHolder.dayView?.isClickable = true
            viewHolder.dayView?.text = data.mFormatDate
            // The bean goes on the view's tag so the outside listener can tell which day was
            // tapped.
            viewHolder.dayView?.tag = data
            viewHolder.dayView?.setOnClickListener(this)
            if (data.isChecked) {       // 当前已选中的日期
                viewHolder.dayView?.setTextColor(mContext.resources.getColor(R.color.red_fc))
            } else {                    // 日期没有选中
                viewHolder.dayView?.setTextColor(mContext.resources.getColor(R.color.gray_66))
            }
        }
        return rootView
    }

    /**
     * Only forwards the tap and does not change isChecked. For the red color to move, the beans
     * need updating and the rows rebinding.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    private class ViewHolder {
        var dayView : TextView ?= null
    }
}
