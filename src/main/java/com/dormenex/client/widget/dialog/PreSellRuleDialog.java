/*
 * Bottom sheet that shows a list of pre-sell rule strings through a RuleAdapter, with a close icon
 * that dismisses it. The adapter receives the click listener passed to the constructor. The list's
 * height is capped at 308dp once it has been laid out.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;

import com.dormenex.client.adapter.RuleAdapter;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.List;

public class PreSellRuleDialog extends BaseDialog implements OnClickListener{
	private Activity activity;
	
	private ListView listView;
	private ImageView closeButton;
	private View.OnClickListener confirmListener;
	private List<String> items;
	
	public PreSellRuleDialog(Activity activity, List<String> items, View.OnClickListener clickListener) {
		super(activity, R.style.App_Dialog);
		// The items and the listener must be stored before setup, because bindViews builds the
		// adapter from both.
		this.items = items;
		setConfirmListener(clickListener);
		setup(activity);
	}
	
	private void setup(Activity activity) {
		this.activity = activity;

		this.setContentView(R.layout.dialog_pre_sell_rule);
		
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
		listView = (ListView) findViewById(R.id.operationstoplist);
		closeButton = (ImageView)findViewById(R.id.mClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		listView = (ListView)findViewById(R.id.mListView);
		// The height is known only after layout, so the check runs then. A list taller than 308dp
		// has its layout height set to 308dp, and a shorter one keeps its own.
		CommonUtils.runAfterLayout(listView, new Runnable() {
			@Override
			public void run() {
				if (listView.getHeight() > CommonUtils.dpToPx(308.0F)) {
					listView.getLayoutParams().height = CommonUtils.dpToPx(308.0F);
				}
			}
		});
		RuleAdapter ruleAdatper = new RuleAdapter(activity, items);
		// Clicks are handled through the listener handed to the adapter, since this dialog's own
		// onClick does nothing.
		ruleAdatper.setClickListener(confirmListener);
		ruleAdatper.setItems(items);
		listView.setAdapter(ruleAdatper);
	}

	private void bindListeners() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Show the pre-sell rule dialog.
	 */
	public static void show2(Activity activity, List<String> items, View.OnClickListener clickListener) {
		// Builds and shows the dialog in one step without returning the instance.
		PreSellRuleDialog dialog = new PreSellRuleDialog(activity, items, clickListener);

		dialog.show();
	}
	
	private void setConfirmListener(View.OnClickListener listener){
		confirmListener=listener;
	}
}
