/*
 * Feeds a ViewPager with prebuilt GridView pages, one per list entry. instantiateItem adds the
 * page's view to the pager and returns that same view as the page key, which is why
 * isViewFromObject compares by identity. destroyItem removes the view again.
 */
package com.dormenex.client.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Viewpager的适配器
 */
public class PagerViewsAdapter extends PagerAdapter
{
    private List<GridView> views;

    public PagerViewsAdapter(List<GridView> views)
    {
        this.views = views;
    }

    @Override
    public int getCount()
    {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ViewPager pViewPager = ((ViewPager) container);
        pViewPager.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ViewPager pViewPager = ((ViewPager) container);
        // The views are reused rather than recreated, so a page view must have no parent when it
        // is added, or addView throws.
        pViewPager.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == (object);
    }

}
