/*
 * Previews a list of image URLs passed in the intent as a full-screen pager, with a row of dot
 * indicators beneath it. onCreate reads the extras, gives them to PhotoPagerAdapter, jumps to the
 * starting index and adds one indicator ImageView per URL. InterPicPageChangeListener then moves
 * the focused dot to each newly selected page.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormenex.client.adapter.PhotoPagerAdapter;
import com.dormenex.client.widget.BigInterPicViewPager;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 大图预览界面
 */
public class BrowserInterPicActivity extends BaseActivity {
	
	private BigInterPicViewPager viewPager;
	private LinearLayout indicatorContainer;
	private ImageView[] indicators;
	private int currentIndex;
	/**
	 * Placeholder drawable id passed to the adapter, along with currentIndex and picUrls.
	 */
	private int defaultImageId;
	private ArrayList<String> picUrls;
	private boolean fromSdCard = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browserinterpic);
        Bundle extras = getIntent().getExtras();
        defaultImageId = extras.getInt("defimage_id");
        currentIndex = extras.getInt("num");
        picUrls = extras.getStringArrayList("picurls");
        fromSdCard = extras.getBoolean("img_from_sd");
        
        viewPager = (BigInterPicViewPager) findViewById(R.id.view_pager);
        indicatorContainer = (LinearLayout) findViewById(R.id.rl_cotainer);
        
        // With a null or empty URL list, the pager gets no adapter and no indicators are added.
        if (picUrls != null && picUrls.size() > 0) {
        	PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, defaultImageId, currentIndex, picUrls);
        	viewPager.setAdapter(adapter);
        	// The img_from_sd flag decides whether the adapter decodes images locally.
        	adapter.setLocalDecode(fromSdCard);
        	viewPager.setCurrentItem(currentIndex);
        	viewPager.setOnPageChangeListener(new InterPicPageChangeListener());
        	
        	indicators = new ImageView[picUrls.size()];
        	for (int i = 0; i < picUrls.size(); i++) {
        		// LayoutParams takes pixels here, so each dot is 20 by 20 px with 10 px margins on
        		// every side.
        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(10,10,10,10); 
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                imageView.setPadding(10, 0, 10, 0);
                indicators[i] = imageView;
                
                // With a single URL the indicator is still added but gets no background, so no dot
                // shows.
                if (picUrls.size() > 1){
                	if (i == currentIndex) {
                		indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
                	} else {
                		indicators[i].setBackgroundResource(R.drawable.page_indicator);
                	}
                }
                indicatorContainer.addView(indicators[i]);
            }
        }
    }

    public class InterPicPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < picUrls.size(); i++) {
                indicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
                if (position != i) {
                    indicators[i].setBackgroundResource(R.drawable.page_indicator);
                }
            }
        }
        
        @Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}     
    }

	@Override
	protected String getPageName() {
		return "BrowserInterPicActivity";
	}
}
