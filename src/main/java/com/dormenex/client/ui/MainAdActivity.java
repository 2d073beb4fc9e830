/*
 * Full-screen ad page with two image slots, each starting from a built-in link and title. If the
 * intent's "data" extra holds an ad object with at least two items, the first two items replace
 * each slot's image and link, while the titles keep their defaults. A slot without an image URL
 * shows a bundled drawable instead. Tapping a slot opens its link in a web view, and the close
 * button finishes the activity.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dormenex.api.result.O2OHomeHeaderResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ScaleImageView;
import com.elderio.ui.R;

public class MainAdActivity extends BaseActivity {
    /**
     * Default link and title pairs, used when the intent does not supply enough ad items.
     */
    public static final String ADV_URL_ONE = "https://m.wineshop.example/mobile/2018/GJMJC/";
    public static final String ADV_TITLE_ONE = "佳酿网国际名酒城";
    public static final String ADV_URL_TWO = "https://jcm.wineshop.example/special/2019/xuanchuan/index.html";
    public static final String ADV_TITLE_TWO = "酒业新零售发展新机遇";

    private ImageView closeButton;
    private ScaleImageView adImageViewOne;
    private ScaleImageView adImageViewTwo;

    private O2OHomeHeaderResult.O2OMainAdDate adData;
    private String adImageUrlOne;
    private String adUrlOne;
    private String adTitleOne;
    private String adImageUrlTwo;
    private String adUrlTwo;
    private String adTitleTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ad);

        adUrlOne = ADV_URL_ONE;
        adTitleOne = ADV_TITLE_ONE;
        adUrlTwo = ADV_URL_TWO;
        adTitleTwo = ADV_TITLE_TWO;

        // A missing extra leaves adData null; a present one is cast, so it must be an
        // O2OMainAdDate.
        if (getIntent().getSerializableExtra("data") != null) {
            adData = (O2OHomeHeaderResult.O2OMainAdDate) getIntent().getSerializableExtra("data");
        }
        // Fewer than two items, for example one, leaves both slots on their defaults; any items
        // after the second are ignored.
        if (adData != null && adData.mItemList != null && 2 <= adData.mItemList.size()) {
            adImageUrlOne = adData.mItemList.get(0).mItemimagepath;
            adUrlOne = adData.mItemList.get(0).mItemnavigationurl;

            adImageUrlTwo = adData.mItemList.get(1).mItemimagepath;
            adUrlTwo = adData.mItemList.get(1).mItemnavigationurl;
        }

        closeButton = (ImageView) findViewById(R.id.mAdBack);
        adImageViewOne = (ScaleImageView) findViewById(R.id.mO2OAd1);
        adImageViewTwo = (ScaleImageView) findViewById(R.id.mO2OAd2);
        // A null or empty image URL falls back to a bundled background drawable instead of loading
        // an image.
        if (!TextUtils.isEmpty(adImageUrlOne)) {
            ImageDisplayHelper.displayImageWithDefaultIcon(adImageViewOne, adImageUrlOne);
        } else {
            adImageViewOne.setBackgroundResource(R.drawable.icon_o2o_advimg_1);
        }
        if (!TextUtils.isEmpty(adImageUrlTwo)) {
            ImageDisplayHelper.displayImageWithDefaultIcon(adImageViewTwo, adImageUrlTwo);
        } else {
            adImageViewTwo.setBackgroundResource(R.drawable.icon_o2o_advimg_2);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adImageViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when CommonUtils.isClickAllowed(1000L) returns true, so
                // taps it rejects open nothing.
                if (CommonUtils.isClickAllowed(1000L)) {
                    Navigator.startWebView(activity, adUrlOne, adTitleOne);
                }
            }
        });
        adImageViewTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isClickAllowed(1000L)) {
                    Navigator.startWebView(activity, adUrlTwo, adTitleTwo);
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return "";
    }
}
