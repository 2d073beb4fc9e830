/*
 * Shows a four-tab order screen: a ViewPager whose pages are O2OOrderListPageFragment instances,
 * one per order status, kept in step with a JXViewPagerIndicator. onCreateView finds the views,
 * wires listeners and then builds the pager, so initListeners depends on initViews having assigned
 * the view fields first. Tab taps move the pager, and the pager's callbacks move the indicator and
 * record the selected page in currentFragment, to which onShow and onHide forward visibility.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.JXViewPagerIndicator;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描          述 ： o2o订单列表
 */

public class O2OOrderListFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, JXViewPagerIndicator.OnIndicatorClickListener {
    private ImageView backButton;       //返回
    private TextView titleText;         //标题
    private TextView rightTitle;        //右上角

    private JXViewPagerIndicator tabIndicator;
    private ViewPager viewPager;
    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;

    /**
     * Parallel to tabTypes: initPager reads tabTypes by tabTitles index, so the page at index i
     * shows status tabTypes[i] under title tabTitles[i], and both arrays must keep the same
     * length.
     */
    private String[] tabTitles = {"全部", "待付款", "待收货", "已完成"}; //订单状态
    private int[] tabTypes = {0, 1, 2, 3};

    private O2OOrderListPageFragment currentFragment;
    /**
     * Kept as a field across view recreation; initPager only adds pages for indexes that are still
     * missing.
     */
    private List<O2OOrderListPageFragment> pageFragments = new ArrayList<>();


    @Override
    public String getPageName() {
        return "O2OOrderFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_o2o_order_list_layout, container, false);
        initViews(rootView);
        onViewReady();
        initListeners();
        initPager();
        return rootView;
    }


    @Override
    public void onHide() {
        // currentFragment is null until initPager has run, and isAdded skips a page that is not
        // attached yet.
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onHide();
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onShow();
        }
    }

    private void initViews(View root) {

        backButton = (ImageView) root.findViewById(R.id.title_back);
        titleText = (TextView) root.findViewById(R.id.title_text);
        rightTitle = (TextView) root.findViewById(R.id.title_right);

        tabIndicator = (JXViewPagerIndicator) root.findViewById(R.id.vp_o2o_order_list_indicator);
        viewPager = (ViewPager) root.findViewById(R.id.vp_o2o_order_list_content);

    }

    private void onViewReady() {

    }


    private void initListeners() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> Navigator.toMainTab(activity, TabType.HOME));

        rightTitle.setVisibility(View.GONE);

        titleText.setText(R.string.o2o_order_list_title);

        viewPager.addOnPageChangeListener(this);
        // Keeps one neighbouring page on each side alive, so switching between adjacent tabs does
        // not rebuild their views.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator.setIndicatorClickListener(this);
    }

    private void initPager() {
        tabIndicator.setVisibility(View.VISIBLE);
        tabIndicator.setTitles(tabTitles);


        // Starting at the current size makes a repeat call add nothing: the first call creates
        // four pages, and a later onCreateView on the same instance reuses them.
        for (int i = pageFragments.size(); i < tabTitles.length; i++) {
            pageFragments.add(O2OOrderListPageFragment.newInstance(tabTypes[i]));
        }

        // Pages are kept in this fragment's own child fragment manager.
        pagerAdapter = new android.support.v4.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Both count and items come from pageFragments, so the list must be filled before
                // setAdapter.
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Set directly instead of waiting for a page-change callback, so onShow and onHide have a
        // target from the start.
        currentFragment = pageFragments.get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onIndicatorClick(int position) {
        // Moving the pager fires onPageSelected, which updates currentFragment and the indicator,
        // so no further work is needed here.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards the scroll offset so the indicator follows the finger during a drag.
        tabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The newly selected page gets onShow; the page being left is not sent onHide here.
        currentFragment = pageFragments.get(position);
        currentFragment.onShow();
        tabIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
