package com.renrovel.apptrack;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dormenex.client.util.host.DefaultHosts;
import com.renrovel.push.Logger;
import com.renrovel.push.PushConfig;
import com.renrovel.visiualfunc.FormParam;
import com.renrovel.visiualfunc.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The tracker: keeps the session and posts each event (app open, page view, click, order ...) as a
 * form to the statistics url of its kind, one after another on a background thread. A url that
 * was set empty means the statistics path of the shop server (DefaultHosts).
 */
public class AppTrack {

    /** Path of the statistics api on the shop server. */
    static final String STATISTICS_PATH = "/statistics/track.htm";

    public static boolean pushOn = false;
    public static boolean autoClickEnabled = true;
    /** activity class name -> page title */
    public static Map<String, String> attrMap = new HashMap<String, String>();
    /** activity class name -> page name */
    public static Map<String, String> pageMap = new HashMap<String, String>();
    /** activity class name -> extra params of its events */
    public static Map<String, Map<String, String>> pageAttrs = new HashMap<String, Map<String, String>>();
    /** activity class names whose events are marked filtered */
    public static Set<String> pageNames = new HashSet<String>();
    /** activities whose page views are marked ignored */
    public static Set<Activity> activities = new HashSet<Activity>();
    /** view class names that count as one click target */
    public static Set<String> excludedPages = new HashSet<String>();
    public static String orderMarker = "-";
    /** page views counted in this session */
    public static int pageCount;
    public static long appOpenTime;
    public static String currentPage = "-";
    public static String userId = "";

    private static String channel = "";
    private static String sessionId;
    private static long pauseTime;
    private static long openIntervalMillis = 30000;
    private static final Map<String, String> urls = new HashMap<String, String>();
    private static final Map<String, String> customParams = new HashMap<String, String>();

