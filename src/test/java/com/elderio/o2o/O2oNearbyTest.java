/*
 * Sets a fixed device location through AMapLocationClient.setTestLocation and checks what depends
 * on it. The main bar's middle tab opens the page of the store at that spot. Choosing a saved
 * address moves the O2O home's address line and changes the session's department id from 1 to 2.
 * The map page's search word opens the input tips page.
 */
package com.elderio.o2o;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.ui.O2OMainActivity;
import com.dormenex.client.ui.MapInputTipsActivity;
import com.dormenex.client.ui.O2OMainShopActivity;
import com.dormenex.client.ui.PoiKeywordSearchActivity;
import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where the user is decides the near-by store: a tap on the middle of the main bar opens the store in range; a chosen address moves the stores and the address line;
 * the map's search bar opens the place search. */
@RunWith(RobolectricTestRunner.class)
public class O2oNearbyTest {
	/** The device's fix, beside 朝阳门店. */
	private static void locatedAtChaoyang() {
		// Provider "test", latitude 39.9215, longitude 116.4435, city code 010 and area name 朝阳门,
		// which the home's address line later shows.
		AMapLocation fix = new AMapLocation("test");
		fix.setLatitude(39.9215);
		fix.setLongitude(116.4435);
		fix.setCityCode("010");
		fix.setAoiName("朝阳门");
		AMapLocationClient.setTestLocation(fix);
	}

	@Test
	public void middleTabOpensTheStoreInRange() throws Exception {
		Tests.signIn();
		locatedAtChaoyang();
		Activity main = Tests.open(MainActivity.class, 2500);
		View middle = main.findViewById(R.id.tab_rb_5);
		int[] at = new int[2];
		middle.getLocationInWindow(at);
		// The tap lands at the centre of the tab in window coordinates; for example, a tab at x
		// 432 with width 216 gives x 540.
		float x = at[0] + middle.getWidth() / 2f, y = at[1] + middle.getHeight() / 2f;
		// A down and an up at the same point make a tap. Dispatching them to the decor view lets
		// whichever view is on top at that point receive them.
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Activity store = AppRunner.follow(main, 4000);
		assertTrue(String.valueOf(store), store instanceof O2OMainShopActivity);
		assertTrue(Screens.shown(store), Screens.shown(store).contains("o2o_main_shop_name: 朝阳门店"));
	}

	@Test
	public void chosenAddressMovesStoresAndAddressLine() throws Exception {
		Tests.signIn("token-lisi");
		locatedAtChaoyang();
		Activity home = AppRunner.launch(Tests.intent(O2OMainActivity.class));
		// Waits until the address line shows the area name from the fixed location before the
		// department id is read.
		Screens.shown(home, "o2o_positioning: 朝阳门");
		assertEquals(1, UserSession.getDepartmentId());

		home.findViewById(R.id.o2o_positioning).performClick();
		Activity select = Tests.next(home, 2500);
		ListView rows = select.findViewById(R.id.mXListView);
		View address = null;
		// Takes the first visible row that has an address layout; if no row has one, address stays
		// null and the click below throws.
		for (int i = 0; i < rows.getChildCount() && address == null; i++) {
			address = rows.getChildAt(i).findViewById(R.id.mAddressLayout);
		}
		address.performClick();
		assertTrue(select.isFinishing());
		String screen = Screens.shown(home, "o2o_positioning: 中关村大街");
		assertTrue(screen, screen.contains("o2o_positioning: 中关村大街"));
		assertEquals(2, UserSession.getDepartmentId());
	}

	@Test
	public void mapSearchBarOpensThePlaceSearch() throws Exception {
		Tests.signIn();
		Activity map = Tests.open(Tests.intent(PoiKeywordSearchActivity.class).putExtra("city", "北京"), 1000);
		map.findViewById(R.id.mSearchWord).performClick();
		// Only the start of the tips activity is checked: getNextStartedActivity reads the started
		// intent without that activity being created.
		assertEquals(MapInputTipsActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}
