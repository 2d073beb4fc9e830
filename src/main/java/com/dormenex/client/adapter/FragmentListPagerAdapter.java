/*
 * Shows a caller-supplied list of BaseFragment instances as pages in list order, and rebuilds all
 * pages whenever the list is swapped.
 */
package com.dormenex.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dormenex.client.fragment.BaseFragment;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<BaseFragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setFragments(ArrayList<BaseFragment> frags) {
		// Null or empty lists are ignored, so the current pages are kept.
		if (frags == null || frags.isEmpty()) {
			return;
		}
		this.fragments = frags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as removed makes notifyDataSetChanged rebuild all pages from the
		// new list.
		return POSITION_NONE;
	}
}