    private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AppTrack");
            t.setDaemon(true);
            return t;
        }
    });

    public static void setOpenUrl(String url) {
        urls.put("open", url);
    }

    public static void setViewUrl(String url) {
        urls.put("view", url);
    }

    public static void setEventUrl(String url) {
        urls.put("event", url);
    }

    public static void setErrorUrl(String url) {
        urls.put("error", url);
    }

    public static void setRecoUrl(String url) {
        urls.put("reco", url);
    }

    public static void setShowLog(boolean value) {
        PushConfig.setEnabled(value);
    }

    public static void stopAutoClick() {
        autoClickEnabled = false;
    }

    public static void setUserId(String value) {
        userId = value == null ? "" : value;
    }

    public static void setOzChannel(String value) {
        channel = value == null ? "" : value;
    }

    /** A param sent with every later event. */
    public static void putCustomParam(String key, String value) {
        customParams.put(key, value);
    }

    /** How long the app may stay in the background before the next resume starts a new session. */
    public static void setOpenIntervalSecond(long seconds) {
        openIntervalMillis = seconds * 1000;
    }

    /**
     * Starts tracking on the first call: the session, the lifecycle tracker of the application and
     * the app-open event.
     */
    public static synchronized void countAppOpenByActivity(Activity activity) {
        if (appOpenTime != 0) {
            return;
        }
        appOpenTime = System.currentTimeMillis();
        PushConfig.setAppContext(activity.getApplicationContext());
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker());
        newSession();
    }

    public static synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return sessionId;
    }

    public static void onResume(Activity activity) {
        if (appOpenTime != 0 && pauseTime != 0
                && System.currentTimeMillis() - pauseTime > openIntervalMillis) {
            newSession();
        }
        pauseTime = 0;
    }

    public static void onPause(Activity activity) {
        pauseTime = System.currentTimeMillis();
    }

    private static synchronized void newSession() {
        sessionId = null;
        pageCount = 0;
        send("open", "open", currentPage, null, null);
    }

    public static void countView2(String pageName, Map<String, String> params) {
        pageCount++;
        currentPage = pageName;
        send("view", "view", pageName, null, params);
    }

    public static void countClick2(String pageName, String clickName, Map<String, String> params) {
        send("event", "click", pageName, clickName, params);
    }

    public static void trackView(String pageTopic, String clkObjName, String traceStr) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("trace", traceStr);
        send("event", "click", pageTopic, clkObjName, params);
    }

    public static void trackClick(String pageTopic, String clkObjName, String paramsStr,
                                  String ordermarker, String sFrom) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params", paramsStr);
        params.put("ordermarker", ordermarker);
        params.put("from", sFrom);
        send("event", "click", pageTopic, clkObjName, params);
    }

    /** The products of an order. */
    public static void addViewParams(Map<String, String> params) {
        send("view", "product", currentPage, null, params);
    }

    /** The order itself. */
    public static void addOrderParams(Map<String, String> params) {
        send("event", "order", currentPage, null, params);
    }

    /** Lets the pages of the web view read the session: window.SZAppTrack.getSessionId(). */
    public static void initWebView(Object webView) {
        try {
            webView.getClass().getMethod("addJavascriptInterface", Object.class, String.class)
                    .invoke(webView, new WebBridge(), "SZAppTrack");
        } catch (Exception e) {
            Logger.log("e", String.valueOf(e));
        }
    }

    public static class WebBridge {
        @JavascriptInterface
        public String getSessionId() {
            return AppTrack.getSessionId();
        }

        @JavascriptInterface
        public String getUserId() {
            return userId;
        }
    }

    /**
     * Asks for recommendations (groups of product ids) for the event, fills its result fields
     * from the answer's result {resultCode, resultFlag, sourceType, groups: [{name, values}]}, then
     * sends the handler an empty message, also when the request failed.
     */
    public static void initRecoProducts(final TrackEvent event, final Handler handler) {
        final List<FormParam> form = baseForm("reco", event.pageTopic, null);
        form.add(param("sourceType", String.valueOf(event.sourceType)));
        form.add(param("count", String.valueOf(event.pageCount)));
        form.add(param("tags", event.tags == null ? "" : TextUtils.join(",", event.tags)));
        final String url = urlOf("reco");
        sender.execute(new Runnable() {
            @Override
            public void run() {
                String response = HttpHelper.postForm(url, form);
                try {
                    JSONObject result = new JSONObject(response).optJSONObject("result");
                    if (result != null) {
                        event.resultCode = result.optInt("resultCode");
                        event.resultFlag = result.optInt("resultFlag");
                        event.sourceType = result.optInt("sourceType", event.sourceType);
                        event.groups.clear();
                        JSONArray groups = result.optJSONArray("groups");
                        for (int i = 0; groups != null && i < groups.length(); i++) {
                            JSONObject g = groups.getJSONObject(i);
                            ClickGroup group = new ClickGroup();
                            group.name = g.optString("name");
                            JSONArray values = g.optJSONArray("values");
                            for (int j = 0; values != null && j < values.length(); j++) {
                                group.values.add(values.getString(j));
                            }
                            event.groups.add(group);
                        }
                    }
                } catch (JSONException e) {
                    Logger.log("e", "reco answer: " + e.getMessage());
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    private static void send(String kind, String type, String page, String name, Map<String, String> params) {
        final List<FormParam> form = baseForm(type, page, name);
        Map<String, String> all = new HashMap<String, String>(customParams);
        if (params != null) {
            all.putAll(params);
        }
        form.add(param("params", new JSONObject(all).toString()));
        final String url = urlOf(kind);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                Logger.log("i", HttpHelper.postForm(url, form));
            }
        });
    }

    private static List<FormParam> baseForm(String type, String page, String name) {
        List<FormParam> form = new ArrayList<FormParam>();
        form.add(param("type", type));
        form.add(param("sessionId", getSessionId()));
        form.add(param("userId", userId));
        form.add(param("channel", channel));
        form.add(param("page", page));
        form.add(param("name", name));
        form.add(param("pageCount", String.valueOf(pageCount)));
        form.add(param("time", String.valueOf(System.currentTimeMillis())));
        return form;
    }

    /** A form field; HttpHelper url-encodes its value. */
    private static FormParam param(String name, String value) {
        return new FormParam(name, value == null ? "" : value);
    }

    private static String urlOf(String kind) {
        String url = urls.get(kind);
        return TextUtils.isEmpty(url) ? DefaultHosts.getBaseHost() + STATISTICS_PATH : url;
    }
}
