package com.dormenex.client.util;

import android.content.Intent;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.ui.GlobalAlertActivity;

/**
 * Shows the server's global state notice (config "global" switched off) on GlobalAlertActivity.
 */
public class GlobalStateHelper {

    public static void showStateInfo(String stateInfo) {
        Intent intent = new Intent(AppContext.getContext(), GlobalAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", stateInfo);
        AppContext.getContext().startActivity(intent);
    }
}
