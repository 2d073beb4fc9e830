/*
 * Hosts an order-list fragment under a fixed title, with a back button that closes the screen. The
 * order type comes from the "type" intent extra. When that extra is missing, the value is -1, no
 * fragment is added and the content area stays empty. Otherwise
 * OrderListFragment.newInstance(orderType) replaces the container's content.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.fragment.OrderListFragment;
import com.elderio.ui.R;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

	/*—————————————控件——————————————*/
	private View backButton;
	private TextView titleView;
	
	/*—————————————数据——————————————*/
	private int orderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);

		findViews();
		// readExtras must run before setupViews, which uses orderType to decide whether to add the
		// fragment.
		readExtras();
		setupViews();
	}

	private void readExtras(){
		orderType = getIntent().getIntExtra("type", -1);
	}
	
	private void findViews(){
		//加载控件，赋值
		backButton = findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_txt);
	}

	private void setupViews(){
		//绑定事件
		backButton.setOnClickListener(this);

		backButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.order_list_title);


		if(orderType != -1){
			getSupportFragmentManager().beginTransaction().replace(R.id.order_list_content, OrderListFragment.newInstance(orderType)).commit();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
		}
	}

	@Override
	protected String getPageName() {
		return "Commodity_order";
	}
}
