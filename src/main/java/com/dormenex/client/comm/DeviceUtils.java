/*
 * Static device helpers that convert dp to pixels, read screen and status-bar sizes, check for a
 * network, hide the soft keyboard, open the dialer and copy text to the clipboard. Helpers without
 * a Context argument get system services and resources from AppContext. Dialing and copying report
 * failure with a toast instead of throwing. getContentHeight combines the screen height with the
 * resource-based status-bar height.
 */
package com.dormenex.client.comm;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

public class DeviceUtils {

    public static float density;
    private static Integer cachedDensityCode;
    private static Boolean cachedNetworkFlag;
    private static Boolean cachedWindowFlag;
    private static Boolean cachedClipboardFlag;
    private static int cachedStatusBarHeight = -1;

    /**
     * These three flags are computed once, when the class loads, from the running SDK level.
     */
    public static boolean isIceCreamSandwich = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static boolean isPreHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    public DeviceUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * metrics.density + 0.5F);
    }

    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getWidth();
    }

    public static boolean isNetworkAvailable() {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // True as soon as the system reports an active network entry; that network's connection
        // state is not examined.
        result = manager.getActiveNetworkInfo() != null;
        return result;
    }

    public static void hideKeyboard(View focusView) {
        // Without a view there is no window token to pass, so nothing is done.
        if (focusView == null) {
            return;
        } else {
            InputMethodManager manager = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
            manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    public static void dialPhone(Context context, String phoneCall) {
        try {

            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. A null number is appended as the text "null".
            Uri uri = Uri.parse((new StringBuilder()).append("tel:").append(phoneCall).toString());
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when, for example, no app can handle the dial intent; the user then sees a
            // toast instead of a crash.
            ToastHelper.showResIdShort(R.string.goto_call_fail);
        }
    }

    /**
     * android.content.ClipboardManager exists only from API 11, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(String message) {
        // Null or empty text is ignored and no toast is shown.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            ClipboardManager manager = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(message);
            ToastHelper.showResIdShort(R.string.copy_success);
        } catch (Exception e) {
            ToastHelper.showResIdShort(R.string.copy_failure);
        }
    }

    // status bar height read through the internal dimen class, 38 if that fails
    public static int getStatusBarHeightReflect() {
        int statusHeight = 38;
        try{
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            // The field's value is a resource id, converted with StringUtils.toInt before it is
            // resolved to a pixel size.
            int dimenId = StringUtils.toInt(dimenClass.getField("status_bar_height").get(dimenInstance));
            statusHeight = AppContext.getContext().getResources().getDimensionPixelSize(dimenId);
        }catch (Exception ex){
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }
        return statusHeight;
    }

    // get status bar height by resource
    public static int getStatusBarHeightResource()
    {
        int statusHeight = -1;
        int resourceId = AppContext.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is missing, and the height then stays -1.
        if (resourceId > 0) statusHeight = AppContext.getInstance().getResources().getDimensionPixelSize(resourceId);
        return statusHeight;
    }

    public static int getContentHeight()
    {
        int statusHeight = getStatusBarHeightResource();
        // Subtracts the status-bar height in pixels, e.g. 1920 - 72 = 1848. If that height came
        // back as -1, the result is one more than the screen height.
        return getScreenHeight(AppContext.getInstance()) - statusHeight;
    }
}
