/*
 * Shows a wallet screen as a ViewPager of fragments with a tab indicator. The titles and fragment
 * list are fixed, with one coupon-list fragment, and the indicator is hidden. Pager and indicator
 * are linked both ways: the indicator listens to page changes, and an indicator click moves the
 * pager. findViews must run before setupViews and setupPages, which use the found views.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.O2OCouponListFragment;
import com.dormenex.client.widget.JXViewPagerIndicator;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class O2OWalletActivity extends BaseActivity implements View.OnClickListener, JXViewPagerIndicator.OnIndicatorClickListener {
	
	/**暂时写死*/
	private String[] titles = { "优惠券"};
	private int[] tabTypes = { 1};
	/**
	 * getCount and getItem read this list, so it is filled before the adapter is set on the pager.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/*—————————————控件——————————————*/
	private ImageView backButton;
	private TextView titleView;
	private TextView rightButton;
	private JXViewPagerIndicator indicator;
	private ViewPager viewPager;
	/*—————————————数据——————————————*/
	private FragmentPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_wallet);

		findViews();
		initData();
		setupViews();
		setupPages();
	}

	private void findViews(){
		//加载控件，赋值
		backButton = (ImageView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_txt);
		rightButton = (TextView) findViewById(R.id.title_right);

		indicator = (JXViewPagerIndicator) findViewById(R.id.vp_o2o_wallet_indicator);
		viewPager = (ViewPager) findViewById(R.id.vp_o2o_wallet_content);
	}

	private void setupViews(){
		backButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		titleView.setText(R.string.o2o_wallet_title);

		backButton.setOnClickListener(this);
		viewPager.addOnPageChangeListener(indicator);
		// Keeps one page on each side of the current one alive; with one fragment there is nothing
		// to keep.
		viewPager.setOffscreenPageLimit(1);
		indicator.setIndicatorClickListener(this);
	}

	private void setupPages(){
		indicator.setVisibility(View.GONE);
		indicator.setTitles(titles);
		fragments.add(O2OCouponListFragment.newInstance());
		pagerAdapter = new FragmentPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager()){

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				// The stored BaseFragment is cast to the support Fragment type that
				// FragmentPagerAdapter hosts.
				return (Fragment) fragments.get(position);
			}
		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
		}
	}

	private void initData(){
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	public void onIndicatorClick(int index) {
		viewPager.setCurrentItem(index);
	}
}
