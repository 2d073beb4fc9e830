/*
 * Shows an advertisement dialog that loads an image from a URL, opens a link when the image is
 * tapped, and closes itself after a delay. The constructor does all setup and also shows the
 * dialog, so callers get a dialog that is already visible. One Handler holds the auto-close timer,
 * and the timer is cleared when the window detaches. A tap on the image or a touch that reaches
 * the dialog closes it.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;

public class AdDialog extends BaseDialog implements View.OnClickListener {
    private ImageView adImage;
    private String imageUrl;
    private String linkUrl;
    private int adSourceType;
    private int adSourceId;
    private Activity activity;
    private final Handler handler = new Handler();

    public AdDialog(Activity activity, String imageUrl, String linkUrl, int adSourceType, int adSourceId) {
        super(activity, R.style.O2O_AlertDialog_style);
        setupAd(activity, imageUrl, linkUrl, adSourceType, adSourceId);
    }


    /**
     * Fields are assigned before show() because the click handler reads linkUrl and activity. A
     * null imageUrl skips loading, but the image view still responds to clicks.
     */
    private void setupAd(Activity activity, String imageUrl, String linkUrl, int adSourceType, int adSourceId) {
        this.activity = activity;
        setContentView(R.layout.o2o_dialog_main_ad);
        setOwnerActivity(this.activity);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.adSourceType = adSourceType;
        this.adSourceId = adSourceId;
        this.activity = activity;
        adImage = (ImageView) findViewById(R.id.o2o_dialog_img);
        if (this.imageUrl != null) {
            ImageDisplayHelper.displayImageNoPlaceholder(adImage, this.imageUrl);
        }
        adImage.setOnClickListener(this);
        show();
        // The Handler binds to the constructing thread's Looper, so construction must happen on a
        // Looper thread. 8000 ms is 8 seconds. onDetachedFromWindow removes it once the window is gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 8000);
    }

    @Override
    public void onClick(View v) {
        // Only the image view is registered with this listener, so clicks from any other view do
        // nothing here.
        if (v.getId() == R.id.o2o_dialog_img) {
            Navigator.openLink(activity, linkUrl);
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), when the window exists. It replaces the CENTER gravity set
        // during setup with BOTTOM and stretches the window to fill the screen both ways.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Any touch delivered to the dialog itself dismisses it before default handling runs.
        this.dismiss();
        return super.onTouchEvent(event);
    }
}
