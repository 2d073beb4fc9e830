/*
 * Shows the user's coupons in three swipeable tabs, each a UserCouponFragment built for one coupon
 * state, plus links to add a coupon or see more coupons. The pager and the tab indicator drive
 * each other. Pager scrolling reaches the indicator through its page-change listener, and tab
 * clicks come back through onIndicatorClick to move the pager. Results from the screens it opens
 * are passed on to whichever fragment is showing.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.fragment.UserCouponFragment;
import com.dormenex.client.widget.JXViewPagerIndicator;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * 优惠劵列表
 */
public class UserCouponActivity extends BaseActivity implements 
        View.OnClickListener, JXViewPagerIndicator.OnIndicatorClickListener {
    public static final String ACTIVEID = "activeId";
    /**
     * Request code passed to intentJump for both the add-coupon and the more-coupons screens, so
     * the two share one code.
     */
    public static final int user_coupon_more_coupon = 0x10;

    private View backView;
    private TextView titleText;
    private TextView addCouponText;
    private TextView moreCouponText;
    // 优惠劵使用状态tab
    private String[] tabTitles = new String[] { "未使用", "已使用", "已过期" };
    // 优惠卷使用状态，整型值与字符串下标一一对应
    private int[] couponStates = new int[] { 1, 2, 3 };
    private ViewPager viewPager;
    private JXViewPagerIndicator indicator;
    private FragmentPagerAdapter pagerAdapter;
    private List<UserCouponFragment> fragments = new ArrayList<UserCouponFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_coupon);
        findViews();
        setupViews();
        setupPager();
    }

    private void findViews() {

        backView = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_middle);
        addCouponText = (TextView) findViewById(R.id.title_right);
        moreCouponText = (TextView) findViewById(R.id.user_coupon_morecoupon);
        indicator = (JXViewPagerIndicator) findViewById(R.id.user_coupon_tab_info);
        viewPager = (ViewPager) findViewById(R.id.user_coupon_content);
    }

    private void setupViews() {
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.user_coupon_title);
        addCouponText.setOnClickListener(this);
        addCouponText.setText(R.string.user_coupon_add);
        addCouponText.setVisibility(View.VISIBLE);
        moreCouponText.setOnClickListener(this);
        viewPager.addOnPageChangeListener(indicator); // 为viewpager添加pager滚动监听事件
        // With three pages, a limit of 2 keeps every fragment alive whichever tab is showing, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        indicator.setIndicatorClickListener(this);
    }

    private void setupPager() {
        indicator.setVisibility(View.VISIBLE); // 设置顶部tab可见
        indicator.setTitles(tabTitles); // 类别
        // Tab index i is paired with couponStates[i], so both arrays must keep the same length and
        // order as tabTitles.
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(UserCouponFragment.newInstance(couponStates[i]));
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // getItem returns the instances built above rather than creating new ones.
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
            // 返回
                finish();
                break;
            case R.id.title_right: {
                // 添加优惠卷
                TrackHelper.trackClick(getString(R.string.jiujiu_click_coupon), 
                    getString(R.string.jiujiu_click_mine_coupon_add));
                intentJump(this, UserAddCouponActivity.class, user_coupon_more_coupon, false);
                }
                break;
            case R.id.user_coupon_morecoupon:
            // 我的更多优惠卷
                intentJump(this, UserMoreCouponActivity.class, user_coupon_more_coupon, false);
                TrackHelper.trackClick(getString(R.string.jiujiu_click_coupon), 
                    getString(R.string.jiujiu_click_mine_coupon_more));

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        // instantiateItem returns the fragment held for the current position, adding it if needed,
        // and finishUpdate commits any transaction that call started. The result then goes only to
        // that fragment, whatever the request code.
        Fragment current = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        pagerAdapter.finishUpdate(viewPager);
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onIndicatorClick(int position) {
        // Selecting the page fires the pager's change listener, which the indicator receives
        // because setupViews registered it.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected String getPageName() {
        return "UserCouponActivity";
    }
}
