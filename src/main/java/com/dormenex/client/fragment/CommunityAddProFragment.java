/*
 * Hosts a four-page pager for picking products. Each page is a CommunityChooseProListFragment set
 * to BUY, CART, COLLECT or BROWSER, and each page has a matching tab view. A tab click moves the
 * pager through selectPage. The pager's onPageSelected then calls selectTab, which restyles the
 * tabs, tells the old page onInvisible and the new page onVisible. Swipes and clicks therefore end
 * in the same path. Setup runs in onActivityCreated, where initTabs must come before setupPager,
 * because setupPager attaches the fragment list and adapter that initTabs creates.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.ProductListInfoResult;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从圈子添加商品
 */
public class CommunityAddProFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * A state pager adapter over a replaceable fragment list. getCount is 0 until setFragments is
     * called. POSITION_NONE makes each notifyDataSetChanged drop and rebuild the pages instead of
     * keeping the existing ones.
     */
    private static class ProductPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        private List<BaseFragment> fragments;

        public ProductPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setFragments(List<BaseFragment> fs) {
            this.fragments = fs;
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance itself, so each page is the fragment built in initTabs.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return null == fragments ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private View rootView;

    private LinearLayout buyTab;

    private LinearLayout cartTab;

    private LinearLayout collectTab;

    private LinearLayout historyTab;

    /**
     * The tab currently styled as selected; setTabSelected acts on this field, not on a parameter.
     */
    private LinearLayout selectedTab;

    private ViewPager viewPager;

    private ProductPagerAdapter pagerAdapter;

    /**
     * The page chosen by the last selectTab; addProduct forwards to it.
     */
    private BaseFragment currentFragment;

    private CommunityChooseProListFragment buyFragment;

    private CommunityChooseProListFragment cartFragment;

    private CommunityChooseProListFragment collectFragment;

    private CommunityChooseProListFragment browserFragment;

    private List<BaseFragment> fragments;

    private ArrayList<ProductListInfoResult.ProductInfo> selectedProducts = new ArrayList<ProductListInfoResult.ProductInfo>();

    private int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflate.inflate(R.layout.community_add_pro_content, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
        loadData();
        setupPager();
    }

    private void initTabs() {
        viewPager = (ViewPager) rootView.findViewById(R.id.community_choose_pro_viewpager);
        buyTab = (LinearLayout) rootView.findViewById(R.id.community_choose_pro_bug);
        cartTab = (LinearLayout) rootView.findViewById(R.id.community_choose_pro_cart);
        collectTab = (LinearLayout) rootView.findViewById(R.id.community_choose_pro_collect);
        historyTab = (LinearLayout) rootView.findViewById(R.id.community_choose_pro_browser_history);
        // Titles are set here only for the cart, collect and history tabs; the buy tab's title is
        // not changed in code.
        TextView cartTitle = (TextView) cartTab.findViewById(R.id.community_choose_pro_tab_title);
        TextView collectTitle = (TextView) collectTab.findViewById(R.id.community_choose_pro_tab_title);
        TextView browserTitle = (TextView) historyTab.findViewById(R.id.community_choose_pro_tab_title);
        cartTitle.setText(R.string.community_cart_tab);
        collectTitle.setText(R.string.community_collect_tab);
        browserTitle.setText(R.string.community_browser_tab);

        fragments = new ArrayList<BaseFragment>();
        buyFragment = new CommunityChooseProListFragment();
        cartFragment = new CommunityChooseProListFragment();
        collectFragment = new CommunityChooseProListFragment();
        browserFragment = new CommunityChooseProListFragment();
        buyFragment.setListType(CommunityChooseProListFragment.ProductListType.BUY);
        cartFragment.setListType(CommunityChooseProListFragment.ProductListType.CART);
        collectFragment.setListType(CommunityChooseProListFragment.ProductListType.COLLECT);
        browserFragment.setListType(CommunityChooseProListFragment.ProductListType.BROWSER);
        fragments.add(buyFragment);
        fragments.add(cartFragment);
        fragments.add(collectFragment);
        fragments.add(browserFragment);

        // Uses the child fragment manager because the pages live inside this fragment.
        pagerAdapter = new ProductPagerAdapter(getChildFragmentManager());
    }

    private void setupPager() {
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The offscreen limit equals the page count (4), so each page stays alive once created
        // instead of being destroyed when swiped out of range.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        buyTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        collectTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);

        // Applies the first tab state directly, because the pager starts on page 0 without sending
        // a page-selected event.
        selectTab(buyTab, 0);
    }

    private void loadData() {

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Jumps without animation. When pos is already current it does nothing, no page-selected event
     * follows, and the tab state stays as it is.
     */
    private void selectPage(int pos) {
        if (viewPager.getCurrentItem() != pos) {
            viewPager.setCurrentItem(pos, false);
        }
    }

    /**
     * Unstyles the previous tab before storing and styling the new one, because setTabSelected
     * reads selectedTab. Visibility calls reach only attached fragments. A position beyond the
     * list, such as 4 with four pages, leaves currentFragment unchanged, even though the old page
     * has already been told onInvisible.
     */
    private void selectTab(LinearLayout tab, int position) {
        if (selectedTab != null) {
            setTabSelected(false);
        }
        if (tab != null) {
            selectedTab = tab;
            setTabSelected(true);
        }

        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onInvisible();
        }
        if (fragments != null && fragments.size() > position) {
            currentFragment = fragments.get(position);
            if (currentFragment.isAdded()) {
                currentFragment.onVisible();
            }
        }
    }

    /**
     * Hands the product to clearChecked on the current page if that page is attached. The cast
     * holds because every entry in fragments is a CommunityChooseProListFragment.
     */
    public void addProduct(ProductListInfoResult.ProductInfo product) {
        if (currentFragment != null && currentFragment.isAdded()) {
            ((CommunityChooseProListFragment) currentFragment).clearChecked(product);
        }
    }

    /**
     * A selected tab shows its indicator image, red_fc text and the selected background. An
     * unselected tab hides the image and uses gray_66 text with the unselected background.
     */
    private void setTabSelected(boolean selected) {
        if (null != selectedTab) {
            ImageView bottomImg = (ImageView) selectedTab.findViewById(R.id.community_choose_pro_tab_img);
            TextView textView = (TextView) selectedTab.findViewById(R.id.community_choose_pro_tab_title);
            if (selected) {
                bottomImg.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(R.color.red_fc));
                selectedTab.setBackgroundResource(R.drawable.community_choose_pro_tab_selected);
            } else {
                bottomImg.setVisibility(View.GONE);
                textView.setTextColor(getResources().getColor(R.color.gray_66));
                selectedTab.setBackgroundResource(R.drawable.community_choose_pro_tab_unselected);
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Page indexes map to tabs in the order initTabs added the fragments: 0 buy, 1 cart, 2
        // collect, 3 history.
        switch (arg0) {
            case 0:
                selectTab(buyTab, 0);
                break;
            case 1:
                selectTab(cartTab, 1);
                break;
            case 2:
                selectTab(collectTab, 2);
                break;
            case 3:
                selectTab(historyTab, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View arg0) {
        // Clicks only move the pager; tab styling follows from the onPageSelected call that
        // results.
        switch (arg0.getId()) {
            case R.id.community_choose_pro_bug:
                selectPage(0);
                break;
            case R.id.community_choose_pro_cart:
                selectPage(1);
                break;
            case R.id.community_choose_pro_collect:
                selectPage(2);
                break;
            case R.id.community_choose_pro_browser_history:
                selectPage(3);
                break;
            default:
                break;
        }
    }
}
