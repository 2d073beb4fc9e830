/*
 * Bottom sheet that lists a product's service items through a ServiceDetailAdapter and closes when
 * the sure button is tapped. The services list passed to the constructor is bound once during
 * setup.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.dormenex.api.result.ProductDetailResult.ServiceItem;
import com.dormenex.client.adapter.ServiceDetailAdapter;
import com.elderio.ui.R;

import java.util.List;

public class ProductPromiseDialog extends BaseDialog implements OnClickListener{
	private Activity activity;
	private List<ServiceItem> services;
	
	private ListView promiseList;
	private View sureButton;

	public ProductPromiseDialog(Activity activity, List<ServiceItem> services) {
		super(activity, R.style.App_Dialog);
		setup(activity, services);
	}
	
	private void setup(Activity activity, List<ServiceItem> services) {
		this.activity = activity;
		this.services = services;

		this.setContentView(R.layout.dialog_product_promise);
		
		// 设置Dialog显示垂直的位置
		getWindow().setGravity(Gravity.BOTTOM);
		// 设置Dialog升起的动画效果
		getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		
		// 设置Dialog的宽度填充父窗体，高度包裹内容
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		bindViews();
		bindListeners();
	}

	private void bindViews() {
		promiseList = (ListView) findViewById(R.id.promise_detail);
		sureButton = findViewById(R.id.sure);
	}

	private void bindListeners() {
		sureButton.setOnClickListener(this);
		// The adapter is built from the services stored in setup, so setup must assign them before
		// this runs.
		ServiceDetailAdapter adapter = new ServiceDetailAdapter(activity,services);
		promiseList.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Only the sure button is wired to this listener.
			dismiss();
			break;
		default:
			break;
		}
	}
}
