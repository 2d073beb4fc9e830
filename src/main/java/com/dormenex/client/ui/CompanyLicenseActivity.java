/*
 * Shows two images for the company picked by the int extra "company-index": a business licence and
 * a business certificate. The index defaults to 0 when absent and selects one of five drawable
 * pairs; any other value leaves the images as the layout defines them. Tapping either image starts
 * BrowserLicenseActivity with the same company index and a "licence-index" of 0 for the licence or
 * 1 for the certificate.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderio.ui.R;

public class CompanyLicenseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView licenceImage;
    private ImageView certificateImage;

    private ImageView backButton;
    private TextView titleText;

    /**
     * Kept in a field so onClick can pass the same company to BrowserLicenseActivity; it stays 0
     * when there is no intent.
     */
    private int companyIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_licence);

        this.initViews();
        this.setupListeners();
    }

    private void initViews() {

        backButton = (ImageView) this.findViewById(R.id.titlebar_left_imageview);
        titleText = (TextView) this.findViewById(R.id.titlebar_text);
        titleText.setText(R.string.company_info);

        licenceImage = (ImageView) this.findViewById(R.id.business_licence);
        certificateImage = (ImageView) this.findViewById(R.id.business_certificate);

        Intent intent = this.getIntent();
        if (intent != null) {

            companyIndex = intent.getIntExtra("company-index", 0);
            // Each of cases 0 to 4 sets both images, so the two views always show the same
            // company.
            switch (companyIndex) {

                case 0:
                    licenceImage.setImageResource(R.drawable.jx_business_licence);
                    certificateImage.setImageResource(R.drawable.jx_business_certificate);
                    break;
                case 1:
                    licenceImage.setImageResource(R.drawable.jxtj_business_licence);
                    certificateImage.setImageResource(R.drawable.jxtj_business_certificate);
                    break;
                case 2:
                    licenceImage.setImageResource(R.drawable.jxwh_business_licence);
                    certificateImage.setImageResource(R.drawable.jxwh_business_certificate);
                    break;
                case 3:
                    licenceImage.setImageResource(R.drawable.jxgd_business_licence);
                    certificateImage.setImageResource(R.drawable.jxgd_business_certificate);
                    break;
                case 4:
                    licenceImage.setImageResource(R.drawable.jxsh_business_licence);
                    certificateImage.setImageResource(R.drawable.jxsh_business_certificate);
                    break;
            }
        }
    }

    private void setupListeners() {

        backButton.setOnClickListener(this);
        // Both images share this listener; onClick tells them apart by view id.
        licenceImage.setOnClickListener(this);
        certificateImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.titlebar_left_imageview:
                this.finishCurrentActivity(this);
                break;

            case R.id.business_licence:
                Intent licenceIntent = new Intent(this, BrowserLicenseActivity.class);
                licenceIntent.putExtra("company-index", companyIndex);
                // Licence-index 0 marks the licence image; the certificate branch below sends 1
                // with the same company index.
                licenceIntent.putExtra("licence-index", 0);
                this.startActivity(licenceIntent);
                break;

            case R.id.business_certificate:
                Intent certificateIntent = new Intent(this, BrowserLicenseActivity.class);
                certificateIntent.putExtra("company-index", companyIndex);
                certificateIntent.putExtra("licence-index", 1);
                this.startActivity(certificateIntent);
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "";
    }
}
