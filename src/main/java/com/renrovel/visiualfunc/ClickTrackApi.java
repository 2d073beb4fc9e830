/*
 * Drives the on-device click-customisation mode. It gates start-up on the OS release string, tears
 * down the overlay views, and exchanges click-object data with a server through
 * HttpHelper.postForm. Every request carries the shared static sessionId, compId and
 * AppTrack.userId, plus a fixed mobiletype of 2. Each response is read as a stream of JSON values
 * with JSONTokener. uploadClickObj posts on a new thread and reports its result through
 * CustomCircleView.layoutView, while the two load methods block the calling thread and fill the
 * static clickObjects and clickData maps.
 */
package com.renrovel.visiualfunc;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.renrovel.apptrack.AppTrack;
import com.renrovel.push.Logger;
import com.renrovel.push.PushConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ClickTrackApi {

    /**
     * Set once the floating button has been shown, so later calls to checkVersionAndInit do
     * nothing; nothing here resets it.
     */
    public static boolean initialized=false;

    /**
     * A release starting with "3" or "4" gets a toast and leaves initialized false, so every later
     * call checks again; for example "4.4.2" is refused, while "5.1" shows the floating button on
     * the first call only.
     */
    public static void checkVersionAndInit(){

        Logger.log("w", "Build.VERSION.RELEASE          "+android.os.Build.VERSION.RELEASE);
        String release = Build.VERSION.RELEASE;
        // 5.0以下的版本不支持
        if (release != null && (release.startsWith("3") ||
                release.startsWith("4"))){

            Toast toast=Toast.makeText(PushConfig.getAppContext(),
                    "您的设备系统版本不支持移动端定制，请使用5.0以上版本系统的设备操作！",Toast.LENGTH_LONG);
            toast.show();
        }else if(!initialized){

            initialized=true;
            CustomCircleView.showFloatingButton();
        }
    }

    /**
     * Removes all five overlay layers from the given WindowManager; because the method is
     * synchronized, two callers cannot interleave their removals.
     */
    public static synchronized void initCircleViews(WindowManager windowManager){
        CustomCircleView.removeLayout(windowManager);
        CustomCircleView.removeHighlight(windowManager);
        CustomCircleView.removeFloatingButton(windowManager);
        CustomCircleView.removeCloseViewsAndHeatRect(windowManager);
        CustomCircleView.removeAlert(windowManager);
    }

    /**
     * These defaults are shared by every request below; they are public and mutable, so a caller
     * can set another session, company or server before making requests.
     */
    public static String sessionId = "sessionId";
    public static String compId = "1982";
    public static String baseUrl = "http://192.168.12.32:8383/siteapp";
    public static String otherParams = "otherParams=otherParams";

    /**
     * Reads the selected rectangle's xpath on the calling thread before starting the worker, so a
     * selection change after the call does not alter what is sent.
     */
    public static void uploadClickObj(final String objKey, final String name,
                                      final String bindTopic, final String opt){
        // 此时直接对当前选择的进行提交添加。
        final String xpath = CustomCircleView.selectedRect.xpath;
        // The POST and its parsing run off the calling thread, so the caller gets no return value
        // and has to read CustomCircleView.layoutView.resultMessage afterwards.
        Thread t = new Thread() {
            @Override
            public void run() {
                List<FormParam> formParams=new ArrayList<>();
                formParams.add(new FormParam("sessionId",sessionId));
                formParams.add(new FormParam("opt",opt));
                formParams.add(new FormParam("compId",compId));
                formParams.add(new FormParam("mobiletype","2"));   // 永远都为2.
                // The page topic is the simple class name of whatever PageInfo reports as current
                // when the thread runs, not when the method was called.
                formParams.add(new FormParam("pagetopic",PageInfo.getCurrentPage().getClass().getSimpleName()));
                formParams.add(new FormParam("bindtopic",bindTopic));
                formParams.add(new FormParam("verid", AppTrack.userId));
                formParams.add(new FormParam("objkey",objKey));
                formParams.add(new FormParam("name",name));
                formParams.add(new FormParam("xpath", xpath));

                // 执行保存或更新操作
                String url=baseUrl+"/circle/updateClickObj";
                String response=HttpHelper.postForm(url, formParams);

                // A response may hold several JSON values back to back; each object's "result"
                // overwrites resultMessage, so the last one wins, and a value that is not an
                // object writes an empty string.
                JSONTokener jsonTokener=new JSONTokener(response);
                while (jsonTokener.more()){
                    try {
                        Object value = jsonTokener.nextValue();
                        JSONObject targetObject = value instanceof JSONObject ? (JSONObject) value : null;
                        String result="";
                        if(targetObject!=null){
                            result=targetObject.getString("result");
                        }
                        CustomCircleView.layoutView.resultMessage=result;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing "result" key or malformed text throws; the loop stops, and
                        // resultMessage keeps whatever an earlier value set.
                        break;
                    }
                }
            }
        };
        t.start();
    }

    /**
     * loadClickObjList adds to this map without clearing it, so entries from earlier pages stay
     * and a repeated key takes the newest value.
     */
    public static Map<String, String> clickObjects=new HashMap<>();

    /**
     * Runs the request on the calling thread and returns only after parsing; the page topic sent
     * is the given activity's simple class name.
     */
    public static void loadClickObjList(Activity activity){
        List<FormParam> formParams=new ArrayList<>();
        formParams.add(new FormParam("sessionId",sessionId));
        formParams.add(new FormParam("compId",compId));
        formParams.add(new FormParam("mobiletype","2"));   // 永远都为2.
        formParams.add(new FormParam("pagetopic",activity.getClass().getSimpleName()));
        formParams.add(new FormParam("verid", AppTrack.userId));

        String url=baseUrl + "/circle/getClickObjList";
        String response=HttpHelper.postForm(url, formParams);

        JSONTokener jsonTokener=new JSONTokener(response);
        while (jsonTokener.more()){
            try {
                Object value = jsonTokener.nextValue();
                // Values that are not JSON objects are skipped, and each object's own keys become
                // map keys with their values stored as strings.
                if (!(value instanceof JSONObject)) continue;
                JSONObject targetObject = (JSONObject) value;
                JSONArray jsonArray=targetObject.names();
                if(jsonArray!=null){
                    for(int i=0; i<jsonArray.length(); i++){
                        String objKey=jsonArray.getString(i);
                        clickObjects.put(objKey, targetObject.getString(objKey));
                    }
                }
            } catch (JSONException e) {
                // A parse error stops reading but keeps the entries already stored from earlier
                // values.
                e.printStackTrace();
                break;
            }
        }


    }

    /**
     * Replaced as a whole on each loadClickData call.
     */
    public static Map<String, String> clickData=new HashMap<>();

    /**
     * Unlike loadClickObjList, this clears clickData before parsing. When the request fails,
     * postForm's fallback text { "result" : ... } is parsed like any reply, so clickData ends up
     * with a single entry under the key "result".
     */
    public static void loadClickData(String pageTopic, String startDate, String endDate){

        List<FormParam> formParams=new ArrayList<>();
        formParams.add(new FormParam("sessionId", sessionId));
        formParams.add(new FormParam("compId",compId));
        formParams.add(new FormParam("mobiletype","2"));   // 永远都为2.
        formParams.add(new FormParam("pagetopic", pageTopic));
        formParams.add(new FormParam("verid", AppTrack.userId));
        formParams.add(new FormParam("startdate", startDate));
        formParams.add(new FormParam("enddate", endDate));

        String url=baseUrl + "/circle/getClickObjData";
        String response=HttpHelper.postForm(url, formParams);
        clickData.clear();
        JSONTokener jsonTokener=new JSONTokener(response);
        while (jsonTokener.more()){
            try {
                Object value = jsonTokener.nextValue();
                if (!(value instanceof JSONObject)) continue;
                JSONObject targetObject = (JSONObject) value;
                JSONArray jsonArray=targetObject.names();
                if(jsonArray!=null){
                    for(int i=0; i<jsonArray.length(); i++){
                        String objKey=jsonArray.getString(i);
                        clickData.put(objKey, targetObject.getString(objKey));
                    }
                }
            } catch (JSONException e) {
                // A parse error stops reading, keeping only the entries stored from earlier
                // values.
                e.printStackTrace();
                break;
            }
        }

    }
}
