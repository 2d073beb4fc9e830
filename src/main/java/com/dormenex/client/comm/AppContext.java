package com.dormenex.client.comm;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (android:name in the manifest). It keeps itself in a static field for the
 * code that has no Context at hand, and starts the image loader; the rest of the start-up runs from LogoActivity.
 */
public class AppContext extends Application {

    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageDisplayHelper.initImageLoader(this);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context context() {
        return instance;
    }
}
