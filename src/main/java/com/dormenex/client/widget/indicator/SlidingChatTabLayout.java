/*
 * Builds a horizontally scrollable strip of equal-width text tabs from a list of community tab
 * configs and keeps it in step with a ViewPager. setViewPager rebuilds the tabs and registers the
 * strip as the pager's page listener. A tab tap moves the pager, whose onPageSelected callback
 * then marks only the matching tab selected. The tab listener is read at tap time, so it may be
 * set before or after setViewPager.
 */
package com.dormenex.client.widget.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.CommunityTabConfigResult;
import com.elderio.ui.R;

import java.util.List;

/**
 * Community tab strip: one tab a tab config, bound to a ViewPager. A tab carries its config under
 * R.id.indicator_item_data; a tap selects the page and then goes to the tab listener.
 */
public class SlidingChatTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private View.OnClickListener tabOnClickListener;

    public SlidingChatTabLayout(Context context) {
        this(context, null);
    }

    public SlidingChatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the scroll view's width, so the weighted tabs
        // share the whole visible width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabOnClickListener(View.OnClickListener listener) {
        this.tabOnClickListener = listener;
    }

    public void setViewPager(ViewPager pager, List<CommunityTabConfigResult.TabInfoResult> tabs) {
        viewPager = pager;
        // Removing before adding keeps the strip registered only once when setViewPager is called
        // again with the same pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.community_tab_text));
            tab.setText(tabs.get(i).mTabName);
            tab.setTag(R.id.indicator_item_data, tabs.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    if (tabOnClickListener != null) {
                        tabOnClickListener.onClick(v);
                    }
                }
            });
            // Zero width with weight 1 gives each tab an equal share; four tabs each take a
            // quarter.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Marks the tab of the pager's current page at once, since onPageSelected only fires on
        // later page changes; with an empty list nothing is marked.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Selection drives the tab text color state list; a position beyond the child count
            // leaves every tab unselected.
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
