/*
 * Headless support fragment that makes the system permission request for PermissionRequest and
 * hands the answer to a listener. It is retained across configuration changes. It uses one fixed
 * request code both to ask and to filter replies, so replies with other codes are dropped.
 */
package com.dormenex.client.permission;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

public class PermissionsFragment extends Fragment {


    /**
     * Static, so it switches logging for every instance; it is false until set.
     */
    public static boolean debugLogging;
    OnPermissionResultListener resultListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its listener while the activity is recreated.
        setRetainInstance(true);
    }


    void requestPermissionList(@NonNull String[] permissions) {
        requestPermissions(permissions, 42);
        logDebug(" PermissionsFragment  requestPermissions");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logDebug("PermissionsFragment  onRequestPermissionsResult   requestCode : " + requestCode);
        // The same code used in requestPermissionList; any other code never reaches the listener.
        if (grantResults == null || !(requestCode == 42)) {
            return;
        }
        if (resultListener != null) {
            resultListener.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setResultListener(OnPermissionResultListener resultListener) {
        this.resultListener = resultListener;
    }


    /**
     * Logs at error level, and only while debugLogging is true.
     */
    public static void logDebug(String msg) {
        if (debugLogging) Log.e("BaseActivity", msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnPermissionResultListener {
        void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult);
    }
}
