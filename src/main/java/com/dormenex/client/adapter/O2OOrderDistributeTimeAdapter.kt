/*
 * Lists delivery time slots, each a row with a label and a checkbox that mirrors the bean's
 * isChecked. Views are found once at inflate time and reused through the holder. Each bind writes
 * the label, sets the checkbox and tags the row layout with its O2OOrderDistributeTimeBean. Taps
 * on the layout are forwarded unchanged to the listener from setClickListener, which can read the
 * bean from the tag.
 */
package com.dormenex.client.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.dormenex.client.bean.O2OOrderDistributeTimeBean
import com.elderio.ui.R

/**
 * O2O 订单配送时间段适配器
 */
class O2OOrderDistributeTimeAdapter(private val mContext : Context, private var mData : List<O2OOrderDistributeTimeBean>)
    : BaseAdapter(), View.OnClickListener {

    private val inflater : LayoutInflater
    private var clickListener : View.OnClickListener ?= null

    init {
        inflater = LayoutInflater.from(mContext)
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
            rootView = inflater.inflate(R.layout.item_o2o_order_distribute_time, parent, false)
            viewHolder = ViewHolder()
            viewHolder.timeView = rootView.findViewById(R.id.o2o_item_order_distribute_time_tv) as TextView?
            viewHolder.checkBox = rootView.findViewById(R.id.o2o_item_order_distribute_time_cb) as CheckBox?
            viewHolder.itemLayout = rootView.findViewById(R.id.o2o_item_order_distribute_time_layout) as RelativeLayout?
            rootView.tag = viewHolder
        } else {
            rootView = convertView
            viewHolder = convertView.tag as ViewHolder
        }
        val data = mData.get(position)
        // Start and end are joined with a dash when an end exists: mDisplay "09:00" and
        // mDisplayEnd "10:00" give "09:00 - 10:00", and a null end leaves just "09:00".
        viewHolder.timeView?.text = data.mDisplay + (if (data.mDisplayEnd != null) " - " + data.mDisplayEnd else "")
        // The checkbox takes no taps of its own, so the layout is the click target and the box
        // only shows state.
        viewHolder.checkBox?.isClickable = false
        viewHolder.checkBox?.isChecked = data.isChecked
        viewHolder.itemLayout?.tag = data
        viewHolder.itemLayout?.setOnClickListener(this)
        return rootView
    }

    /**
     * isChecked is not toggled here. The checkbox changes only after the bean is updated and the
     * row is rebound.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    private class ViewHolder {
        var timeView : TextView?= null
        var checkBox : CheckBox ?= null
        var itemLayout : RelativeLayout ?= null
    }
}
