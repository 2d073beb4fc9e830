package com.elderio.area7;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.AddressManagerActivity;
import com.dormenex.client.util.AddressHelper;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The address list: an address without a name is refused; a new one is added with its region and shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	@Before
	public void start() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
	}

	private Activity next(Activity from) throws Exception {
		Activity a = AppRunner.launch(shadowOf(from).getNextStartedActivity());
		AppRunner.settle(1000);
		return a;
	}

	@Test
	public void addressIsAddedToTheList() throws Exception {
		AddressHelper.fetchRegions(); // as the home tab does at the start
		Activity list = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class));
		AppRunner.settle(1000);
		int before = ((ListView) list.findViewById(R.id.mAddressList)).getAdapter().getCount();
		list.findViewById(R.id.mAddAddressBtn).performClick();
		Activity form = next(list);
		form.findViewById(R.id.mSaveAndUseBtn).performClick();
		assertEquals(form.getString(R.string.consignee_must_be_chinese_or_letter), ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.mConsigneeEdit)).setText("王五");
		((TextView) form.findViewById(R.id.mMobileEdit)).setText("13900000003");
		((TextView) form.findViewById(R.id.mAddressDetailEdit)).setText("建国路8号");
		pickRegion(form);
		form.findViewById(R.id.mSaveAndUseBtn).performClick();
		AppRunner.settle(1500);
		assertEquals(form.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		Activity again = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class));
		AppRunner.settle(1000);
		assertEquals(before + 1, ((ListView) again.findViewById(R.id.mAddressList)).getAdapter().getCount());
	}

	/** Picks the first province, city and district in the region picker the form opens. */
	static void pickRegion(Activity form) throws Exception {
		form.findViewById(R.id.mSelectAddressLinear).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity regions = AppRunner.launch(pick);
		AppRunner.settle(1000);
		for (int level = 0; level < 3; level++) {
			ListView levelList = findList(regions.findViewById(R.id.address_choose));
			levelList.performItemClick(null, 0, 0);
			AppRunner.settle(300);
		}
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
	}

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
