/*
 * Checks that the address form refuses an empty consignee and that a complete address is added to
 * the list, comparing the list's row count before and after. pickRegion() is shared with
 * AddressEditTest. It clicks the region field and opens the picker the form started for a result.
 * It then clicks the first item on each of three levels and hands the picker's result intent back
 * to the form.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.AddressManagerActivity;
import com.dormenex.client.util.AddressHelper;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The address list: an address without a name is refused; a new one is added with its region and shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
	}

	@Test
	public void addressIsAddedToTheList() throws Exception {
		AddressHelper.fetchRegions(); // as the home tab does at the start
		Activity list = Tests.open(AddressManagerActivity.class, 1000);
		// The count is taken before adding, so the check below holds whatever addresses the seed
		// or earlier tests left.
		int before = ((ListView) list.findViewById(R.id.mAddressList)).getAdapter().getCount();
		list.findViewById(R.id.mAddAddressBtn).performClick();
		Activity form = Tests.next(list, 1000);
		// Saving the empty form shows the consignee toast.
		form.findViewById(R.id.mSaveAndUseBtn).performClick();
		assertEquals(form.getString(R.string.consignee_must_be_chinese_or_letter), ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.mConsigneeEdit)).setText("王五");
		((TextView) form.findViewById(R.id.mMobileEdit)).setText("13900000003");
		((TextView) form.findViewById(R.id.mAddressDetailEdit)).setText("建国路8号");
		pickRegion(form);
		form.findViewById(R.id.mSaveAndUseBtn).performClick();
		AppRunner.settle(1500);
		assertEquals(form.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		Activity again = Tests.open(AddressManagerActivity.class, 1000);
		assertEquals(before + 1, ((ListView) again.findViewById(R.id.mAddressList)).getAdapter().getCount());
	}

	/** Picks the first province, city and district in the region picker the form opens. */
	static void pickRegion(Activity form) throws Exception {
		form.findViewById(R.id.mSelectAddressLinear).performClick();
		// Robolectric only records an activity started for a result. The test opens the picker
		// from that recorded intent and delivers its result by hand below.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity regions = Tests.open(pick, 1000);
		// Three passes, one per level. Each pass looks up the list inside address_choose again,
		// clicks position 0 and allows 300 ms for the next level.
		for (int level = 0; level < 3; level++) {
			ListView levelList = findList(regions.findViewById(R.id.address_choose));
			levelList.performItemClick(null, 0, 0);
			AppRunner.settle(300);
		}
		// Returns the picker's result intent to the form under the original request intent, with
		// RESULT_OK, as if the picker had finished.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
	}

	/**
	 * Depth-first search for the first ListView under v; returns null when there is none.
	 */
	private static ListView findList(android.view.View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
