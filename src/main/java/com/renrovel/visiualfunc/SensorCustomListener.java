/*
 * Turns accelerometer readings into shake events, at most one every 3 seconds. For each shake it
 * captures the current activity's decor view as a JPEG and walks its view tree for visible
 * clickable views. It then posts both, with the session fields, as a multipart form to
 * serverAddress + "/circle/uploadPage" on a new thread. collectViews and reset are static and
 * share collectedKeys. That set suppresses duplicate keys across calls until reset clears it, so a
 * fresh collection must start with reset.
 */
package com.renrovel.visiualfunc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovel.push.Codec;
import com.renrovel.push.Logger;
import com.renrovel.push.ViewVisibilityHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Web customization ("webcustom"): shaking the device uploads a screenshot of the current page
 * and its clickable objects to the customization server, where they are named in the browser.
 * Also collects the clickable objects of a view tree for the floating button.
 */
public class SensorCustomListener implements SensorEventListener {

    public String sessionId;
    public String compId;
    /**
     * Used only when it starts with "&". That character is dropped and the rest becomes the query
     * string of the upload URL.
     */
    public String otherParams;
    public String serverAddress;

    /**
     * Threshold in multiples of gravity: the acceleration magnitude must exceed 2.5 g, about 24.5
     * m/s².
     */
    private static final float SHAKE_G = 2.5f;
    /**
     * Minimum number of milliseconds after the last upload; a shake inside this gap is ignored.
     */
    private static final long SHAKE_GAP = 3000;
    private long lastShakeTime;

    // keys collected since the last reset, so that no object is listed twice
    private static Set<String> collectedKeys = new HashSet<String>();

    public SensorCustomListener(String sessionId, String compId, String otherParams, String serverAddress) {
        this.sessionId = sessionId;
        this.compId = compId;
        this.otherParams = otherParams;
        this.serverAddress = serverAddress;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The magnitude includes gravity, so a device at rest reads about 1.0. The reading (20,
        // 10, 5) gives sqrt(525) ≈ 22.9, and 22.9 / 9.81 ≈ 2.34, which is below the threshold.
        double g = Math.sqrt(x * x + y * y + z * z) / 9.81;
        long now = System.currentTimeMillis();
        if (g > SHAKE_G && now - lastShakeTime > SHAKE_GAP) {
            // The time is recorded before uploading, so further readings from the same shake
            // within 3 s do not upload again.
            lastShakeTime = now;
            uploadPage();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void uploadPage() {
        Activity activity = PageInfo.getCurrentActivity();
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        // Destroying and then rebuilding the cache forces a fresh capture. If getDrawingCache
        // still returns null, the screenshot part is sent with empty bytes.
        root.setDrawingCacheEnabled(true);
        root.destroyDrawingCache();
        root.buildDrawingCache();
        Bitmap bmp = root.getDrawingCache();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (bmp != null) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        }
        root.destroyDrawingCache();
        List<ClickObjInfo> objs = new ArrayList<ClickObjInfo>();
        // Needed because collectedKeys outlives each call. Without clearing it, objects collected
        // earlier would be skipped and the upload would list fewer objects or none.
        reset();
        collectViews(root, objs, activity.getClass().getName(), "");
        JSONArray objArray = new JSONArray();
        try {
            for (ClickObjInfo obj : objs) {
                objArray.put(new JSONObject().put("objkey", obj.objKey).put("name", obj.objName)
                        .put("xpath", obj.xpath).put("left", (int) obj.left).put("top", (int) obj.top)
                        .put("width", obj.width).put("height", obj.height));
            }
        } catch (JSONException e) {
            // A JSON failure stops adding objects, but the upload still goes out with the objects
            // already put.
            Logger.log("e", e.getMessage());
        }
        final List<FormParam> formParams = new ArrayList<>();
        formParams.add(new FormParam("sessionId", sessionId));
        formParams.add(new FormParam("compId", compId));
        formParams.add(new FormParam("mobiletype", "2"));
        formParams.add(new FormParam("pagetopic", activity.getClass().getSimpleName()));
        formParams.add(new FormParam("objects", objArray.toString()));
        formParams.add(new FormParam("screenshot", "screenshot.jpg", jpeg.toByteArray()));
        // For example, otherParams "&a=1&b=2" gives .../circle/uploadPage?a=1&b=2. A null value,
        // or one without a leading "&", adds nothing.
        final String url = serverAddress + "/circle/uploadPage"
                + (otherParams != null && otherParams.startsWith("&") ? "?" + otherParams.substring(1) : "");
        // The post runs on its own thread. Its result is only logged and is never retried.
        new Thread() {
            @Override
            public void run() {
                Logger.log("i", HttpHelper.postMultipart(url, formParams));
            }
        }.start();
    }

    public static void reset() {
        collectedKeys.clear();
    }

    /**
     * Adds the visible clickable views under view to objRects, inner views before the views that
     * hold them. The xpath of a view lists the class and same-class sibling index of each step,
     * as SZFrameLayout writes a click's trace.
     */
    public static void collectViews(View view, List<ClickObjInfo> objRects, String controlName, String xpath) {
        // An invisible view is skipped together with all its children.
        if (!ViewVisibilityHelper.isViewVisible(view)) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            Map<String, Integer> siblingMap = new HashMap<String, Integer>();
            // Children are walked from last to first, so sibling indices count from the end. With
            // children [A, B, A], the last A gets [0] and the first A gets [1].
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                String clsName = child.getClass().getName();
                int index = siblingMap.containsKey(clsName) ? siblingMap.get(clsName) + 1 : 0;
                siblingMap.put(clsName, index);
                // Each step appends "--" + full class name + "[index]" to the parent's xpath.
                collectViews(child, objRects, controlName, xpath + "--" + clsName + "[" + index + "]");
            }
        }
        // Only clickable views with nonzero size are kept. A group that fails this test has
        // already had its children collected.
        if (!view.isClickable() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        // The key is computed only from the page class name plus the xpath, not from the view's
        // position or text.
        String key = Codec.hash(controlName + xpath);
        // add returns false for a key already collected since the last reset, so a repeated path
        // is listed only once.
        if (!collectedKeys.add(key)) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ClickObjInfo info = new ClickObjInfo();
        info.left = location[0];
        info.top = location[1];
        info.width = view.getWidth();
        info.height = view.getHeight();
        info.objKey = key;
        info.xpath = xpath;
        // A TextView is named by its current text; any other view is named by its simple class
        // name.
        info.objName = view instanceof TextView ? ((TextView) view).getText().toString()
                : view.getClass().getSimpleName();
        // Taken from PageInfo's current activity, not from controlName.
        info.pageTheme = PageInfo.getPageTheme();
        objRects.add(info);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension. If it is not found (id 0), the
        // result is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
