/*
 * Hosts a ClassifyFragment inside R.id.fragment_cate of its layout and reports an empty page name.
 */
package com.dormenex.client.ui;

import android.os.Bundle;

import com.dormenex.client.fragment.ClassifyFragment;
import com.elderio.ui.R;

public class MainCateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cate);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_cate, new ClassifyFragment()).commit();
    }

    @Override
    protected String getPageName() {
        return "";
    }
}
