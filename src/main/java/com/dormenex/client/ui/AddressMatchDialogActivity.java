/*
 * Shows candidate addresses from the intent's "addressData" extra and lets the user pick one,
 * starting with the first entry selected. Tapping a row moves the selection shown by the adapter.
 * Confirming finishes the screen and posts an AddressSelection with changed set to true. Cancel,
 * back and a tap above the title all close the screen without posting. Every close turns off the
 * transition animation.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormenex.api.result.AddressListResultInfo;
import com.dormenex.client.adapter.AddressUserAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.AddressSelection;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.List;

public class AddressMatchDialogActivity extends BaseActivity implements View.OnClickListener {

	private View sureButton, cancelButton, titleView;
	private ListView addressListView;
	private AddressUserAdapter addressAdapter;
	private List<AddressListResultInfo.AddrListItem> addressList;
	private AddressListResultInfo.AddrListItem selectedAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_match_layout);
		readExtras();
		findViews();
		setupViews();
	}

	private void readExtras() {
		// The cast is unchecked; when the extra is absent the list is null, nothing is
		// preselected, and confirming shows a toast.
		addressList = (List<AddressListResultInfo.AddrListItem>) getIntent().getSerializableExtra("addressData");
	}

	private void findViews() {
		sureButton = findViewById(R.id.sure);
		cancelButton = findViewById(R.id.cancel);
		titleView = findViewById(android.support.v4.R.id.title);
		addressListView = (ListView) findViewById(R.id.address_user);
	}

	private void setupViews() {
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		addressAdapter = new AddressUserAdapter(getApplicationContext());
		addressAdapter.setAddresses(addressList);

		// A null or empty list leaves selectedAddress null, so confirming is refused.
		if (addressList != null && addressList.size() > 0) {
			selectedAddress = addressList.get(0);
			addressAdapter.setSelectedAddress(selectedAddress);
		}
		addressListView.setAdapter(addressAdapter);
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's item is read back from the adapter, and the adapter is told the new
				// selection so it can show it.
				selectedAddress = (AddressListResultInfo.AddrListItem) parent.getAdapter().getItem(position);
				addressAdapter.setSelectedAddress(selectedAddress);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				AddressMatchDialogActivity.this.finish();
				AddressMatchDialogActivity.this.overridePendingTransition(0, 0);
				break;
			case R.id.sure:
				if (selectedAddress == null) {
					ToastHelper.showResIdShort(R.string.order_match_address_no_selected);
				} else {
					AddressMatchDialogActivity.this.finish();
					AddressMatchDialogActivity.this.overridePendingTransition(0, 0);
					// finish() only schedules the close, so the post still runs after it.
					sendResult(selectedAddress);
				}
				break;
		}
	}

	private void sendResult(AddressListResultInfo.AddrListItem selectedAddress) {
		AddressSelection changed = new AddressSelection();
		changed.changed = true;
		changed.address = selectedAddress;
		EventBus.post(changed);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AddressMatchDialogActivity.this.finish();
		AddressMatchDialogActivity.this.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Only touches not consumed by child views reach this method; a release above the
				// title's top edge counts as tapping outside the dialog and closes it.
				if (event.getY() < titleView.getTop()) {
					AddressMatchDialogActivity.this.finish();
					AddressMatchDialogActivity.this.overridePendingTransition(0, 0);
				}
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected String getPageName() {
		return null;
	}
}
