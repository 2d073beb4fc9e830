/*
 * Shows a fixed title plus an optional description text passed in by the caller.
 */
package com.dormenex.client.ui

import android.os.Bundle
import android.widget.TextView
import com.elderio.ui.R

class AccountCancelAgreementActivity : BaseActivity() {
    override fun getPageName() = "AccountCancelAgreementActivity"

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_account_agreement)
        val mTitleInfoTV = findViewById<TextView>(R.id.title_info)!!
        mTitleInfoTV.text = "示例商城账号注销须知"

        // The "desc" string extra is shown only when present; otherwise mDesc keeps its layout
        // text.
        if (getIntent().getStringExtra("desc") != null) {
            val data: String? = getIntent().getStringExtra("desc")
            val mDescTV = findViewById<TextView>(R.id.mDesc)!!
            mDescTV.text = data
        }
    }
}
