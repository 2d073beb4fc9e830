/*
 * Shows community search results for the keyword passed in the "keyWord" extra, with one pager
 * page per tab returned by the server. onCreate reads the extra and wires the views. It then shows
 * a loading dialog and sends a SearchTask request. A successful reply with tabs builds titles and
 * one CommunitySearchResultFragment per tab, attaches the pager and selects the default tab.
 * currentFragment, kept in step with page changes and indicator clicks, is told about resume and
 * pause and receives forwarded activity results.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.SearchTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.CommunityTabData;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.fragment.CommunitySearchResultFragment;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.JXViewPagerIndicator;
import com.dormenex.client.widget.NestedXListViewLayout;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区搜索结果页面
 */
public class CommunitySearchResultActivity extends BaseActivity implements View.OnClickListener, CommunitySearchResultFragment.DismissListener, JXViewPagerIndicator.OnIndicatorClickListener {

    private String keyWord;
    private String[] tabTitles;
    /**
     * Server tabs in display order; tabTitles and fragments line up with it by index.
     */
    private List<CommunityTabData.TabInfo> tabList;
    private NestedXListViewLayout nestedLayout;
    private TextView searchButton;
    private TextView cancelButton;
    private JXViewPagerIndicator indicator;
    private ViewPager viewPager;
    private LinearLayout topView;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Only appended to in setupPager; the adapter serves its pages from this list by position.
     */
    private List<CommunitySearchResultFragment> fragments = new ArrayList<>();
    /**
     * Null until setupPager picks a tab; onResume, onPause and onActivityResult check for null
     * before forwarding.
     */
    private CommunitySearchResultFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search_result);
        readExtras();
        findViews();
        bindView();
        loadSearchResult();
    }

    @Override
    protected String getPageName() {
        return "CommunitySearchResultActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onBecomeVisible();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onBecomeHidden();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_community_search_result_search:
                // Returns to the search page for a new keyword and closes this result page.
                Navigator.openSearch(activity);
                finish();
                break;

            case R.id.tv_community_search_result_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onIndicatorClick(int position) {
        viewPager.setCurrentItem(position);
        currentFragment = fragments.get(position);
    }

    private void readExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra leaves keyWord null, and the request is still sent with it.
            keyWord = intent.getStringExtra("keyWord");
        }
    }

    private void findViews() {
        searchButton = (TextView) findViewById(R.id.tv_community_search_result_search);
        cancelButton = (TextView) findViewById(R.id.tv_community_search_result_cancel);
        nestedLayout = (NestedXListViewLayout) findViewById(R.id.nested_layout);
        indicator = (JXViewPagerIndicator) findViewById(R.id.id_jx_nested_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_jx_nested_viewpager);
        topView = (LinearLayout) findViewById(R.id.id_jx_nested_top_view);
    }

    public void bindView() {
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        indicator.setIndicatorClickListener(this);
        // The indicator stays hidden until a successful response arrives.
        indicator.setVisibility(View.GONE);
        // The indicator listens to page changes itself, so its highlight follows swipes.
        viewPager.addOnPageChangeListener(indicator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
            }
        });
        // Keeps up to two pages on each side of the current one alive, so nearby tab fragments are
        // not torn down while swiping.
        viewPager.setOffscreenPageLimit(2);

        if (!StringUtils.isEmpty(keyWord)) {
            // Without a keyword the search field keeps the text its layout gives it.
            searchButton.setText(keyWord);
        }
    }

    private void loadSearchResult() {
        // Closed in onUIError, or later through onDismiss from the selected fragment.
        showLoadingDialog();

        SearchTask task = new SearchTask(keyWord);
        ApiRequest<CommunityTabData> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommunityTabData>() {
            @Override
            public void onUIResult(RootResult<CommunityTabData> root) {
                //界面已关闭时不再处理结果
                if (isFinishing()) {
                    return;
                }
                // A business success shows the indicator and builds the tabs; any other reply goes
                // to showEmpty, whose body is empty.
                if (RootResult.isBusinessOk(root)) {
                    indicator.setVisibility(View.VISIBLE);
                    handleTabData(root.mData);
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onUIError(int is, String errorMsg) {
                dismissLoadingDialog();
            }
        }, CommunityTabData.class);
    }

    private void showEmpty() {

    }


    private void handleTabData(CommunityTabData communityTabData) {
        // Null data, a null list or zero tabs all end in showEmpty, so setupPager always receives
        // at least one tab.
        if (communityTabData == null || communityTabData.dataList == null || communityTabData.dataList.size() <= 0) {
            showEmpty();
            return;
        }
        tabList = communityTabData.dataList;

        buildTitles(communityTabData.dataList);
        setupPager(communityTabData);
    }

    private void buildTitles(List<CommunityTabData.TabInfo> tabInfoList) {
        int size = tabInfoList.size();
        // One title per tab at the same index; tabs [A, B] give titles [A, B] for the indicator.
        tabTitles = new String[size];

        for (int i = 0; i < size; i++) {
            tabTitles[i] = tabInfoList.get(i).tabName;
        }
    }

    private void setupPager(CommunityTabData communityTabData) {
        if (tabList.size() > 0) {
            indicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            indicator.setTitles(tabTitles);
            for (int i = 0; i < tabList.size(); i++) {
                CommunityTabData.TabInfo tabInfo = communityTabData.dataList.get(i);
                // Fragments are added one per tab in tab order: the one the fragment manager restored
                // under the adapter's tag, else a new one. The list is only appended to.
                Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
                // New fragments get the tab's type, id and page total plus the search keyword.
                fragments.add(restored != null ? (CommunitySearchResultFragment) restored : CommunitySearchResultFragment.newInstance(tabInfo.type, tabInfo.tabId, tabInfo.totalPage, keyWord));
            }
            // getItem returns the prebuilt instances instead of creating them, so the pager shows
            // exactly the fragments held in the list.
            pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            };
            viewPager.setAdapter(pagerAdapter);
            // When the data passes CommonUtils.isNotEmpty, the first tab whose tabId equals
            // defTabId becomes current and the loop stops; otherwise the first tab is chosen.
            if (CommonUtils.isNotEmpty(communityTabData)) {
                for (int i = 0; i < tabList.size(); i++) {
                    if (tabList.get(i).tabId == communityTabData.defTabId) {
                        viewPager.setCurrentItem(i);
                        currentFragment = fragments.get(i);
                        break;
                    }
                }
            } else {
                viewPager.setCurrentItem(0);
                currentFragment = fragments.get(0);
            }
            // Only the fragment selected here gets this activity as its dismiss listener, and that
            // is how the loading dialog is closed after a successful load.
            currentFragment.setDismissListener(this);
        } else {
            showEmpty();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (currentFragment != null) {
            // Results go only to the selected fragment, not to the other pages.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDismiss() {
        dismissLoadingDialog();
    }
}
