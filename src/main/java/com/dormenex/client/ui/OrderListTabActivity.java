/*
 * Hosts an order list whose content fragment is swapped by a row of radio-button tabs, plus a
 * slide-in search bar that passes a typed query to a separate search screen. onCreate runs
 * findViews, readExtras and setupViews in that order, since setupViews needs both the views and
 * the tab id read from the intent. Checking a tab fires onCheckedChanged, which hides the search
 * bar, records a click event and replaces the fragment in order_list_content. The search bar's
 * visibility and the keyboard are shared by showSearchBar, hideSearchBar and the editor listener.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.client.fragment.OrderListFragment;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ClearEditText;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

/**
 * <p>
 * 订单tab选项类型列表界面
 */
public class OrderListTabActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public static final String PAGE_NAME = "Myorder";
	private RadioGroup tabGroup;// 列表条件选择项
	private ImageView backView;
	private TextView titleText;
	private ImageView rightImage;
	/**
	 * Holds a radio button view id, not an index, because setupViews looks it up directly with
	 * findViewById on the tab group.
	 */
	private int tabType;// 列表条件选择项ID
	private ClearEditText searchEdit;
	private TextView cancelSearchText;
	private LinearLayout searchContent;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list_tab);
		findViews();
		readExtras();
		setupViews();
	}

	private void findViews() {
		backView = (ImageView) findViewById(R.id.back_tv);
		titleText = (TextView) findViewById(R.id.header_title_tv); // 标签标题
		cancelSearchText = (TextView) findViewById(R.id.btn_cancel_search);
		rightImage = (ImageView) findViewById(R.id.right_img);// 右侧搜索按钮
		searchEdit = (ClearEditText) findViewById(R.id.tv_search);// 搜索框
		tabGroup = (RadioGroup) findViewById(R.id.order_list_tab);
		searchContent = (LinearLayout) findViewById(R.id.mLlSearchContent);
	}

	// 接收路由传递的参数
	private void readExtras() {
		Intent intent = getIntent();
		// Without a "type" extra the all-orders tab is the one preselected.
		tabType = intent.getIntExtra("type", R.id.order_list_all);

	}

	private void setupViews() {
		backView.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		cancelSearchText.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);
		titleText.setText(R.string.order_list_title);

		// 列表条件选择切换点击事件分别加载不同的列表
		tabGroup.setOnCheckedChangeListener(this);
		// 默认选中传入的选项
		RadioButton radioBtn = (RadioButton) tabGroup.findViewById(tabType);
		// The listener is attached before this check so that checking the preselected button
		// reaches onCheckedChanged and loads the first fragment.
		radioBtn.setChecked(true);
		// Cached here because showSearchBar, hideSearchBar and the editor listener all use it.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 搜索输入事件
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent keyEvent) {
				// Fires on the keyboard's search action or on an Enter key event; keyEvent is null
				// for plain IME actions, hence the null check before reading its key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| ((null != keyEvent)
								&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// A non-empty query closes the bar and opens the search screen with the
					// trimmed text, returning true to consume the action; an empty one hides the
					// keyboard, shows a hint toast and returns false.
					if (!TextUtils.isEmpty(searchEdit.getText())) {
						hideSearchBar();
						Navigator.startOrderSearch(activity, searchEdit
								.getText().toString().trim());
						return true;
					} else {
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						ToastHelper
								.showRes(R.string.orderlist_search_info);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * 列表选择条件切换重新加载选择项列表
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab closes the search bar, records a click with its own label and replaces the
		// content with a new OrderListFragment built from a tab-specific int (0, 1, 7 or 8); an id
		// outside these four cases changes nothing.
		FragmentManager sfm = getSupportFragmentManager();
		switch (checkedId) {
		case R.id.order_list_all: // 所有订单
			hideSearchBar();
			TrackHelper.trackClick(
					getString(R.string.jiujiu_click_order),
					getString(R.string.jiujiu_click_mine_order_all));
			sfm.beginTransaction()
					.replace(R.id.order_list_content,
							OrderListFragment.newInstance(0)).commit();
			break;

		case R.id.order_list_unpay: // 待支付订单
			hideSearchBar();
			TrackHelper.trackClick(
					getString(R.string.jiujiu_click_order),
					getString(R.string.jiujiu_click_mine_order_daifu));
			sfm.beginTransaction()
					.replace(R.id.order_list_content,
							OrderListFragment.newInstance(1)).commit();
			break;

		case R.id.order_list_unshipping: // 待发货
			hideSearchBar();
			TrackHelper.trackClick(
					getString(R.string.jiujiu_click_order),
					getString(R.string.jiujiu_click_mine_order_daifahuo));
			sfm.beginTransaction()
					.replace(R.id.order_list_content,
							OrderListFragment.newInstance(7)).commit();
			break;

		case R.id.order_list_unreceiving: // 待收货
			hideSearchBar();
			TrackHelper.trackClick(
					getString(R.string.jiujiu_click_order),
					getString(R.string.jiujiu_click_mine_order_daishouhuo));
			sfm.beginTransaction()
					.replace(R.id.order_list_content,
							OrderListFragment.newInstance(8)).commit();
			break;
		}
	}

	/**
	 * 标签点击事件
	 *
	 * @param view 被点击的控件
	 */
	@Override
	public void onClick(View view) {
		// Back closes the screen, the right icon opens the search bar and cancel closes it; other
		// ids are ignored.
		switch (view.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.right_img:
			showSearchBar();
			break;
		case R.id.btn_cancel_search:
			hideSearchBar();
			break;
		default:
			break;
		}
	}

	/**
	 * 标签标题栏点击搜索按钮事件 弹出软键盘并加载搜索动画
	 */
	private void showSearchBar() {
		// Clearing first means each opening starts from an empty query.
		searchEdit.setText("");// 搜索输入框清空
		Animation searchInAnim = AnimationUtils.loadAnimation(activity,
				R.anim.right_in_from);
		searchContent.startAnimation(searchInAnim);
		searchContent.setVisibility(View.VISIBLE);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		searchEdit.findFocus();
		// toggleSoftInput flips the current keyboard state rather than forcing it open.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏软键盘并隐藏搜索输入框
	 */
	private void hideSearchBar() {
		// The visibility check turns this into a no-op when the bar is already gone, so tab
		// switches and the search path can call it without checking first.
		if (searchContent.getVisibility() == View.VISIBLE) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
			searchContent.setVisibility(View.GONE);
		}
	}
}
