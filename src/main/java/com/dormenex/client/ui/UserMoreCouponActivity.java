/*
 * Coupon center screen: it reads a campaign id from the launching intent, requests the tab list
 * once, and builds a pager with one MoreCouponFragment per tab and a clickable indicator above it.
 * A failed request, a rejected result or an empty tab list hides the pager and indicator and shows
 * the empty layout instead. saveTabs fills the parallel title and type arrays that showTabs then
 * reads, so it must run first. Indicator clicks move the pager, and pager page changes are passed
 * back to the indicator.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MoreCouponListTask;
import com.dormenex.api.result.GetMoreCouponResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.fragment.MoreCouponFragment;
import com.dormenex.client.widget.JXViewPagerIndicator;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class UserMoreCouponActivity extends BaseActivity implements
        View.OnClickListener, JXViewPagerIndicator.OnIndicatorClickListener
{
    private TextView titleText;
    private ImageView backButton;
    private LinearLayout emptyLayout;
    private JXViewPagerIndicator indicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private List<MoreCouponFragment> fragments = new ArrayList<MoreCouponFragment>();
    /**
     * Read from the "activeId" extra, -1 when that extra is absent and 0 when there is no intent;
     * the same value goes into the request and into every fragment.
     */
    private int activeId;

    /**
     * Parallel with tabTitles by index and null until saveTabs runs.
     */
    private int[] tabTypes;
    private String[] tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_more_coupon);
        findViews();
        setupViews();
        loadTabs();
    }

    /**
     * 加载控件
     */
    private void findViews()
    {
        titleText = (TextView) findViewById(R.id.title_text);
        backButton = (ImageView) findViewById(R.id.title_back);
        emptyLayout = (LinearLayout) findViewById(R.id.no_coupon_layout);
        indicator = (JXViewPagerIndicator) findViewById(R.id.user_coupon_tab_info);
        viewPager = (ViewPager) findViewById(R.id.user_coupon_content);
    }

    /**
     * 初始化控件
     */
    private void setupViews()
    {
        backButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.getcoupon);
        backButton.setOnClickListener(this);
        indicator.setIndicatorClickListener(this);
        // The indicator listens to the pager's page changes, while its own clicks reach the pager
        // through onIndicatorClick.
        viewPager.addOnPageChangeListener(indicator);
        // The pager keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * 获取tab列表
     */
    private void loadTabs()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            activeId = intent.getIntExtra("activeId", -1);
        }
        requestCoupons(1, activeId);
    }

    /**
     * 请求领券中心数据
     * 
     * @param versionType 版本类型，固定填1
     * @param activeId 营销活动ID
     */
    private void requestCoupons(int versionType, int activeId)
    {
        MoreCouponListTask task = new MoreCouponListTask(versionType, activeId, 0, false);
        ApiRequest<GetMoreCouponResult> apiRequest = new ApiRequest<GetMoreCouponResult>(
                task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<GetMoreCouponResult>()
        {

            @Override
            public void onUIResult(RootResult<GetMoreCouponResult> result)
            {
                // Only a result that passes RootResult.isBusinessOk reaches showCoupons;
                // everything else shows the empty layout.
                if (RootResult.isBusinessOk(result))
                {
                    showCoupons(result.mData);
                } else
                    showEmpty();
            }

            @Override
            public void onUIError(int errCode, String msg)
            {
                showEmpty();
            }
        }, GetMoreCouponResult.class);
    }

    /**
     * 显示领券中心数据
     */
    private void showCoupons(GetMoreCouponResult result)
    {
        // 验证数据
        if (result.mCouponInfo == null || result.mCouponInfo.mTabList == null
                || result.mCouponInfo.mTabList.size() <= 0)
        {
            showEmpty();
            return;
        }
        saveTabs(result.mCouponInfo.mTabList);
        showTabs();
    }

    /**
     * 显示领券tab和列表
     */
    private void showTabs()
    {
        // showCoupons already rejects an empty tab list, so at least one title is present whenever
        // this is reached from there.
        if (tabTitles.length > 0)
        {
            indicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            indicator.setTitles(tabTitles);
            for (int i = 0; i < tabTitles.length; i++)
            {
                // Fragment i gets tabTypes[i], matching the title at tabTitles[i] in the
                // indicator.
                fragments.add(MoreCouponFragment.newInstance(tabTypes[i],
                        activeId));
            }
            // The adapter reads the fragments list on every call, so its count and pages follow
            // that list.
            pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
            {
                @Override
                public int getCount()
                {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position)
                {
                    return fragments.get(position);
                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
        } else
        {
            showEmpty();
        }
    }

    /**
     * 保存tab列表
     */
    private void saveTabs(List<GetMoreCouponResult.CouponTabItem> tabList)
    {
        int size = tabList.size();
        tabTitles = new String[size];
        tabTypes = new int[size];
        for (int i = 0; i < size; i++)
        {
            tabTitles[i] = tabList.get(i).mTabName;
            tabTypes[i] = tabList.get(i).mTabType;
        }
    }

    /**
     * 数据加载失败
     */
    private void showEmpty()
    {
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_back:
                finishCurrentActivity(this);
                break;
        }
    }

    @Override
    public void onIndicatorClick(int childIndex)
    {
        // The clicked indicator index selects the pager page with the same index.
        viewPager.setCurrentItem(childIndex);
    }

    @Override
    protected String getPageName()
    {
        return "Coupons";
    }
}
