/*
 * Shows one licence image picked by two intent extras and closes when the photo is tapped.
 * showLicence must run before bindListeners because it looks up the PhotoView that bindListeners
 * uses.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.elderio.ui.R;

public class BrowserLicenseActivity extends BaseActivity implements View.OnClickListener {
	private PhotoView mLicencePhoto;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_licence);
	    // Must run first: it looks up mLicencePhoto, which bindListeners uses.
	    showLicence();
	    bindListeners();
	}
	
	/**
	 * company-index picks one of five drawable pairs for values 0 to 4. Within a pair,
	 * licence-index 0 picks the licence and any other value picks the certificate. Missing extras
	 * default to 0, which gives company 0's licence. A company index outside 0 to 4 leaves the
	 * photo with no image set.
	 */
	private void showLicence() {
		mLicencePhoto = (PhotoView)findViewById(R.id.licence);
		Intent intent = getIntent();
		if (intent != null) {
			int company_index = intent.getIntExtra("company-index", 0); //公司id
			int licence_index = intent.getIntExtra("licence-index", 0); //资质id
			switch (company_index) {
	         case 0:
	        	 if (licence_index == 0) { // 营业执照
	        		 mLicencePhoto.setImageResource(R.drawable.jx_business_licence);
	        	 } else {
	        		 mLicencePhoto.setImageResource(R.drawable.jx_business_certificate);
	        	 }
	        	 break;
	         case 1: 
	        	 if (licence_index == 0) {  // 营业执照
	        		 mLicencePhoto.setImageResource(R.drawable.jxtj_business_licence);
	        	 } else {
	        		 mLicencePhoto.setImageResource(R.drawable.jxtj_business_certificate);
	        	 }
	        	 break;
	         case 2: 
	        	 if (licence_index == 0) {  // 营业执照
	        		 mLicencePhoto.setImageResource(R.drawable.jxwh_business_licence);
	        	 } else {
	        		 mLicencePhoto.setImageResource(R.drawable.jxwh_business_certificate);
	        	 }
	        	 break;
	         case 3:
	        	 if (licence_index == 0) {  // 营业执照
	        		 mLicencePhoto.setImageResource(R.drawable.jxgd_business_licence);
	        	 } else {
	        		 mLicencePhoto.setImageResource(R.drawable.jxgd_business_certificate);
	        	 }
	        	 break;
	         case 4: 
	        	 if (licence_index == 0) {  // 营业执照
	        		 mLicencePhoto.setImageResource(R.drawable.jxsh_business_licence);
	        	 } else {
	        		 mLicencePhoto.setImageResource(R.drawable.jxsh_business_certificate);
	        	 }
	        	 break;
	        default:
	            break;
	 		}
		}
	}
	
	/**
	 * The tap listener goes through PhotoViewAttacher, so a single tap on the zoomable photo
	 * finishes the activity.
	 */
	private void bindListeners() {
		mLicencePhoto.setOnClickListener(this);
		mLicencePhoto.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				BrowserLicenseActivity.this.finish();
			}
		});
	}

	@Override public void onClick(View view) {
	    switch (view.getId()) {
	        
	    }
	    
	}

    @Override
    protected String getPageName() {
        return "";
    }
}
