/*
 * Opens a screen that only inflates the product-detail layout and reports its page name; nothing
 * is loaded or wired here.
 */
package com.dormenex.client.ui;

import android.os.Bundle;

import com.elderio.ui.R;

/**
 * 评论列表
 */
public class O2OCommentListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_product_detail);
    }

    @Override
    protected String getPageName() {
        return "O2OCommentListActivity";
    }
}
