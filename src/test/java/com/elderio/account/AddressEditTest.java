/*
 * Edits and deletes addresses through the address list screen against the stub server. Each test
 * first adds its own address with add(), then opens it by its consignee text with edit(). save()
 * sets the default switch on the open form and submits it. start() fetches the regions before any
 * form is used, as AddressTest does.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** An address is edited (an empty mobile refused) and made the default; another is deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressEditTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
		AddressHelper.fetchRegions();
	}

	private static ListView list() throws Exception {
		// Opens a fresh list screen on each call and waits a second for its data, so a list read
		// after a save shows the server's current addresses.
		Activity a = Tests.open(AddressManagerActivity.class, 1000);
		return (ListView) a.findViewById(R.id.mAddressList);
	}

	/** The row of the address with that consignee, as the list draws it. */
	private static View row(ListView list, String name) {
		// Each row is drawn through the adapter. The match's position is stored as its tag so
		// edit() can click the same position. The method returns null when no row has that
		// consignee.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(R.id.mNameText)).getText().toString())) {
				v.setTag(i);
				return v;
			}
		}
		return null;
	}

	private static Activity edit(String name) throws Exception {
		ListView list = list();
		// Clicks the list at the position row() stored; the item view passed is null.
		list.performItemClick(null, (Integer) row(list, name).getTag(), 0);
		return SecurityTest.next((Activity) list.getContext());
	}

	private static void add(String name) throws Exception {
		ListView list = list();
		// Fills every field the form needs and picks the first region through
		// AddressTest.pickRegion, so the test works on an address of its own.
		list.getRootView().findViewById(R.id.mAddAddressBtn).performClick();
		Activity form = SecurityTest.next((Activity) list.getContext());
		((TextView) form.findViewById(R.id.mConsigneeEdit)).setText(name);
		((TextView) form.findViewById(R.id.mMobileEdit)).setText("13900000007");
		((TextView) form.findViewById(R.id.mAddressDetailEdit)).setText("中山路7号");
		AddressTest.pickRegion(form);
		form.findViewById(R.id.mSaveAndUseBtn).performClick();
		AppRunner.settle(1500);
	}

	/**
	 * main sets the default switch before saving; the list marks the default row by showing
	 * mApproveText.
	 */
	private static void save(Activity form, boolean main) {
		((CompoundButton) form.findViewById(R.id.mApproveSwitch)).setChecked(main);
		form.findViewById(R.id.mSaveAndUseBtn).performClick();
		AppRunner.settle(1500);
	}

	@Test
	public void addressIsEditedAndMadeDefault() throws Exception {
		add("赵六");
		Activity form = edit("赵六");
		((TextView) form.findViewById(R.id.mMobileEdit)).setText("");
		form.findViewById(R.id.mSaveAndUseBtn).performClick();
		// The empty mobile is refused with a toast, read at once without settling.
		assertEquals(form.getString(R.string.mobile_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.mMobileEdit)).setText("13900000006");
		((TextView) form.findViewById(R.id.mAddressDetailEdit)).setText("新街口9号");
		save(form, true);
		View row = row(list(), "赵六");
		assertEquals("13900000006", ((TextView) row.findViewById(R.id.mPhoneText)).getText().toString());
		assertEquals("新街口9号", ((TextView) row.findViewById(R.id.mAddressDetailText)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.mApproveText).getVisibility());
		// Once the new address is the default, the seed user's address no longer shows the default
		// mark.
		assertEquals(View.GONE, row(list(), "张三").findViewById(R.id.mApproveText).getVisibility());
		save(edit("张三"), true); // the seed user's own address is the default again
		assertEquals(View.VISIBLE, row(list(), "张三").findViewById(R.id.mApproveText).getVisibility());
	}

	@Test
	public void addressIsDeleted() throws Exception {
		add("孙七");
		Activity form = edit("孙七");
		// The title bar's right icon asks to delete, and the dialog's right button confirms it.
		form.findViewById(R.id.titlebar_right_imageview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		AppRunner.settle(1500);
		// row() returns null once no row has that consignee.
		assertNull(row(list(), "孙七"));
	}
}
