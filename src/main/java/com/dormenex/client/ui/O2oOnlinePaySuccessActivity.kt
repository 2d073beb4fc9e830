/*
 * Shows the payment-success screen and sends the user back to the O2o main screen on its order
 * tab. Both the title bar and the view-all-orders button finish this screen before navigating. The
 * button also opens the detail screen for the "orderSn" intent extra when one was passed.
 * initViews runs the listener setup and the extra reading inside the intent's scope.
 */
package com.dormenex.client.ui

import android.os.Bundle
import android.view.View
import com.dormenex.client.observer.bean.O2oTabType
import com.dormenex.client.util.Navigator
import com.elderio.ui.R
import kotlinx.android.synthetic.main.activity_o2o_online_pay_success.*

class O2oOnlinePaySuccessActivity : BaseActivity() {
    // Set only when the intent carries an "orderSn" extra. The view-all-orders click reads it only
    // when it was set.
    private lateinit var orderSn: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o2o_online_pay_success)
        initViews()
    }

    // The run block makes the intent the receiver, so the bare getStringExtra calls below read
    // this activity's launch extras.
    private fun initViews()= getIntent().run {
        mTitleLayout.setClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
                // The title bar path opens only the order tab, never the order detail.
                Navigator.toO2oMain(this@O2oOnlinePaySuccessActivity, O2oTabType.ORDER)
            }

        })
        // Opens the order tab first, then starts the screen for orderSn after it if orderSn was set.
        mLookAllOrder.setOnClickListener({
            finish()
            Navigator.toO2oMain(this@O2oOnlinePaySuccessActivity, O2oTabType.ORDER)
            if (this@O2oOnlinePaySuccessActivity::orderSn.isInitialized) {
                Navigator.toO2OOrderDetail(this@O2oOnlinePaySuccessActivity,orderSn)
            }
        })

        if (getStringExtra("payState") != null) {
            val payState = getStringExtra("payState")
            if (payState == null || payState is String) {
                val payState = getStringExtra("payState")

            }
        }
        // Assigns orderSn only when the extra is present.
        if (getStringExtra("orderSn") != null) {
            val orderSn = getStringExtra("orderSn")
            if (orderSn == null || orderSn is String) {
                this@O2oOnlinePaySuccessActivity.orderSn = getStringExtra("orderSn")

            }
        }
    }

    override fun getPageName(): String {
        return "O2oPaySuccessActivity"
    }
}
