/*
 * Runs the floating circle button that drives on-screen element picking, and holds as static state
 * the overlay windows it adds through WindowManager: single overlays, each with an attached flag,
 * and lists of rect overlays and close buttons. Pressing the circle collects the current
 * activity's view rects into objRects through SensorCustomListener. Dragging moves the circle's
 * window, adds one full-screen rect overlay once the finger passes 10 px, and sets selectedRect to
 * the first rect under the finger while a highlight window follows it. Releasing removes the rect
 * overlays; a short, still tap opens ClickObjCustomLayout plus a close button when selectedRect is
 * set, or the heat-map alert when it is not. The show methods create each view once and add it
 * only while its flag is false, and the remove methods clear the flag, so the flags must stay in
 * step with the WindowManager.
 */
package com.renrovel.visiualfunc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrovel.push.ImageResources;
import com.renrovel.push.PushConfig;

import java.util.ArrayList;
import java.util.List;

public class CustomCircleView extends View {
    /**
     * Created by showFloatingButton; attachFloating and removeFloatingButton act on whatever view
     * this holds.
     */
    public static CustomCircleView instance;
    /**
     * Assigned only by the one-argument constructor, which is the one showFloatingButton uses;
     * getStatusBarHeight reads it on each press.
     */
    private Context context;
    private WindowManager windowManager = (WindowManager) PushConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    private float rawX;
    private float rawY;
    /**
     * Finger position inside the circle at press time; moveWindow subtracts it so the circle keeps
     * the same grip point instead of jumping its corner under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Refreshed on every press; it is -1 when the reflective lookup fails.
     */
    private int statusBarHeight;

    /**
     * Shared by the single floating circle: moveWindow rewrites x and y on each move, and
     * attachFloating re-adds the circle with the last position.
     */
    public static WindowManager.LayoutParams floatingParams = new WindowManager.LayoutParams();
    // 按下时的起始坐标，判断是点击还是移动
    private float downRawX;
    private float downRawY;
    /**
     * Set to true on press and cleared by the first move past 10 px, so addRectOverlay runs at
     * most once per drag.
     */
    private boolean moved = false;
    public static boolean floatingAttached;
    // 按下和抬起的时间
    private long downTime;
    private long upTime;
    
    public static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public static boolean layoutAttached;
    public static ClickObjCustomLayout layoutView;
    
    public static WindowManager.LayoutParams highlightParams = new WindowManager.LayoutParams();
    public static boolean highlightAttached;
    public static View highlightView;

    public static WindowManager.LayoutParams alertParams = new WindowManager.LayoutParams();
    public static boolean alertAttached;
    public static HeatMapAlert alertView;

    public static WindowManager.LayoutParams heatMapParams = new WindowManager.LayoutParams();
    public static boolean heatMapAttached;
    public static HeatRectOnObjLayout heatRectLayout;

    // 当前被选择的custom object
    public static ClickObjInfo selectedRect;

    /**
     * Filled by addRectOverlay and emptied by removeRectOverlays on every release.
     */
    public static List<RectOnCustomedObjView> rectViews = new ArrayList<>();
    public static List<View> closeViews = new ArrayList<>();
    /**
     * Rebuilt on each press by collectObjects; findSelectedRect and showHeatRect read it.
     */
    public static List<ClickObjInfo> objRects = new ArrayList<>();

