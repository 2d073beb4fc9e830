/*
 * Walks the comment flow for a finished store order. From the comment centre it goes to the add
 * page, where a publish with no text is refused by a toast. A publish with text leads to a done
 * page and back to the centre, where the product's button now reads 追加点评. That button opens the
 * append page, which shows the first comment and refuses an empty append before accepting one. The
 * centre then shows 查看点评 for the product. AppRunner.follow picks up each page change.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.dormenex.client.ui.O2oCommentCenterActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The store comment centre: commenting a finished order's product, then appending to it (each refused while empty). */
@RunWith(RobolectricTestRunner.class)
public class O2oCommentTest {
	@Test
	public void writesAndAppendsAComment() throws Exception {
		Tests.signIn();
		Activity center = Tests.open(Tests.intent(O2oCommentCenterActivity.class).putExtra("type", 1), 2500);
		// The extra wait lets the centre's order list load before mActionBtn is clicked.
		AppRunner.settle(3000);
		center.findViewById(R.id.mActionBtn).performClick();
		Activity add = AppRunner.follow(center, 2500);
		add.findViewById(R.id.mPublishComment).performClick();
		assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.mCommentEditText)).setText("送得很快，酒不错");
		add.findViewById(R.id.mPublishComment).performClick();
		Activity done = AppRunner.follow(add, 3000);
		done.findViewById(R.id.mLookAllComment).performClick();
		center = AppRunner.follow(done, 3000);
		String screen = Screens.shown(center);
		// The newline in the expected text requires the button line to come directly after the
		// product name line in the dump, which ties the button to that product.
		assertTrue(screen, screen.contains("mProductName: 浓香型白酒 52度 500ml\nmActionBtn: 追加点评"));
		ArrayList<View> found = new ArrayList<>();
		// The append button is found by its text anywhere in the window, and the first match is
		// clicked.
		center.getWindow().getDecorView().findViewsWithText(found, "追加点评", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Activity append = AppRunner.follow(center, 3000);
		assertTrue(Screens.shown(append), Screens.shown(append).contains("mFirstComment: 送得很快，酒不错"));
		append.findViewById(R.id.mPublishComment).performClick();
		assertEquals("追评内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) append.findViewById(R.id.mAppendCommentContent)).setText("喝完了，再来一箱");
		append.findViewById(R.id.mPublishComment).performClick();
		done = AppRunner.follow(append, 3000);
		// Going back to the centre through the done page reloads it, so the button text reflects
		// the append.
		done.findViewById(R.id.mLookAllComment).performClick();
		center = AppRunner.follow(done, 3000);
		screen = Screens.shown(center);
		assertTrue(screen, screen.contains("mProductName: 浓香型白酒 52度 500ml\nmActionBtn: 查看点评"));
	}
}
