package com.dormenex.client.widget.toast;

import android.app.Activity;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormenex.client.comm.AppContext;

import java.lang.ref.WeakReference;

/**
 * Shows short toasts through one reused Toast, so a new message replaces the one on screen. When
 * the app's notifications are off (system toasts may then be hidden), the text is shown for two
 * seconds at the bottom of the last screen that checked.
 */
public class ToastUtils {
    private static final long SHOW_MILLIS = 2000L;
    private static Toast toast;
    private static boolean notificationsEnabled = true;
    private static WeakReference<Activity> screen;

    /**
     * Called when a screen starts again: re-reads whether the app may show notifications.
     */
    public static void checkToastPermission(Activity activity) {
        notificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        screen = new WeakReference<Activity>(activity);
    }

    public static void show(int resId) {
        show(AppContext.getInstance().getString(resId));
    }

    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Activity activity = screen == null ? null : screen.get();
        if (!notificationsEnabled && activity != null && !activity.isFinishing()) {
            showInScreen(activity, message);
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private static void showInScreen(Activity activity, String message) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(0xffffffff);
        text.setBackgroundColor(0xcc000000);
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = pad * 8;
        content.addView(text, lp);
        text.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(text);
            }
        }, SHOW_MILLIS);
    }
}
