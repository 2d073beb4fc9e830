package com.elderio.orders;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elderio.Tests;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** Order tests: a list row's button, what the screen told the user, a click and its wait, a gold-mall exchange. */
final class Screens {
	private Screens() {
	}

	/** The view showing button in the first list row that also shows text, or null. */
	static View inRow(View v, String text, String button) {
		if (v.getParent() instanceof android.widget.AbsListView && Tests.find(v, text) != null && Tests.find(v, button) != null) {
			return Tests.find(v, button);
		}
		for (int i = 0; v instanceof ViewGroup && v.getVisibility() == View.VISIBLE && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = inRow(((ViewGroup) v).getChildAt(i), text, button);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the screen told the user msg, as a toast or as a note shown in it. */
	static boolean told(Activity a, String msg) {
		return ShadowToast.showedToast(msg) || Tests.find(a, msg) != null;
	}

	/** The gold goods' page, exchanged with the user's pay password; the dialog that confirmed it. */
	static Dialog exchange(Activity goods) throws Exception {
		String me = AppRunner.startServer() + "/user/setupPaymentPwd", t = "?token=token-zhangsan"; // the user's pay password
		new URL(me + "Validate.htm" + t + "&code=000001").openStream().close();
		new URL(me + ".htm" + t + "&password=246810&confirmPassword=246810").openStream().close();
		click(goods.findViewById(R.id.quick_exchange));
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.order_commit_btn));
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.input)).setText("246810");
		click(password.findViewById(R.id.right_button));
		return confirm;
	}

	static void click(View v) {
		v.performClick();
		AppRunner.settle(1500);
	}
}
