/*
 * Shows a full-screen panel for editing the element picked on the floating overlay, which it reads
 * from CustomCircleView.selectedRect. The panel holds a title, a cropped screenshot of the
 * element, an editable name, the current page theme, the element's own page theme, and save and
 * delete buttons. Either button sends the key, name, page theme and an action code through
 * ClickTrackApi.uploadClickObj, rebuilds the overlays, clears selectedRect, and then starts a wait
 * on the public resultMessage field, which this class only reads and resets. showSaveResult turns
 * the reply into a toast and, on "true", updates ClickTrackApi.clickObjects. refreshContent
 * reloads the same views for a new selection, and onLayout places children by their tags instead
 * of by LinearLayout rules.
 */
package com.renrovel.visiualfunc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrovel.apptrack.AppTrack;
import com.renrovel.push.ImageResources;
import com.renrovel.push.PushConfig;

public class ClickObjCustomLayout extends LinearLayout {
    /**
     * Taken from the application context and passed to ClickTrackApi and CustomCircleView by both
     * button handlers when they rebuild the overlay windows.
     */
    WindowManager windowManager = (WindowManager) PushConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    public ImageView screenshotView;
    public EditText nameInput;
    public TextView pageThemeView;
    public TextView objPageThemeView;
    /**
     * No code here assigns this field; refreshContent loads the trend URL only when it is
     * non-null.
     */
    public WebView trendWebView;
    /**
     * An empty string means no reply yet: the polling loop stops at the first non-empty value, and
     * the reply is reset to "" after it is shown so the next wait starts clean.
     */
    public String resultMessage = "";
    /**
     * The constructor reads CustomCircleView.selectedRect and the current activity without checks,
     * so both must be set before the panel is built.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public ClickObjCustomLayout(Context context) {
        super(context);
        // Content width is 90% of PushConfig.screenWidth, e.g. 1080 gives 972. Input, theme views
        // and button sizes are all derived from it.
        int tmpWidth = (int) (PushConfig.screenWidth * 0.9);
        // 标题
        TextView titleView = new TextView(PushConfig.getAppContext());
        // This tag makes onLayout center the title across the screen width instead of placing it
        // at the left margin.
        titleView.setTag("customViewCenterHor");
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setText("定制点击元素");
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(25);
        titleView.setLayoutParams(titleLp);
        titleView.requestLayout(); addView(titleView);
        // Must run before the thumbnail lines below, because on the first call captureScreenshot
        // is what creates screenshotView; without it screenshotView would still be null at
        // setLayoutParams.
        captureScreenshot(CustomCircleView.selectedRect);
        // 截屏缩略图
        LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(tmpWidth,
                (int)(PushConfig.screenHeight * 0.15));
        // Thumbnail height is 15% of PushConfig.screenHeight, e.g. 1920 gives 288.
        screenshotView.setLayoutParams(imgLP); addView(screenshotView);
        TextView tv1 = new TextView(PushConfig.getAppContext());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv1.setText("当前对象名称：");
        tv1.setTextColor(Color.DKGRAY);
        tv1.setTextSize(16);
        tv1.setLayoutParams(lp1);
        addView(tv1);

        // 输入框
        nameInput = new EditText(PushConfig.getAppContext());
        // Starts from the element's own objName; refreshContent later replaces it with the name
        // stored in ClickTrackApi.clickObjects when that map has one for the key.
        nameInput.setText(CustomCircleView.selectedRect.objName);
        nameInput.setTextColor(Color.BLACK);
        nameInput.setBackgroundColor(Color.WHITE);
        nameInput.setTextSize(18);
        LinearLayout.LayoutParams ipt = new LinearLayout.LayoutParams(tmpWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameInput.setLayoutParams(ipt); addView(nameInput);

        TextView tv2 = new TextView(PushConfig.getAppContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv2.setText("当前页面主题：");
        tv2.setTextColor(Color.DKGRAY);
        tv2.setTextSize(16);
        tv2.setLayoutParams(lp2);
        addView(tv2);
        pageThemeView = new TextView(PushConfig.getAppContext());
        pageThemeView.setBackgroundColor(Color.LTGRAY);
        // The first value comes from PageInfo.getPageTheme(); refreshContent later overwrites it
        // with AppTrack.currentPage. The save and delete handlers upload whatever this view shows.
        pageThemeView.setText(PageInfo.getPageTheme());
        pageThemeView.setTextColor(Color.BLACK);
        pageThemeView.setTextSize(18);
        LinearLayout.LayoutParams tv3lp = new LinearLayout.LayoutParams(tmpWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pageThemeView.setLayoutParams(tv3lp); addView(pageThemeView);

        TextView tv3 = new TextView(PushConfig.getAppContext());
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv3.setText("当前对象所属页面主题：");
        tv3.setTextColor(Color.DKGRAY);
        tv3.setTextSize(16);
        tv3.setLayoutParams(lp3);
        addView(tv3);
        objPageThemeView = new TextView(PushConfig.getAppContext());
        objPageThemeView.setBackgroundColor(Color.LTGRAY);
        objPageThemeView.setText(CustomCircleView.selectedRect.pageTheme);
        objPageThemeView.setTextColor(Color.BLACK);
        objPageThemeView.setTextSize(18);
        LinearLayout.LayoutParams tv4lp = new LinearLayout.LayoutParams(tmpWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        objPageThemeView.setLayoutParams(tv4lp); addView(objPageThemeView);

        // 按钮布局
        LinearLayout btnlayout = new LinearLayout(PushConfig.getAppContext()); btnlayout.setTag("buttonBottom");
        btnlayout.setOrientation(LinearLayout.HORIZONTAL);
        // Each button is one third of the content width, e.g. 972 / 3 = 324 px.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(tmpWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLp.setMargins(tmpWidth/18, 0,0,0);
        // okB is added before delB, so Save sits on the left and Delete on the right inside the
        // horizontal row.
        final Button okB = new Button(PushConfig.getAppContext());
        btnlayout.addView(okB);
        final Button delB = new Button(PushConfig.getAppContext());
        btnlayout.addView(delB);
        okB.setLayoutParams(btnLp);
        btnLp.setMargins(tmpWidth/9,0,0,0);
        okB.setBackground(ImageResources.createRoundedBackground(Color.parseColor("#ADB7E6"), Color.BLACK, 3));
        okB.setTextColor(Color.BLACK); okB.setTextSize(20);
        okB.setText("保存");
        delB.setLayoutParams(btnLp); delB.setBackground(ImageResources.createRoundedBackground(Color.parseColor("#ADB7E6"), Color.BLACK, 3));
        delB.setTextColor(Color.BLACK); delB.setTextSize(20);
        delB.setText("删除");
        okB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 名称是否改变
                if (!nameInput.getText().toString().equals(ClickTrackApi.clickObjects.get(CustomCircleView.selectedRect.objKey))) {
                    // The action code is "2" when clickObjects already has this key and "1" when
                    // it does not; the delete handler always sends "3".
                    String type = ClickTrackApi.clickObjects.containsKey(CustomCircleView.selectedRect.objKey) ? "2" : "1";
                   String objkey = CustomCircleView.selectedRect.objKey;
                   String objname = nameInput.getText().toString();
                    ClickTrackApi.uploadClickObj(objkey, objname, pageThemeView.getText().toString(), type);
                    // 更新overlay UI
                    ClickTrackApi.initCircleViews(windowManager);
                    CustomCircleView.attachFloating(windowManager);
                    // 释放
                    CustomCircleView.selectedRect = null;
                    // 等待结果，最多2.5秒
                    // objkey and objname were copied before selectedRect was cleared, so they
                    // still hold the submitted values.
                    showResultWhenReplied(true, objkey, objname);
                }
            }
        });
        delB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete sends action code "3" with no check on the name or on whether the key is
                // in clickObjects.
                String type = "3";
                String objkey = CustomCircleView.selectedRect.objKey;
                String objname = nameInput.getText().toString();
                ClickTrackApi.uploadClickObj(objkey, objname, pageThemeView.getText().toString(), type);
               // 更新overlay UI
                ClickTrackApi.initCircleViews(windowManager);
                CustomCircleView.attachFloating(windowManager);
                // 释放
                CustomCircleView.selectedRect = null;
                // 等待结果，最多2.5秒
                // false makes a successful reply remove the key from clickObjects.
                showResultWhenReplied(false, objkey, objname);
            }
        });
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnlayout.setLayoutParams(blp);
        addView(btnlayout);
    }

    /**
     * A worker thread polls every 100 ms until resultMessage is filled elsewhere or 2500 ms pass,
     * then shows the result on the main thread, so the button's click handler returns at once.
     */
    private void showResultWhenReplied(final boolean save, final String objkey, final String objname) {
        // The start time is taken on the calling thread, so the 2500 ms limit counts from the
        // click and not from when the worker starts.
        final long curTime = System.currentTimeMillis();
        new Thread() {
            @Override
            public void run() {
                while(true) {
                    try {
                        // Sleeping first means the earliest check comes 100 ms after the click; an
                        // interrupt is only printed, and the loop keeps going.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // The loop exits on the first non-empty reply or once more than 2500 ms have
                    // passed, so the worst-case wait is about 2600 ms.
                    if (resultMessage.length() > 0 ||
                            System.currentTimeMillis() - curTime > 2500)
                        break;
                }
                // Toasts and the clickObjects update run on the main looper, away from the polling
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showSaveResult(save, objkey, objname);
                        resultMessage = "";
                    }
                });
            }
        }.start();
    }

    public void showSaveResult(boolean isSave, String objkey, String objname) {
        // An empty reply means the wait timed out, and a network-timeout toast is shown.
        if (resultMessage.length() == 0)
            Toast.makeText(PushConfig.getAppContext(), "网络超时！", Toast.LENGTH_LONG).show();
        else if ("true".equals(resultMessage)){
            Toast.makeText(PushConfig.getAppContext(), "配置成功！", Toast.LENGTH_LONG).show();
            // Only a "true" reply changes the local map. A save records the new name, so the
            // comparison in the save handler and refreshContent both see it; a delete drops the
            // key.
            if (isSave) {
               ClickTrackApi.clickObjects.put(objkey, objname);
            } else {
                ClickTrackApi.clickObjects.remove(objkey);
            }
        } else if ("sessionid is invalid".equals(resultMessage.toString())) {
            Toast.makeText(PushConfig.getAppContext(), "会话过期，请重新扫码！", Toast.LENGTH_LONG).show();
        } else {
            // Any other reply is shown as it is, with a full-width exclamation mark appended.
            Toast.makeText(PushConfig.getAppContext(), resultMessage.toString() + "！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Crops the current activity's window image to the element's bounds, using left/top as pixel
     * offsets into the full-window bitmap; Bitmap.createBitmap throws if the rect reaches past the
     * bitmap's edges.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void captureScreenshot(ClickObjInfo selectedRect) {
        Activity activity = PageInfo.getCurrentActivity();
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        // Destroying the cache before building it forces a fresh capture of what is on screen now,
        // instead of reusing an older drawing cache.
        view.destroyDrawingCache();
        view.buildDrawingCache();
        Bitmap fullbmp = view.getDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(fullbmp,
                (int) (selectedRect.left), (int) (selectedRect.top), selectedRect.width, selectedRect.height);
        fullbmp.recycle();
        // The constructor's call creates the ImageView; calls from refreshContent reuse the
        // existing one and only swap its bitmap.
        if (this.screenshotView == null)
            this.screenshotView = new ImageView(PushConfig.getAppContext());
        else {
            Bitmap tmpbmp = this.screenshotView.getDrawingCache();
            if (tmpbmp != null)
                tmpbmp.recycle();
        }
        this.screenshotView.setImageBitmap(bmp);
        this.screenshotView.setPadding(20, 4, 20, 4);
        this.screenshotView.requestLayout();
        this.screenshotView.setBackground(ImageResources.createRoundedBackground(Color.parseColor("#ADB7E6"),Color.BLACK, 3));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void refreshContent(ClickObjInfo objinfo) {
        if (this.screenshotView != null) {
            captureScreenshot(objinfo);
        }
        if (this.pageThemeView != null) {
            this.pageThemeView.setText(AppTrack.currentPage);
        }
        if (this.objPageThemeView != null) {
            this.objPageThemeView.setText(objinfo.pageTheme);
        }
        if (this.nameInput != null) {
            this.nameInput.setText(objinfo.objName);
            // A name already stored for this key takes precedence over the element's own objName.
            if (ClickTrackApi.clickObjects.containsKey(objinfo.objKey)) {
                this.nameInput.setText(ClickTrackApi.clickObjects.get(objinfo.objKey));
            }
        }
        if (this.trendWebView != null) {
            // The objkey comes from CustomCircleView.selectedRect rather than from objinfo;
            // showLayout passes that same object as the argument.
            String url = ClickTrackApi.baseUrl + "/circle/getClickObjTrendGraph?sessionId=" + ClickTrackApi.sessionId +
                    "&compId=" + ClickTrackApi.compId + "&mobiletype=2&objkey=" + CustomCircleView.selectedRect.objKey;
            this.trendWebView.loadUrl(url);
        }
    }

    /**
     * Stacks children from y = 40 with 15 px gaps at a left margin of 5% of the screen width, e.g.
     * 1080 gives 54, which with the 90% content width leaves 54 px on the right too. With a title
     * 80 px high at y = 40, the next child starts at 135.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childTop = 40; // 起点位置
        int childCount = getChildCount();
        // 间距
        int itemPadding = 15;
        int margin = (int) (PushConfig.screenWidth * .05);
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();
            // 水平居中
            if ("customViewCenterHor".equals(childView.getTag())) {
                // Centered across PushConfig.screenWidth, not this view's own width. E.g. 1080 with
                // w = 300 gives 390.
                int offset = (PushConfig.screenWidth - w) / 2;// 居中
                int childLeft = offset;// 计算x轴方向显示的位置
                // 设置子view的位置
                childView.layout(childLeft, childTop,childLeft + w, childTop + h);
                childTop += h + itemPadding;         // 计算下一个子view显示的位置，即顶边位置
                continue;
            }
            // 按钮
            if ("buttonBottom".equals(childView.getTag())) {
                // The button row sits two of its own heights above PushConfig.screenHeight,
                // e.g. 1920 with h = 120 gives y = 1680. It does not advance childTop.
                int y = PushConfig.screenHeight - h * 2;
                childView.layout(margin, y, margin + w, y + h);
                continue;
            }
            int childLeft = margin;
            // 设置子view的位置
            childView.layout(childLeft, childTop, childLeft + w, childTop + h);
            childTop += h + itemPadding;         // 计算下一个子view显示的位置，即顶边位置
        }
    }

    /**
     * Keeps exactly the sizes offered by the window; measureChildren measures each child against
     * the same specs using its own LayoutParams, so the fixed tmpWidth widths set in the
     * constructor take effect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 指定宽高测量模式此处暂不修改
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }
}
