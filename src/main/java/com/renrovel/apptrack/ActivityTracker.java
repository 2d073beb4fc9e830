/*
 * Registered as application-wide lifecycle callbacks, it links deep links, view wrapping and page
 * reporting. On creation it reads a VIEW deep link and, when the link asks for visual
 * customisation, configures either an accelerometer listener (type webcustom) or the static
 * ClickTrackApi settings (type mobilecustom). On each resume it wraps the activity's decor-view
 * children in an SZFrameLayout once per activity instance so taps can be intercepted, and reports
 * a page view through AppTrack when pushOn is set. On pause it reinitialises the floating circle
 * views. The static set of wrapped activity hash codes is filled on first resume and cleared on
 * destroy.
 */
package com.renrovel.apptrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renrovel.push.Logger;
import com.renrovel.push.PushConfig;
import com.renrovel.visiualfunc.ClickTrackApi;
import com.renrovel.visiualfunc.CustomCircleView;
import com.renrovel.visiualfunc.PageInfo;
import com.renrovel.visiualfunc.SensorCustomListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 自动跟踪Activity生命周期
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Hash codes of activities whose decor view is already wrapped; checked on resume so wrapping
     * happens once per instance, with the entry removed in onActivityDestroyed. Being public
     * static, it is shared by every tracker instance.
     */
    public static Set<Integer> trackedActivityHashes = new HashSet<Integer>();

    /**
     * Created lazily by the first webcustom deep link that finds an accelerometer; later webcustom
     * links update its fields instead of registering a second listener.
     */
    private SensorCustomListener sensorListener = null;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // 可视化埋点，判断是否传入DeepLinking中的埋点参数
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String uriStr = uri.toString();
                Logger.log("", uriStr);

                // Only links whose full string mentions enableVisualCustom configure visual
                // tracking; any other VIEW link is just logged.
                if (uriStr.contains("enableVisualCustom")) {
                    // Starting values. Below, the three getQueryParameter calls overwrite
                    // sessionId, compId and type unconditionally, with null when the key is
                    // absent, whereas baseUrl is replaced only by an accepted serveraddress.
                    String sessionId = "";
                    String compId = "1982";
                    String type = "mobilecustom";
                    String baseUrl = "http://203.0.113.32:8383/siteapp";
                    String otherParams = "";
                    if (uri != null) {
                        sessionId = uri.getQueryParameter("sessionId");
                        compId = uri.getQueryParameter("compid");
                        type = uri.getQueryParameter("type");
                        // 只接受默认定制服务器所在主机上的地址
                        String serverAddress = uri.getQueryParameter("serveraddress");
                        // The override is accepted only when its host equals the default base
                        // URL's host, so a link can change port or path but not the machine. A
                        // serveraddress with no parsable host gives a null host and fails the
                        // comparison, leaving baseUrl unchanged.
                        if (serverAddress != null && Uri.parse(baseUrl).getHost().equals(Uri.parse(serverAddress).getHost())) {
                            baseUrl = serverAddress;
                        }
                    }
                    // otherParams keeps everything from the first & after compid=, including that
                    // &. For example, ...?compid=5&x=1&y=2 gives &x=1&y=2. If compid is last or
                    // absent, otherParams keeps its initial value.
                    int compIdIndex = uriStr.indexOf("compid=");
                    if (compIdIndex >= 0) {
                        String tmp = uriStr.substring(compIdIndex);
                        if (tmp.indexOf("&") > 0) {
                            otherParams = tmp.substring(tmp.indexOf("&"));
                        }
                    }
                    // type chooses the mode: webcustom drives the accelerometer listener and
                    // mobilecustom drives ClickTrackApi. Any other value, including null, does
                    // nothing further.
                    if ("webcustom".equals(type)) {
                        // 体感检测，开启
                        if (sensorListener == null) {
                            SensorManager sm = (SensorManager) activity
                                    .getSystemService(Context.SENSOR_SERVICE);
                            if (sm != null) {
                                Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                                if (sensor != null) {
                                    sensorListener = new SensorCustomListener(sessionId, compId, otherParams, baseUrl);
                                    // 注册重力感应器监听器
                                    sm.registerListener(sensorListener, sensor,
                                            SensorManager.SENSOR_DELAY_UI);
                                }
                            }
                        } else {
                            // The listener is already registered, so only its parameters are
                            // refreshed; the new link retargets the same listener.
                            sensorListener.sessionId = sessionId;
                            sensorListener.compId = compId;
                            sensorListener.otherParams = otherParams;
                            sensorListener.serverAddress = baseUrl;
                        }
                    } else if ("mobilecustom".equals(type)) {
                        ClickTrackApi.sessionId = sessionId;
                        ClickTrackApi.compId = compId;
                        ClickTrackApi.baseUrl = baseUrl;
                        ClickTrackApi.otherParams = otherParams;
                        ClickTrackApi.checkVersionAndInit();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // While click tracking is initialised, each resume loads the clickable-object list for
        // this activity on a new background thread. The floating circle view is attached on the
        // calling thread through the application-context window manager.
        if (ClickTrackApi.initialized) {
            new Thread() {
                @Override
                public void run() {
                    ClickTrackApi.loadClickObjList(activity);
                }
            }.start();
            Context appContext = PushConfig.getAppContext();
            WindowManager windowManager = (WindowManager) appContext
                    .getSystemService(Context.WINDOW_SERVICE);
            CustomCircleView.attachFloating(windowManager);
        }

        PageInfo.setCurrentActivity(activity);
        final String activityName = activity.getClass().getName();

        // Wrapping happens only for an activity hash not yet seen, so returning to an already
        // wrapped activity does not nest frames.
        if (!trackedActivityHashes.contains(activity.hashCode())) {
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();

            if (root != null) {
                int childCount = root.getChildCount();
                SZFrameLayout myFrame = new SZFrameLayout(activity);
                // Child 0 is taken on every pass because each removal shifts the remaining
                // children down. With two children, pass one moves the first and pass two moves
                // what was the second, after which the frame is added back as the decor view's
                // only child.
                for (int i = 0; i < childCount; i++) {
                    View view = root.getChildAt(0);
                    if (view != null) {
                        root.removeView(view);
                        myFrame.addView(view);
                    }
                }
                root.addView(myFrame);
            }
            trackedActivityHashes.add(activity.hashCode());
        }

        // The report uses AppTrack's configured page name and title for this class name when
        // present, and otherwise the simple class name and -. A registered per-page attribute map
        // is reused and extended in place. ozfilter is set when the class is listed in pageNames,
        // and ozignore when this activity instance is in AppTrack.activities.
        if (AppTrack.pushOn) {
            String pageName = activity.getClass().getSimpleName();
            String oaTitle = "-";
            if (AppTrack.attrMap.containsKey(activityName)) {
                oaTitle = AppTrack.attrMap.get(activityName);
            }
            if (AppTrack.pageMap.containsKey(activityName)) {
                pageName = AppTrack.pageMap.get(activityName);
            }
            Map<String, String> paramMap = AppTrack.pageAttrs.get(activityName);
            if (paramMap == null) {
                paramMap = new HashMap<String, String>();
            }
            paramMap.put("oatitle", oaTitle);
            if (AppTrack.pageNames.contains(activityName)) {
                paramMap.put("ozfilter", "1");
            }
            if (AppTrack.activities.contains(activity)) {
                paramMap.put("ozignore", "1");
            }
            paramMap.put("ozauto", AppTrack.orderMarker);
            paramMap.put("", "auto");

            AppTrack.countView2(pageName, paramMap);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every pause reinitialises the circle views through the application context's window
        // manager, whether or not ClickTrackApi is initialised.
        Context appContext = PushConfig.getAppContext();
        WindowManager windowManager = (WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE);
        ClickTrackApi.initCircleViews(windowManager);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing the hash lets a later activity with the same hash code be wrapped again.
        trackedActivityHashes.remove(activity.hashCode());
    }

}