    public CustomCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public CustomCircleView(Context context) {
        // Chains through the two-argument form to the three-argument one, then stores the context
        // that the other constructors leave null.
        this(context, null);
        this.context = context;
    }
    public CustomCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void collectObjects() {
        objRects.clear();
        Activity currentActivity = PageInfo.getCurrentActivity();
        View currentView = currentActivity.getWindow().getDecorView();
        String controlName = currentActivity.getClass().getName();
        SensorCustomListener.reset();
        SensorCustomListener.collectViews(currentView, objRects, controlName, "");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#BBFF0000"));
        canvas.drawArc(0, 0, getMeasuredWidth(), getMeasuredHeight(), 0, 360, true, paint);
    }
    /**
     * Looks up the internal status_bar_height dimension id by reflection and converts it to
     * pixels; any exception is printed and -1 is returned.
     */
    public static int getStatusBarHeight(Context context){
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int x = 0, sbar = -1;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        return sbar;
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                statusBarHeight = getStatusBarHeight(context);
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                // Collecting on press means the rect list shows the screen as it was when the drag
                // began, not as it changes during the drag.
                collectObjects();// 收集当前界面元素
                moved = true; // 首次移动时再添加矩形覆盖层
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                // 判断长按时包括移动误差的距离
                if (Math.abs(downRawX - rawX) > 10 || Math.abs(downRawY - rawY) > 10) {
                    if (moved) {
                        addRectOverlay();
                        moved = false;
                    }
                }
                moveWindow(event);
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Rect overlays are removed on every release, tap or drag.
                removeRectOverlays(windowManager);
                rawX = event.getRawX();
                rawY = event.getRawY();
                upTime = System.currentTimeMillis();
                // 短按且未移动视为点击
                if ((upTime - downTime) < 800 && Math.abs(downRawX - rawX) < 10 && Math.abs(downRawY - rawY) < 10) {
                    ClickTrackApi.initCircleViews(windowManager);
                    if (selectedRect != null) {
                        showLayout(windowManager);
                        addCloseButton(windowManager);
                    } else {
                        // 显示风格切换弹框
                        showAlert();
                        // Re-applies whichever button is checked in HeatMapAlert.radioGroup each
                        // time the alert is shown.
                        HeatMapAlert.applyRadioChoice(HeatMapAlert.radioGroup.getCheckedRadioButtonId());
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleMove(MotionEvent event) {
        ClickObjInfo lastrect = selectedRect; // 上一个框
        // 判断当前是否在有效的rect范围内
        findSelectedRect(event);
        if (selectedRect != null) {
            if (selectedRect != lastrect)
                showHighlight(windowManager, selectedRect);
        } else {
            removeHighlight(windowManager);
        }
    }

    /**
     * Clears the selection, then picks the first rect in objRects order whose interior holds the
     * raw touch point; edges are excluded, e.g. left 100 and width 50 match only x strictly
     * between 100 and 150.
     */
    private void findSelectedRect(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        selectedRect = null;
        for (ClickObjInfo rect : objRects) {
           if (x > rect.left && x < rect.left + rect.width &&
                   y > rect.top && y < rect.top + rect.height) {
               selectedRect = rect;
               break;
           }
        }
    }

    /**
     * Keeps the finger at its grip point, e.g. raw (500, 900), offset (70, 70) and a 60 px status
     * bar give a window position of (430, 770).
     */
    private void moveWindow(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        floatingParams.x = (int) (x - touchOffsetX);
        floatingParams.y = (int) (y - statusBarHeight - touchOffsetY);
        windowManager.updateViewLayout(CustomCircleView.this, floatingParams);
    }

    /**
     * On API 23 and later without overlay permission, this opens the settings screen and carries
     * on adding the window without waiting for the result. Each call builds a new 140 x 140 circle
     * at the top-left and replaces instance.
     */
    public static void showFloatingButton() {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(PushConfig.getAppContext())) {
            Intent intent = new Intent(Settings .ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.addFlags(Intent . FLAG_ACTIVITY_NEW_TASK);
            PushConfig.getAppContext().startActivity(intent); }
        WindowManager windowManager = (WindowManager)PushConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        floatingParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        floatingParams.format = PixelFormat.RGBA_8888;
        floatingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatingParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatingParams.x = 0;
        floatingParams.y = 0;
        floatingParams.width = 140;
        floatingParams.height = 140;
        instance = new CustomCircleView(PushConfig.getAppContext());
        windowManager.addView(instance, floatingParams);
        floatingAttached = true;
    }

    /**
     * Never creates a view; it only re-adds the existing circle while it is detached, so repeated
     * calls add it at most once.
     */
    public static void attachFloating(WindowManager mWM) {
        if (!floatingAttached && instance != null && floatingParams != null) {
            mWM.addView(instance, floatingParams);
            floatingAttached = true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void showHighlight(WindowManager mWM, ClickObjInfo selectedRect) {
        highlightParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        highlightParams.format = PixelFormat.RGBA_8888;
        highlightParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        highlightParams.gravity = Gravity.LEFT | Gravity.TOP;
        highlightParams.x = (int)selectedRect.left;
        // 状态栏高度需要去掉
        highlightParams.y = (int)selectedRect.top - SensorCustomListener.getStatusBarHeight(PushConfig.getAppContext());
        highlightParams.width = selectedRect.width;
        highlightParams.height = selectedRect.height;
        if (highlightView == null) {
            highlightView = new View(PushConfig.getAppContext());
            highlightView.setEnabled(false);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#11FFFFFF")); //背景颜色
            gd.setCornerRadius(8);
            gd.setStroke(8, Color.parseColor("#FFFF0000")); //描边宽度和颜色
            highlightView.setBackground(gd);
            mWM.addView(highlightView, highlightParams);
            highlightAttached = true;
        }
        if (!highlightAttached) {
            mWM.addView(highlightView, highlightParams);
            highlightAttached = true;
        }
        mWM.updateViewLayout(highlightView, highlightParams);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void addRectOverlay() {
        WindowManager mWM = (WindowManager)PushConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams rLayoutParams = new WindowManager.LayoutParams();
        rLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        rLayoutParams.format = PixelFormat.RGBA_8888;
        rLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        rLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        rLayoutParams.x = 0;
        rLayoutParams.y = 0;
        rLayoutParams.width = PushConfig.screenWidth;
        rLayoutParams.height = PushConfig.screenHeight;
        RectOnCustomedObjView rColorView = new RectOnCustomedObjView(PushConfig.getAppContext());
        mWM.addView(rColorView, rLayoutParams);
        rectViews.add(rColorView);
    }

    /**
     * Removes every recorded rect overlay, then empties the list so the next release does not
     * remove them again.
     */
    public static void removeRectOverlays(WindowManager mWM) {
        for(RectOnCustomedObjView view : rectViews) {
            mWM.removeView(view);
        }
        rectViews.clear();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void showLayout(WindowManager mWM) {
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = PushConfig.screenWidth;
        layoutParams.height = PushConfig.screenHeight;
        if (layoutView == null) {
            layoutView = new ClickObjCustomLayout(PushConfig.getAppContext());
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#ADBFE6")); //背景颜色
            layoutView.setBackground(gd);
            layoutView.setPadding(20, 15, 20, 15);
            mWM.addView(layoutView, layoutParams);
            layoutAttached = true;
        }
        if (!layoutAttached) {
            mWM.addView(layoutView, layoutParams);
            layoutAttached = true;
        }
        layoutView.refreshContent(selectedRect);
        mWM.updateViewLayout(layoutView, layoutParams);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showAlert() {
        alertParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        alertParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        alertParams.gravity = Gravity.LEFT | Gravity.TOP;
        alertParams.x = (int)(PushConfig.screenWidth * 0.1);
        alertParams.y = (int)(PushConfig.screenHeight * 0.2);
        alertParams.width = (int)(PushConfig.screenWidth * 0.8);
        alertParams.height = (int)(PushConfig.screenHeight * 0.42);
        if (alertView == null) {
            alertView = new HeatMapAlert(PushConfig.getAppContext());
            alertView.setBackground(
                    ImageResources.createRoundedBackground(Color.parseColor("#EEEEEE"), Color.RED,10));
        }
        if (!alertAttached) {
            windowManager.addView(alertView, alertParams);
            alertAttached = true;
        }
        windowManager.updateViewLayout(alertView, alertParams);
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void showHeatRect(WindowManager mWM) {
        heatMapParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        heatMapParams.format = PixelFormat.RGBA_8888;
        heatMapParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        heatMapParams.gravity = Gravity.LEFT | Gravity.TOP;
        heatMapParams.x = 0;
        heatMapParams.y = 0;
        heatMapParams.width = PushConfig.screenWidth;
        heatMapParams.height = PushConfig.screenHeight;
        if (heatRectLayout == null) {
            heatRectLayout = new HeatRectOnObjLayout(PushConfig.getAppContext());
        }
        if (!heatMapAttached) {
            mWM.addView(heatRectLayout, heatMapParams);
            heatMapAttached = true;
        }
        mWM.updateViewLayout(heatRectLayout, heatMapParams);
        heatRectLayout.showObjRects(mWM, objRects);
    }
    /**
     * Like the other remove methods below, this acts only when the flag says attached and the view
     * exists, then clears the flag so the matching show method adds the view again.
     */
    public static void removeLayout(WindowManager mWM) {
        if (layoutAttached && layoutView != null) {
            mWM.removeView(layoutView);
            layoutAttached = false;
        }
    }
    public static void removeHighlight(WindowManager mWM) {
        if (highlightAttached && highlightView != null) {
            mWM.removeView(highlightView);
            highlightAttached = false;
        }
    }
    public static void removeFloatingButton(WindowManager mWM) {
        if (floatingAttached && instance != null) {
            mWM.removeView(instance);
            floatingAttached = false;
        }
    }
    public static void removeAlert(WindowManager mWM) {
        if (alertAttached && alertView != null) {
            mWM.removeView(alertView);
            alertAttached = false;
        }
    }

    /**
     * Removes every close button added so far together with the heat layout; it is the only code
     * here that empties closeViews.
     */
    public static void removeCloseViewsAndHeatRect(WindowManager mWM) {
        for (View view : closeViews) {
            mWM.removeView(view);
        }
        closeViews.clear();
        if (heatMapAttached && heatRectLayout != null) {
            mWM.removeView(heatRectLayout);
            heatMapAttached = false;
        }
    }
    /**
     * Each call adds a new close button and records it in closeViews, so repeated taps stack
     * buttons until removeCloseViewsAndHeatRect runs.
     */
    public static void addCloseButton(final WindowManager windowManager) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.RGBA_8888;
        // 不获取焦点，窗口外的触摸交给后面的窗口
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // 100 x 100 px at the top-right, e.g. x = 980 when PushConfig.screenWidth is 1080.
        params.x = PushConfig.screenWidth - 100;
        params.y = 0;
        params.width = 100;
        params.height = 100;
        ImageView closeBtn = new ImageView(PushConfig.getAppContext());
        // The button image is decoded from bytes that ImageResources returns for the key
        // "closeImage".
        byte[] bytes = ImageResources.getImageBytes("closeImage");
        closeBtn.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click rebuilds the circle views and re-attaches the floating circle; the
                // close button and the panel are not removed here.
                ClickTrackApi.initCircleViews(windowManager);
                attachFloating(windowManager);
            }
        });
        windowManager.addView(closeBtn, params);
        closeViews.add(closeBtn);
    }
}
