/*
 * Serves a list of fragments and optional titles to a tabbed pager through
 * FragmentStatePagerAdapter. setFragments refreshes the pager; setTitles does not, so set the
 * titles before the next refresh.
 */
package com.dormenex.client.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dormenex.client.fragment.BaseFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Tab适配器
 */
public class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is not called before setFragments.
        return fragments == null ? 0 : fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null list or a null entry gives no title. Each page position is used as an index, so
        // the list must be at least as long as the fragment list.
        if(titles != null && titles.get(position)!=null) {
            return titles.get(position);
        }else{
            return null;
        }
    }

    public void setTitles(@NotNull List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged treat all pages as gone, so setFragments
        // rebuilds each page from the new list.
        return POSITION_NONE;
    }
}
