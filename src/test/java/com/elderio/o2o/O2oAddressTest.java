/*
 * Drives the O2O address list and its edit screen as a signed-in user. A save with empty fields is
 * refused with a toast, and a filled-in address then appears in the list. Editing that address
 * updates the shown address, and tapping rows either chooses an address or is refused.
 * Screens.shown dumps the list's texts, AppRunner.follow returns the activity each click opened,
 * and row finds a visible row by the contact name it starts with.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.O2OAddressActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order page's address list: a new address (refused while incomplete), editing it, and choosing one. */
@RunWith(RobolectricTestRunner.class)
public class O2oAddressTest {
	@Test
	public void addsEditsAndChoosesAnAddress() throws Exception {
		Tests.signIn();
		Activity list = Tests.open(Tests.intent(O2OAddressActivity.class).putExtra("id", "301").putExtra("depId", "1").putExtra("type", 1), 2500);
		list.findViewById(R.id.tv_o2o_address_new).performClick();
		Activity edit = AppRunner.follow(list, 2500);
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals(edit.getString(R.string.o2o_address_edit_toast), ShadowToast.getTextOfLatestToast());
		set(edit, R.id.et_o2o_address_contact, "王五");
		set(edit, R.id.et_o2o_address_phone, "13900000002");
		set(edit, R.id.et_o2o_address_address, "朝阳路3号");
		set(edit, R.id.et_o2o_address_house, "5号楼");
		edit.findViewById(R.id.btn_save).performClick();
		// settle gives the save request and the list reload time to finish before the list's texts
		// are read.
		AppRunner.settle(2500);
		String screen = Screens.shown(list);
		assertTrue(screen, screen.contains("tv_o2o_address_name: 王五"));

		ListView rows = list.findViewById(R.id.xl_o2o_address_layout);
		View wang = row(rows, "王五");
		wang.findViewById(R.id.iv_o2o_address_edit).performClick();
		edit = AppRunner.follow(list, 2500);
		assertEquals("朝阳路3号", ((TextView) edit.findViewById(R.id.et_o2o_address_address)).getText().toString());
		set(edit, R.id.et_o2o_address_house, "6号楼");
		edit.findViewById(R.id.btn_save).performClick();
		AppRunner.settle(2500);
		// The value line joins address and house with nothing between: 朝阳路3号 and 6号楼 give
		// 朝阳路3号6号楼.
		assertTrue(Screens.shown(list), Screens.shown(list).contains("tv_o2o_address_value: 朝阳路3号6号楼"));

		// an address out of the store's range can't be chosen; one in range is, and the list closes
		wang = row(rows, "王五");
		// The position is the row's index among visible children plus the first visible position;
		// for example, the third visible child with the list scrolled 2 rows is position 4.
		rows.performItemClick(wang, rows.indexOfChild(wang) + rows.getFirstVisiblePosition(), 0);
		// A refused choice leaves the list open; an accepted one finishes it.
		assertFalse(list.isFinishing());
		View zhang = row(rows, "张三");
		rows.performItemClick(zhang, rows.indexOfChild(zhang) + rows.getFirstVisiblePosition(), 0);
		assertTrue(list.isFinishing());
	}

	private static View row(ListView rows, String name) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView n = rows.getChildAt(i).findViewById(R.id.tv_o2o_address_name);
			// Rows without the name view are skipped, and startsWith still matches when the name
			// view has more text after the name.
			if (n != null && n.getText().toString().startsWith(name)) {
				return rows.getChildAt(i);
			}
		}
		// If no visible row carries the name, the test fails with the name as the message.
		throw new AssertionError(name);
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
