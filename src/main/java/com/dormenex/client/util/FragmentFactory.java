/*
 * Builds the cart and personal-center fragments, passing the display mode as an integer argument
 * in a Bundle under the key "mode", and for the O2O cart also a department id.
 */
package com.dormenex.client.util;

import android.os.Bundle;

import com.dormenex.client.fragment.CartFragment;
import com.dormenex.client.fragment.CommunityPersonCenterFragment;
import com.dormenex.client.fragment.O2oCartFragment;

public class FragmentFactory {



    public static CartFragment newModeFragment(int mode){
        CartFragment cartFragment = new CartFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        cartFragment.setArguments(args);
        return cartFragment;
    }

    public static CommunityPersonCenterFragment newDefaultFragment(){
        CommunityPersonCenterFragment fragment = new CommunityPersonCenterFragment();
        return fragment;
    }

	/**
	 * extra is stored under the fragment's department id key, next to the same "mode" key the
	 * other cart factory uses.
	 */
	public static O2oCartFragment newModeFragmentWithExtra(int mode, int extra) {
		 O2oCartFragment cartFragment = new  O2oCartFragment();
	        Bundle args = new Bundle();
	        args.putInt("mode", mode);
	        args.putInt(O2oCartFragment.OPT_DEPARTMENT_ID_KEY, extra);
	        cartFragment.setArguments(args);
	        return cartFragment;
	}
}
