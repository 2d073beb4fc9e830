/*
 * Shows the name and description that the server returns for a product's wine type. The request is
 * MiaoMiaoDetailRequest with type "4" and the productId and name passed as intent extras. It
 * starts from onCreate after the views are bound. A reply that passes both RootResult checks fills
 * the title and description views, and other outcomes keep the layout text. The back view is the
 * only control, and it simply closes the screen.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MiaoMiaoDetailRequest;
import com.dormenex.api.result.MiaoDetailInfoResult;
import com.dormenex.api.result.RootResult;
import com.elderio.ui.R;

public class BaiKeWineTypeActivity extends BaseActivity implements View.OnClickListener {
	private String productId;
	private String name;
	/**
	 * Set only when a reply passes both checks; nothing else reads it.
	 */
	private MiaoDetailInfoResult info;

	private View backView;
	private TextView nameView;
	private TextView descView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baike_wine_type);

		// Views must be bound before setupViews attaches the click listener.
		findViews();
		readExtras();
		setupViews();
		loadWineTypeInfo();
	}

	private void findViews() {
		backView = findViewById(R.id.title_back);
		nameView = (TextView) findViewById(R.id.tv_title);
		descView = (TextView) findViewById(R.id.tv_producting);
	}

	private void readExtras() {
		productId = getIntent().getStringExtra("productId");
		// Either extra may be absent, in which case null reaches the request as is.
		name = getIntent().getStringExtra("name");
	}

	private void setupViews() {
		backView.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);
	}

	private void loadWineTypeInfo() {
		// "4" is the only request value that differs from BaiKeCountryActivity, which passes "1"
		// in this position.
		MiaoMiaoDetailRequest req = new MiaoMiaoDetailRequest(productId, "4", name);
		ApiRequest<MiaoDetailInfoResult> resp = new ApiRequest<MiaoDetailInfoResult>(req);
		resp.setActivity(activity);
		resp.request(new ResultCallback<MiaoDetailInfoResult>() {
			// Errors are ignored, and the default layout text stays on screen.
			@Override
			public void onUIError(int recode, String errorMsg) {
			}

			@Override
			public void onUIResult(RootResult<MiaoDetailInfoResult> result) {
				// mData is read only after both the transport and the business check succeed.
				if (RootResult.isCommunicationOk(result) && RootResult.isBusinessOk(result)) {
					info = result.mData;
					nameView.setText(info.mName);
					descView.setText(info.mInfo);
				}
			}

		}, MiaoDetailInfoResult.class);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId== R.id.title_back){
			finish();
		}
	}

	@Override
	protected String getPageName() {
		return "ProductingArea";
	}

}
