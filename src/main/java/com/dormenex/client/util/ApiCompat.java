/*
 * Provides one static hook, annotated for the Honeycomb API level, that performs no work.
 */
package com.dormenex.client.util;

import android.annotation.TargetApi;
import android.os.Build;

public class ApiCompat {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void initCompat() {
    }
}
