/*
 * Builds a wap call of type 7 whose msg field is itself a JSON string about product 1001, and
 * sends it through the web screen's script object. The intent that call starts must name the chat
 * screen, and the test then launches it directly. The chat's views are found by their position
 * under the content root rather than by id: child 0 is the title, 1 the message list, and 2 the
 * input bar with its field and send button.
 */
package com.elderio.content;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dormenex.client.ui.XiaoNengActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A product page asks the app for customer service (wap call 7): the chat opens on that product, and a sent message shows. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
	@Test
	public void chatFromAPage() throws Exception {
		Activity web = Screens.web("/web/product/1001/intro.htm");
		JSONObject msg = new JSONObject();
		msg.put("productId", 1001);
		msg.put("productName", "飞天 53度 500ml");
		msg.put("detailUrl", AppRunner.startServer() + "/web/product/1001/intro.htm");
		msg.put("receiveGroupId", "kf_1");
		JSONObject wap = new JSONObject();
		wap.put("type", 7);
		// msg is added as a string, not as a nested object, so the payload is JSON inside JSON.
		wap.put("msg", msg.toJSONString());
		Screens.call(web, "jxWapCall", wap.toJSONString());

		Intent open = shadowOf(web.getApplication()).getNextStartedActivity();
		assertEquals(XiaoNengActivity.class.getName(), open.getComponent().getClassName());
		Activity chat = AppRunner.launch(open);
		ViewGroup root = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("飞天 53度 500ml", ((TextView) root.getChildAt(0)).getText().toString());
		ViewGroup bar = (ViewGroup) root.getChildAt(2);
		((EditText) bar.getChildAt(0)).setText("这款酒有货吗");
		bar.getChildAt(1).performClick();
		ListView list = (ListView) root.getChildAt(1);
		// The sent text must be the adapter's last item.
		assertEquals("这款酒有货吗", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
	}
}
