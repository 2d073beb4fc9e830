/*
 * Displays a plain text string passed in the Intent's "data" extra under a fixed title, with a
 * back control that closes the screen. onCreate finds the views, reads the text, and then fills
 * the views.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elderio.ui.R;

public class TextActivity extends BaseActivity implements View.OnClickListener{

	private String text;
	private TextView titleView;
	private View backView;
	private TextView infoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		findViews();
		// Order matters: views are found first and text is read second, because setupViews
		// uses both.
		readText();
		setupViews();

	}

	/**
	 * 加载控件
	 */
	private void findViews() {
		titleView = (TextView) findViewById(R.id.title_text);
		backView = findViewById(R.id.title_back);
		infoView = (TextView) findViewById(R.id.text_info);
	}

	/**
	 * 解析 Intent
	 */
	private void readText() {
		Intent intent = getIntent();
		// A missing "data" extra gives null, and TextView.setText shows null as empty text.
		text = intent.getStringExtra("data");
	}

	/**
	 * 设置标题和文本内容
	 */
	private void setupViews() {
		backView.setOnClickListener(this);
		titleView.setText(R.string.scan_text_title);
		// The back view and the title are made visible in code here, whatever visibility the
		// layout gives them.
		backView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		infoView.setText(text);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id){
			case R.id.title_back:
				finish();
				break;
		}
	}

	@Override
	protected String getPageName() {
		return "TextActivity";
	}
}
