/*
 * Opens a URL inside the app. Login links are handled directly. Any other URL is stored in the
 * session as pending and then routed according to whether the main screen is running.
 */
package com.dormenex.client.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dormenex.client.session.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.MessageHolder;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.ui.MainActivity;

public class PageRouter {
	public static void openPage(Activity activity, String url) {
        if (UrlRouter.handleLoginScheme(activity, url)) {
            return;
        }
        UserSession.setPendingUrlFlag(true);
        UserSession.setPendingUrl(url);

        // If the main activity is alive, the app switches to the home tab and posts the URL over
        // EventBus. Otherwise it launches the start screen and clears the pending flag, but the
        // URL stays saved.
        if (ActivityStackHelper.hasActivityOf(MainActivity.class)) {
            Navigator.openTab(activity, TabType.HOME);
            MessageHolder holder = new MessageHolder();
            holder.message = url;
            EventBus.post(holder);
        } else {
            Navigator.openStartScreen((Context) activity, new Bundle());
            UserSession.setPendingUrlFlag(false);
        }
    }
}
