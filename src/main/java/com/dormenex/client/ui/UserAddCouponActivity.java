/*
 * Lets the user redeem a coupon by typing its serial number and the code shown in a picture
 * fetched from the server. Creating the screen fetches the first picture. The change-picture
 * button and every failed redemption fetch a new one through loadGraphCode. The activate button
 * sends both typed strings through addCoupon, and a successful reply sets RESULT_OK and closes the
 * screen. Both requests show the shared loading dialog before sending and hide it in their
 * callbacks.
 */
package com.dormenex.client.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddCouponRequest;
import com.dormenex.api.request.GraphCodeTask;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.GraphCodeResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

public class UserAddCouponActivity extends BaseActivity implements View.OnClickListener{

	private EditText couponSerialEdit;
	private EditText verifyCodeEdit;
	private ImageView verifyCodeImage;
	private TextView changePicButton;
	private TextView activateButton;
	private TextView titleText;
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_addcoupon);
		initViews();
	}

	private void initViews() {
		couponSerialEdit = (EditText)findViewById(R.id.coupon_serialnum);
		verifyCodeEdit = (EditText)findViewById(R.id.verifycode);
		verifyCodeImage = (ImageView)findViewById(R.id.img_verificode);
		changePicButton = (TextView)findViewById(R.id.btn_chageapic);
		changePicButton.setOnClickListener(this);
		activateButton = (TextView)findViewById(R.id.btn_activate);
		activateButton.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.title_middle);
		titleText.setText(R.string.addcoupon);
		backButton = (ImageView)findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		// Fetches the first code picture as soon as the views exist, since the user needs it to
		// fill in the second field.
		loadGraphCode(2, verifyCodeImage);
	}
	
	/**
	 * Requests a code picture with the given flag. The reply carries the picture as a base64
	 * string in mImgCode, which is decoded to a bitmap and set on the code image view.
	 */
	private void loadGraphCode(int flag, final ImageView img){
		
		showLoadingDialog();
		GraphCodeTask task = new GraphCodeTask(flag);
		ApiRequest<GraphCodeResult> request = new ApiRequest<GraphCodeResult>(task);
		request.setActivity(activity);
		request.request(new ResultCallback<GraphCodeResult>() {

			@Override
			public void onUIResult(RootResult<GraphCodeResult> rootResult) {
				// Every branch hides the loading dialog. A success flag of 1 with no data, or with
				// an image that does not decode, shows a message and leaves the old picture in
				// place.
				if (rootResult != null && rootResult.mSuccess == 1) {
					if (rootResult.mData != null) {
						Bitmap bitmap = CommonUtils.base64ToBitmap(rootResult.mData.mImgCode);
						if (CommonUtils.isNotEmpty(bitmap)) {
							verifyCodeImage.setImageBitmap(bitmap);
						} else {
							ToastHelper.showText(getString(R.string.again_obtain_graph_check_code));
						}
					} else {
						ToastHelper.showText(rootResult.mErrorMsg);
					}
					dismissLoadingDialog();
				} else if (rootResult != null) {				
					ToastHelper.showText(rootResult.mErrorMsg);
					dismissLoadingDialog();
				} else {					
					dismissLoadingDialog();						
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}

			@Override
			public void onUIError(int error, String errorMessage) {
				dismissLoadingDialog();
			}
			
		}, GraphCodeResult.class);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_chageapic:
			loadGraphCode(2, verifyCodeImage);
			break;
		case R.id.btn_activate:
			addCoupon();	
			break;
		case R.id.title_back:
			finishCurrentActivity(this);
			break;
		}
	}
	
	private void addCoupon() {
		
		showLoadingDialog();
		
		// Sends the text exactly as typed, including empty strings; nothing is checked on the
		// client before the request.
		AddCouponRequest request = new AddCouponRequest(couponSerialEdit.getText().toString(), verifyCodeEdit.getText().toString());
		ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {

			@Override
			public void onUIResult(RootResult<EmptyResult> rootResult) {

                dismissLoadingDialog();
				// On failure the code picture is fetched again before the server's message is
				// shown, so the next attempt uses a new picture.
				if (RootResult.isCommunicationOk(rootResult)) {

                    ToastHelper.showResIdShort(R.string.user_coupon_add_success);
	        		// RESULT_OK is the result the launching screen receives once this screen
	        		// finishes.
	        		setResult(RESULT_OK);
	        		finishCurrentActivity(UserAddCouponActivity.this);
				} else {
					
				    loadGraphCode(2, verifyCodeImage);
					ToastHelper.showText(RootResult.getErrorMessage(rootResult));
				}
			}

			@Override
			public void onUIError(int error, String errorMessage) {
			    
			    loadGraphCode(2, verifyCodeImage);
                dismissLoadingDialog();
			}
		}, EmptyResult.class);
    }

    @Override
    protected String getPageName() {
        return "Add_coupons";
    }
}
