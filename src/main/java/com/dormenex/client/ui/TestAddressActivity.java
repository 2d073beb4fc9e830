/*
 * Test screen for editing the five API base addresses held by HostConfig. initViews fills one
 * field per address from HostConfig's getters. The restart button saves all five fields back, and
 * the cancel button sets all five addresses to null. Both buttons then finish the activity and end
 * the process through restartApp.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dormenex.log.Logger;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.util.HostConfig;
import com.dormenex.client.widget.CommonEditText;
import com.dormenex.client.widget.CommonTitle;
import com.elderio.ui.R;

/**
 * 仅供测试用，手动添加服务器的网络地址
 * 
 *
 */
public class TestAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Same key string that SettingPayPwdFlowOneActivity uses to read the bound mobile number from
	 * its Intent extras.
	 */
	public static final String KEY_MOBILE_NUMBER = "key_mobile_number";

	/**
	 * Resolved when the class loads, so AppContext must already hold its instance by then.
	 */
	private static PackageManager packageManager = AppContext.getInstance().getPackageManager();
	private static PackageInfo packageInfo;
	static {
		try {
			// On NameNotFoundException an empty PackageInfo is used instead, so packageInfo is not
			// null after class loading.
			packageInfo = packageManager.getPackageInfo(AppContext.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = new PackageInfo();
		}
	}

	private CommonTitle titleBar;
	private Context context;
	private CommonEditText homeApiInput;
	private CommonEditText omsApiInput;
	private CommonEditText productApiInput;
	private CommonEditText promotionApiInput;
	private CommonEditText userApiInput;
	private Button restartButton;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.test_address_activity);
		initViews();
	}

	private void initViews() {
		titleBar = (CommonTitle) this.findViewById(R.id.commonTitle);

		titleBar.setLeftAction(R.string.account_safe, R.drawable.icon_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		homeApiInput = (CommonEditText) this.findViewById(R.id.BaseJXHomeApi);
		homeApiInput.setText(HostConfig.getHomeApi());
		omsApiInput = (CommonEditText) this.findViewById(R.id.BaseJXOmsApi);
		omsApiInput.setText(HostConfig.getOmsApi());
		productApiInput = (CommonEditText) this.findViewById(R.id.BaseJXProductApi);
		productApiInput.setText(HostConfig.getProductApi());
		promotionApiInput = (CommonEditText) this.findViewById(R.id.BaseJXPromotionApi);
		promotionApiInput.setText(HostConfig.getPromotionApi());
		userApiInput = (CommonEditText) this.findViewById(R.id.BaseJXUserApi);
		userApiInput.setText(HostConfig.getUserApi());


		cancelButton = (Button) this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		restartButton = (Button) this.findViewById(R.id.restart);
		restartButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.restart:
			// 保存
			HostConfig.setHomeApi(homeApiInput.getText().toString());
			HostConfig.setOmsApi(omsApiInput.getText().toString());
			HostConfig.setProductApi(productApiInput.getText().toString());
			HostConfig.setPromotionApi(promotionApiInput.getText().toString());
			HostConfig.setUserApi(userApiInput.getText().toString());
			Logger.log("new fanction :", "content : " + userApiInput.getText().toString());
			finish();
			// finish runs first, then restartApp ends the whole process.
			restartApp(this);
			break;
		case R.id.cancel:
			// 恢复成原来的
			HostConfig.setHomeApi(null);
			HostConfig.setOmsApi(null);
			HostConfig.setProductApi(null);
			HostConfig.setPromotionApi(null);
			HostConfig.setUserApi(null);
			finish();
			restartApp(this);
			break;
		}
	}

	public static void restartApp(Context context) {
		// Exits the process with status 1 through System.exit.
		System.exit(1);
	}

	@Override
	protected String getPageName() {
		return "TestAddressActivity";
	}
}
