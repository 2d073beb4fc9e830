/*
 * Opens the invoice list with invoice_id -1 as a signed-in user, adds a new invoice title, and
 * saves with the title bar's right button. Saving with no title gives a toast. With the personal
 * type and a title, the edit page finishes. Reopening the list from the same intent then shows the
 * new title.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dormenex.client.ui.O2OInvoiceInfoActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The order page's invoice list: add a personal invoice title; an empty title is refused. */
@RunWith(RobolectricTestRunner.class)
public class O2oInvoiceTest {
	@Test
	public void addsAnInvoiceTitle() throws Exception {
		Tests.signIn();
		Intent open = Tests.intent(O2OInvoiceInfoActivity.class).putExtra("invoice_id", -1);
		Activity list = Tests.open(open, 2000);
		list.findViewById(R.id.o2o_tv_invoice_new).performClick();
		Activity edit = AppRunner.follow(list, 1500);
		edit.findViewById(R.id.title_right).performClick();
		assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
		// The personal type is picked before the title is typed, so the save below sends a
		// personal invoice.
		edit.findViewById(R.id.o2o_rb_personal_edit_invoice).performClick();
		((EditText) edit.findViewById(R.id.o2o_edt_invoice_title_edit_invoice)).setText("张三个人发票");
		edit.findViewById(R.id.title_right).performClick();
		// settle gives the save request time to finish before isFinishing is checked.
		AppRunner.settle(2000);
		assertTrue(edit.isFinishing());
		// A fresh activity from the same intent must list the title, which shows the saved title
		// outlives the edit page.
		Activity again = Tests.open(open, 2000);
		String screen = Screens.shown(again);
		assertTrue(screen, screen.contains("张三个人发票"));
	}
}
