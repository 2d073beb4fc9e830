/*
 * Shows the details of one chateau, identified by the product id and name passed in the intent.
 * onCreate binds the views, reads the extras, wires the back button and sends one detail request.
 * A good reply sets the title, fills the winery fields when winery info is present, and shows the
 * intro only when it has non-blank text. A failed or rejected reply just closes the loading
 * dialog, so both sections keep the visibility the layout gives them.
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
 * 酒庄内容的跳转页面
 */
public class MiaoChateauActivity extends BaseActivity implements OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private TextView introText;
    private TextView ownerText;
    private TextView productingAreaText;
    private TextView gradeText;
    private TextView yearlyOutputText;
    private TextView redGrapeAreaText;
    private TextView redGrapeScaleText;
    private TextView mainGrapeVarietyText;
    private TextView otherGrapeVarietyText;
    private TextView averageTreeAgeText;
    private TextView soilTypeText;
    private TextView pickWayText;
    private TextView floorSpaceText;
    private LinearLayout baseInfoLayout;
    private LinearLayout detailInfoLayout;
    /**
     * Keeps the most recent successful reply. It is set only inside the response callback.
     */
    private MiaoDetailInfoResult detailInfo;
    /**
     * Both values come from the "productId" and "name" intent extras. Each is null when its extra
     * is missing, and it is passed to the request as is.
     */
    private String productId;
    private String productName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chateau);
        findViews();
        // Must run before loadDetail, because the request is built from productId and productName.
        readExtras();
        setupListeners();

        loadDetail();
    }

    private void findViews() {
        // Only binds views. It must run before the back-button listener and
        // the request touch them.
        baseInfoLayout = (LinearLayout) findViewById(R.id.ll_base_info);
        detailInfoLayout = (LinearLayout) findViewById(R.id.ll_detail_info);
        backButton = (ImageView) findViewById(R.id.titlebar_left_imageview);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        introText = (TextView) findViewById(R.id.tv_chateau);
        ownerText = (TextView) findViewById(R.id.tv_owner);
        productingAreaText = (TextView) findViewById(R.id.tv_producting_area);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        yearlyOutputText = (TextView) findViewById(R.id.tv_yearly_output);
        redGrapeAreaText = (TextView) findViewById(R.id.tv_red_grape_area);
        redGrapeScaleText = (TextView) findViewById(R.id.tv_red_grape_scale);
        mainGrapeVarietyText = (TextView) findViewById(R.id.tv_main_grape_variety);
        otherGrapeVarietyText = (TextView) findViewById(R.id.tv_other_grape_variety);
        averageTreeAgeText = (TextView) findViewById(R.id.tv_average_tree_age);
        soilTypeText = (TextView) findViewById(R.id.tv_soil_type);
        pickWayText = (TextView) findViewById(R.id.tv_pick_way);
        floorSpaceText = (TextView) findViewById(R.id.tv_floor_space);

    }

    private void readExtras() {
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("name");
    }

    /**
     * Only wires the back button. The detail request is sent separately by loadDetail.
     */
    private void setupListeners() {
        backButton.setOnClickListener(this);
    }

    private void loadDetail() {
        showLoadingDialog();
        // The second argument is the fixed value "3" on this page, while the producing-area page
        // passes "2" to the same request type.
        MiaoMiaoDetailRequest task = new MiaoMiaoDetailRequest(productId, "3", productName);
        ApiRequest<MiaoDetailInfoResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        ResultCallback<MiaoDetailInfoResult> callback = new ResultCallback<MiaoDetailInfoResult>() {
            @Override
            public void onUIResult(RootResult<MiaoDetailInfoResult> result) {
                dismissLoadingDialog();
                // A reply that fails either check changes nothing on screen after the dialog is
                // closed.
                if (RootResult.isCommunicationOk(result) && RootResult.isBusinessOk(result)) {
                    detailInfo = result.mData;
                    titleText.setText(detailInfo.mName);
                    // All winery fields are filled from one nested object. When it is null, the
                    // whole base-info section is hidden instead.
                    if (detailInfo.mWineryInfo != null) {
                        baseInfoLayout.setVisibility(View.VISIBLE);
                        ownerText.setText(detailInfo.mWineryInfo.mOwner);
                        productingAreaText.setText(detailInfo.mWineryInfo.mProductArea);
                        gradeText.setText(detailInfo.mWineryInfo.mLevel);
                        yearlyOutputText.setText(detailInfo.mWineryInfo.mOutputAnnul);
                        redGrapeAreaText.setText(detailInfo.mWineryInfo.mGrapeArea);
                        redGrapeScaleText.setText(detailInfo.mWineryInfo.mGrapeProportion);
                        mainGrapeVarietyText.setText(detailInfo.mWineryInfo.mMainGrapeSpecies);
                        otherGrapeVarietyText.setText(detailInfo.mWineryInfo.mOtherGrapeSpecies);
                        averageTreeAgeText.setText(detailInfo.mWineryInfo.mAverageTreeAge);
                        soilTypeText.setText(detailInfo.mWineryInfo.mSoilType);
                        pickWayText.setText(detailInfo.mWineryInfo.mPickingStyle);
                        floorSpaceText.setText(detailInfo.mWineryInfo.mGrapeFieldArea);
                    } else {
                        baseInfoLayout.setVisibility(View.GONE);
                    }

                    // Whitespace-only text also counts as empty. For example, "  " passes the
                    // isEmpty check but trims to length 0, so the intro section is hidden.
                    if (!TextUtils.isEmpty(detailInfo.mInfo) && detailInfo.mInfo.trim().length() > 0) {
                        detailInfoLayout.setVisibility(View.VISIBLE);
                        introText.setText(detailInfo.mInfo);
                    } else {
                        detailInfoLayout.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onUIError(int code, String errMsg) {
                // Only the dialog is closed. No message is shown and the request is not retried.
                dismissLoadingDialog();
            }

        };
        request.request(callback, MiaoDetailInfoResult.class);
    }


    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener, so any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.titlebar_left_imageview:
                finish();
                break;
        }

    }

    @Override
    protected String getPageName() {
        return "ChateauActivity";
    }

}
