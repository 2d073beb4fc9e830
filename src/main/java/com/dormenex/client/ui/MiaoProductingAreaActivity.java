/*
 * Shows the details of one wine-producing area, identified by the product id and name from the
 * intent. onCreate binds the views, reads the extras, wires the back button and sends one detail
 * request. A good reply sets the title, fills the area fields when area info is present, and shows
 * the intro text when it is non-empty. A failed or rejected reply only closes the loading dialog.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MiaoMiaoDetailRequest;
import com.dormenex.api.result.MiaoDetailInfoResult;
import com.dormenex.api.result.RootResult;
import com.elderio.ui.R;

/**
 * 产区内容的跳转页面
 */
public class MiaoProductingAreaActivity extends BaseActivity implements OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private TextView introText;
    private TextView locationText;
    private TextView proportionText;
    private TextView grapeVarietyText;
    private TextView recommendYearText;
    private TextView specialtyText;
    private TextView productPopulationText;
    private TextView fragranceText;
    private TextView ripeTimeText;
    private TextView soilText;
    private LinearLayout baseInfoLayout;
    private LinearLayout detailInfoLayout;
    /**
     * Set only from a successful reply inside the callback.
     */
    private MiaoDetailInfoResult detailInfo;
    /**
     * Read from the "productId" and "name" extras. Each is null when its extra is absent.
     */
    private String productId;
    private String productName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producting_area);
        findViews();
        // Runs before loadDetail, which builds its request from these two fields.
        readExtras();
        setupListeners();
        loadDetail();
    }

    private void findViews() {
        // Only binds views. It must run before setupListeners and the
        // response callback use them.
        backButton = (ImageView) findViewById(R.id.titlebar_left_imageview);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        introText = (TextView) findViewById(R.id.tv_producting);
        baseInfoLayout = (LinearLayout) findViewById(R.id.ll_base_info);
        detailInfoLayout = (LinearLayout) findViewById(R.id.ll_detail_info);
        locationText = (TextView) findViewById(R.id.tv_location);
        proportionText = (TextView) findViewById(R.id.tv_proportion);
        grapeVarietyText = (TextView) findViewById(R.id.tv_variety);
        recommendYearText = (TextView) findViewById(R.id.tv_year);
        specialtyText = (TextView) findViewById(R.id.tv_specialty);
        productPopulationText = (TextView) findViewById(R.id.tv_product_population);
        fragranceText = (TextView) findViewById(R.id.tv_frangrance);
        ripeTimeText = (TextView) findViewById(R.id.tv_ripe_time);
        soilText = (TextView) findViewById(R.id.tv_soil);

    }

    private void readExtras() {
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("name");
    }

    /**
     * Only wires the back button. The detail request is sent by loadDetail.
     */
    private void setupListeners() {
        backButton.setOnClickListener(this);
    }

    private void loadDetail() {
        showLoadingDialog();
        // Passes the fixed value "2" as the second argument, where the chateau page passes "3".
        MiaoMiaoDetailRequest task = new MiaoMiaoDetailRequest(productId, "2", productName);
        ApiRequest<MiaoDetailInfoResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        ResultCallback<MiaoDetailInfoResult> callback = new ResultCallback<MiaoDetailInfoResult>() {
            @Override
            public void onUIResult(RootResult<MiaoDetailInfoResult> result) {
                dismissLoadingDialog();
                // Both checks must pass. Otherwise nothing but the dialog changes.
                if (RootResult.isCommunicationOk(result) && RootResult.isBusinessOk(result)) {
                    detailInfo = result.mData;
                    titleText.setText(detailInfo.mName);
                    // When there is no area object, the whole base-info section is hidden rather
                    // than left with blank fields.
                    if (detailInfo.mAreaDetailInfo != null) {
                        baseInfoLayout.setVisibility(View.VISIBLE);
                        locationText.setText(detailInfo.mAreaDetailInfo.mLocation);
                        proportionText.setText(detailInfo.mAreaDetailInfo.mVineyardArea);
                        grapeVarietyText.setText(detailInfo.mAreaDetailInfo.mGrapeVariety);
                        recommendYearText.setText(detailInfo.mAreaDetailInfo.mRecommendYear);
                        specialtyText.setText(detailInfo.mAreaDetailInfo.mWineCharacter);
                        productPopulationText.setText(detailInfo.mAreaDetailInfo.mWineProduction);
                        fragranceText.setText(detailInfo.mAreaDetailInfo.mFragrance);
                        ripeTimeText.setText(detailInfo.mAreaDetailInfo.mRipeningTime);
                        soilText.setText(detailInfo.mAreaDetailInfo.mSoil);
                    } else {
                        baseInfoLayout.setVisibility(View.GONE);
                    }

                    // Only null or zero-length text hides the intro. Whitespace-only text is still
                    // shown, unlike on the chateau page, which trims the text first.
                    if (!TextUtils.isEmpty(detailInfo.mInfo)) {
                        detailInfoLayout.setVisibility(View.VISIBLE);
                        introText.setText(detailInfo.mInfo);
                    } else {
                        detailInfoLayout.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onUIError(int code, String errMsg) {
                // The error code and message are not used. The sections keep their layout
                // visibility.
                dismissLoadingDialog();

            }

        };
        request.request(callback, MiaoDetailInfoResult.class);
    }


    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener.
        switch (v.getId()) {
            case R.id.titlebar_left_imageview:
                finish();
                break;
        }

    }

    @Override
    protected String getPageName() {
        return "ProductingArea";
    }

}
