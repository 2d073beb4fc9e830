/*
 * Shows a full-screen welcome image with a four-second countdown, then closes itself; if the
 * feature is off or the image file cannot be read, it closes at once. A background runnable sleeps
 * one second at a time and posts messages through a weakly referenced handler, which forwards them
 * to the activity on the thread that created it. Tapping continue, or tapping the image when a
 * link is stored, cancels the countdown and finishes with a fade.
 */
package com.dormenex.client.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.comm.AppConstants;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView welcomeImage;
    private View continueButton;
    private TextView timeView;
    private String adUrl;
    private Handler handler;
    private CountdownRunnable countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViews();
        setupViews();
    }

    private void findViews() {
        welcomeImage = (ImageView) findViewById(R.id.welcome_image);
        continueButton = findViewById(R.id.welcome_continue);
        timeView = (TextView) findViewById(R.id.welcome_time);
    }

    private void setupViews() {
        continueButton.setOnClickListener(this);
        welcomeImage.setOnClickListener(this);
        timeView.setText("4s");

        String path = AppConstants.IMAGE_DIR + "welcome_6.1.4.png";
        adUrl = UserSession.getWelcomeLink();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with bounds only reads the image size without allocating pixels. A positive
        // width and height show the file exists and is a readable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (UserSession.isWelcomeEnabled() && options.outWidth > 0 && options.outHeight > 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The bitmap is loaded sized to the screen's pixel dimensions.
            Bitmap bitmap = ImageDisplayHelper.loadBitmap(CommonUtils.getFileUrl(path), dm.widthPixels, dm.heightPixels, false);
            welcomeImage.setImageBitmap(bitmap);
            // The handler is created here on the main thread, so messages from the worker are
            // handled there.
            handler = new ActivityHandler(this);
            countdownTask = new CountdownRunnable(handler);
            BackgroundExecutor.execute(countdownTask);
        } else cancelAndFinish();
    }

    public void handleMessage(Message msg) {
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            // Message 1 carries the remaining seconds in arg1, and message 2 ends the screen. The
            // isFinishing check above drops messages that arrive after a tap has already closed
            // it.
            case 1:
                timeView.setText(msg.arg1 + "s");
                break;
            case 2:
                cancelAndFinish();
                break;
            default:
                break;
        }
    }

    private void cancelAndFinish() {
        // countdownTask is null when the countdown never started, as on the immediate-close path.
        if (countdownTask != null) countdownTask.cancel();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_continue:
                cancelAndFinish();
                break;
            case R.id.welcome_image:
                if (!TextUtils.isEmpty(adUrl)) {
                    // With no stored link, tapping the image does nothing and the countdown keeps
                    // running.
                    Navigator.openLink(activity, adUrl);
                    cancelAndFinish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a fade on every finish path.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private static class ActivityHandler extends Handler {
        /**
         * Held weakly so that a pending message does not keep a finished activity alive.
         */
        private WeakReference<WelcomeActivity> activityRef;

        public ActivityHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity act = activityRef.get();
            if (act != null) act.handleMessage(msg);
        }
    }

    // 每秒发送剩余秒数，满4秒后发送结束消息
    private static class CountdownRunnable implements Runnable {
        private boolean cancelled;
        private int elapsedSeconds;
        private WeakReference<Handler> handlerRef;

        private void cancel() {
            cancelled = true;
        }

        public CountdownRunnable(Handler handler) {
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            while (true) {
                // Checked both before and after the sleep, so a cancel during the one-second wait
                // stops the loop without sending anything. Example: at elapsed 1, 2 and 3 it sends
                // message 1 with 3, 2 and 1 seconds left; at elapsed 4 it sends message 2 and
                // stops.
                if (this.cancelled) return;
                SystemClock.sleep(1000L);
                if (this.cancelled) return;
                this.elapsedSeconds += 1;
                Handler handler = this.handlerRef.get();
                // If the handler has been collected, the second is still counted but no message is
                // sent.
                if (handler == null) {
                    continue;
                }
                if (elapsedSeconds >= 4) {
                    handler.sendMessage(Message.obtain(handler, 2, 4 - this.elapsedSeconds, 0));
                    break;
                }
                handler.sendMessage(Message.obtain(handler, 1, 4 - this.elapsedSeconds, 0));
            }
        }
    }

    /**
     * Back is ignored while the welcome screen shows, so only the countdown or a tap can close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected String getPageName() {
        return "WelcomeActivity";
    }
}
