/*
 * Minimal activity that inflates R.layout.activity_test; its click handler does nothing, and item
 * clicks only log the clicked position under the "android" tag.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.elderio.ui.R;

public class TestActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// For example, a click at position 3 logs "-----3".
		Log.i("android", "-----"+i);
	}

}
