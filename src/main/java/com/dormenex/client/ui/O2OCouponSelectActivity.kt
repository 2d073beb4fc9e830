/*
 * Lets the user pick a coupon from a list passed in through the intent and reports the choice over
 * EventBus. onCreate runs initData, initView and bindView in that order, because bindView needs
 * both the extras read by initData and the views found by initView. The "default" extra names the
 * coupon code that starts out selected. Picking a row posts that entity and closes the screen.
 */
package com.dormenex.client.ui

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.dormenex.api.result.O2OOrderCouponEntity
import com.dormenex.client.adapter.O2OOrderCouponAdapter
import com.dormenex.client.observer.EventBus
import com.dormenex.client.widget.XListView.XListView
import com.elderio.ui.R

class O2OCouponSelectActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    private lateinit var listView: XListView
    private lateinit var titleInfo: TextView
    private lateinit var titleRight: TextView
    private lateinit var titleBack: ImageView
    private lateinit var dataList: List<O2OOrderCouponEntity>
    private lateinit var adapter: O2OOrderCouponAdapter
    private var defaultCode: String? = null

    override fun getPageName() = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o2o_coupon)
        initData()
        initView()
        bindView()
    }

    fun initData() {
        val bundle = intent.extras
        // "default" must be a String or absent, and "data" must be a list of coupon entities; any
        // other type throws ClassCastException here.
        defaultCode = bundle.get("default") as String?
        @Suppress("UNCHECKED_CAST") dataList = bundle.get("data") as List<O2OOrderCouponEntity>

        val dataSize: Int = dataList.size
    }

    fun initView() {
        titleBack = findViewById<View>(R.id.title_back) as ImageView
        titleInfo = findViewById<View>(R.id.title_info) as TextView
        titleRight = findViewById<View>(R.id.title_right) as TextView

        listView = findViewById<View>(R.id.xl_o2o_coupon_list) as XListView
    }

    fun bindView() {
        titleBack.visibility = View.VISIBLE
        titleBack.setOnClickListener(this)
        titleRight.visibility = View.GONE
        titleInfo.text = getString(R.string.o2o_coupon_select_title)
        adapter = O2OOrderCouponAdapter(this, dataList)
        adapter.setSelectedCode(defaultCode)
        listView.setAdapter(adapter)
        adapter.setClickListener(this)
        listView.setPullLoadEnable(false)
        listView.setPullRefreshEnable(false)
        listView.setOnItemClickListener(this)

        // Only the first entity whose couponCode equals defaultCode is flagged. If nothing
        // matches, including when defaultCode is null, nothing is flagged.
        for (temp in dataList) {
            if (temp.couponCode == defaultCode) {
                temp.isSelected = true
                break
            }
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.title_back) {
            finish()
        } else if (v != null && v.id == R.id.o2o_coupon_item_root) {
            val temp = v.tag as O2OOrderCouponEntity
            // The tapped entity is posted whatever its selection state. The screen closes only if
            // the entity was already selected.
            EventBus.post(v.tag)
            if (temp.isSelected) {
                finish()
            } else {
                // The adapter's selected code is set to an empty string and the list is redrawn.
                adapter.setSelectedCode("")
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position is reduced by 1, so position 1 maps to dataList[0] and position 0 is treated as
        // a row before the data.
        EventBus.post(dataList[position - 1])
        finish()
    }

}
