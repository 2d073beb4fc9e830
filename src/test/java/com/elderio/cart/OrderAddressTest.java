/*
 * Drives the order confirm screen that OrderChoiceTest.order reaches from a cart. The first test
 * adds an address with the request the address form sends and checks that the consignee stays as
 * before and that the tip strip does not cover it. It then picks the new address from the list and
 * sees it on the order, and does the same for a place-based address added on the stub server,
 * which must show its place in the list row and on the order. The second test deletes address 302,
 * after which the order screen asks for an address and the form's region picker starts an activity
 * for a result.
 */
package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddOrUpdateAddressTask;
import com.dormenex.api.request.DeleteAddressRequest;
import com.dormenex.api.result.AddAddressResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Order confirm: a second address (added by the request the address form sends) chosen from the address list goes onto the order;
 * a user with no address is asked to create one, and that form picks a region. */
@RunWith(RobolectricTestRunner.class)
public class OrderAddressTest {
	@Test
	public void aChosenAddressGoesOntoTheOrder() throws Exception {
		Activity order = OrderChoiceTest.order("token-zhangsan");
		// The callbacks are empty; the test checks the outcome on screen after settling, not
		// through them.
		new ApiRequest<AddAddressResult>(new AddOrUpdateAddressTask(0, "王五", "13900000003", "", 110000, 110100, 110105, "建国路8号", 0))
				.request(new ResultCallback<AddAddressResult>() {
					public void onUIResult(RootResult<AddAddressResult> r) {
					}

					public void onUIError(int code, String message) {
					}
				}, AddAddressResult.class);
		AppRunner.settle(1500);
		assertEquals("张三", Tests.text(order, R.id.order_header_consignee));
		Rect tip = new Rect(), name = new Rect();
		order.findViewById(R.id.tv_address_detail_tip).getGlobalVisibleRect(tip);
		order.findViewById(R.id.order_header_consignee).getGlobalVisibleRect(name);
		// Compares global visible rectangles; on failure the message shows both of them.
		assertFalse(tip + " over " + name, Rect.intersects(tip, name)); // the 送至 strip leaves the consignee readable
		order.findViewById(R.id.order_header_address_info).performClick();
		Activity list = AppRunner.follow(order, 2000);
		ListView rows = list.findViewById(R.id.mAddressList);
		// Skips the header views and takes the second address row, which the assertions below
		// expect to be the one just added.
		rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.mAddressItemLinear).performClick();
		AppRunner.settle(3000);
		assertEquals("王五", Tests.text(order, R.id.order_header_consignee));
		// The codes 110000, 110100 and 110105 come out as province, city and district names,
		// followed by the street.
		assertEquals("北京市北京市朝阳区建国路8号", Tests.text(order, R.id.order_header_address_detail));

		// A near-by stores address (a place and a house number) goes onto the order with its place.
		Tests.server("/user/address/update?token=token-zhangsan&customerName=" + URLEncoder.encode("赵六", "UTF-8") + "&customerPhone=13900000004"
				+ "&cityCode=010&addressHeader=" + URLEncoder.encode("朝阳公园南门", "UTF-8") + "&address=" + URLEncoder.encode("5号楼2单元", "UTF-8"));
		order.findViewById(R.id.order_header_address_info).performClick();
		// Tests.find gives the view holding 赵六, and the loop climbs its parents to the clickable
		// row.
		View row = Tests.find(AppRunner.follow(order, 2000), "赵六");
		while (row.getId() != R.id.mAddressItemLinear) {
			row = (View) row.getParent();
		}
		assertNotNull(Tests.texts(row), Tests.find(row, "朝阳公园南门5号楼2单元")); // the address choice list keeps the place too
		row.performClick();
		AppRunner.settle(3000);
		// The place and the house number are joined directly after the city names, with no
		// district between them.
		assertEquals("北京市北京市朝阳公园南门5号楼2单元", Tests.text(order, R.id.order_header_address_detail));
	}

	@Test
	public void aUserWithNoAddressCreatesOne() throws Exception {
		Tests.signIn("token-lisi");
		new ApiRequest<EmptyResult>(new DeleteAddressRequest(302)).request(new ResultCallback<EmptyResult>() {
			public void onUIResult(RootResult<EmptyResult> r) {
			}

			public void onUIError(int code, String message) {
			}
		}, EmptyResult.class);
		AppRunner.settle(1000);
		Activity order = OrderChoiceTest.order("token-lisi");
		// With no address, the order screen shows a dialog whose right button opens the address
		// form.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		Activity form = AppRunner.follow(order, 1000);
		form.findViewById(R.id.mSelectAddressLinear).performClick();
		// This checks only that some activity was started for a result, not which one.
		assertNotNull(shadowOf(form).getNextStartedActivityForResult());
	}
}
