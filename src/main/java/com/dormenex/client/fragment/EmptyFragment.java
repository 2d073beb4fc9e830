/*
 * A page with no views or logic, reporting only its name.
 */
package com.dormenex.client.fragment;

public class EmptyFragment extends BaseFragment {

	@Override
	public String getPageName() {
		return "EmptyFragment";
	}

}
