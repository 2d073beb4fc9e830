/*
 * Shows the About screen: a title bar with a back button, a version line filled from
 * DeviceInfo.getVersionName, and a licence row that opens CompanyLicenseActivity.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.util.DeviceInfo;
import com.elderio.ui.R;

/**
 * 关于我们: the app's version and the way to the company's licences.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        ImageView backButton = (ImageView) findViewById(R.id.titlebar_left_imageview);
        ((TextView) findViewById(R.id.titlebar_text)).setText(R.string.about_us);
        ((TextView) findViewById(R.id.about_us_version)).setText(getString(R.string.about_us_version, DeviceInfo.getVersionName()));
        TextView licenceRow = (TextView) findViewById(R.id.about_us_company_licence);
        licenceRow.setText(R.string.company_info);
        // Both views share this activity as listener, so onClick tells them apart by id.
        backButton.setOnClickListener(this);
        licenceRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_us_company_licence) {
            intentJump(this, CompanyLicenseActivity.class, false);
        } else {
            // Only the back button reaches this branch, since it and the licence row are the only
            // views given this listener.
            finishCurrentActivity(this);
        }
    }

    @Override
    protected String getPageName() {
        return "About_us";
    }
}
