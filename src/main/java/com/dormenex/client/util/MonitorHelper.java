/*
 * Sends diagnostic reports to the server and runs a timed log of user actions. Each report method
 * (HTTP status, API error code, bad JSON, slow API, slow WebView) fills a MonitorBean of device
 * and network fields with its details. It posts the bean as JSON through ApiMonitorRequest, but
 * only while monitorEnabled is set. startMonitor clears any old log file, turns on writeLog and
 * schedules stopMonitor. stopMonitor turns logging off, uploads and deletes the file, and cancels
 * the timer. Public entry points lock on the class; logLock guards the background read, upload and
 * delete.
 */
package com.dormenex.client.util;

import android.os.Environment;
import android.text.TextUtils;

import com.dormenex.log.Logger;
import com.dormenex.api.request.ApiMonitorRequest;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.bean.MonitorBean;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.PageIndex;
import com.dormenex.client.session.UserSession;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 监控辅助类
 */
public class MonitorHelper {

    /** 默认监控时长 */
    private static final long MONITOR_TIME_DEFAULT_MILLIS = 5 * 60 * 1000;

    /** TAG */
    private static final String TAG = "MonitorHelper";

    /** webview连接延时监控阈值 */
    private static long webViewTimeThreshold = 5000;
    /**	API连接延时监控阈值 */
    private static long apiTimeThreshold = 1000;
    /** 监控是否开启 */
    private static boolean monitorEnabled = false;
    /**	日志记录开启 */
    private static boolean logEnabled = false;
    /** 监控时间：5分钟 */
    private static long monitorIntervalMillis = MONITOR_TIME_DEFAULT_MILLIS;
    /** 监控结束定时任务 */
    private static TaskScheduler.CancelableTask monitorTask;
    /** 日志文件锁 */
    private static final byte[] logLock = new byte[0];

    /**	初始化 */
    public synchronized static void init()
    {
        // Starting from disabled means a repeated init resets the flag. A session persisted in
        // UserSession is resumed, though startMonitor only goes ahead when monitorEnabled is set.
        disable();
        if (UserSession.isMonitorUserAction()) {
            startMonitor();
        }
    }

    private static void disable() {
        monitorEnabled = false;
    }

    /**	是否启用 */
    public static boolean isEnabled()
    {
        return monitorEnabled;
    }

    public static void registerConfigObserver() {
        // Until this runs, configObserver receives no ConfigResult events.
        EventBus.register(configObserver);
    }

    private static TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {
        @Override
        public void notify(ConfigResult arg) {
            // The ConfigResult content is not read; any config notification simply turns
            // monitoring off.
            onConfigChanged(arg);
        }

        public void onConfigChanged(final ConfigResult arg) {
            disable();
        }

        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class;
        }
    };

    /** 异步上传日志 */
    private static void uploadLogAsync() {
        // When monitoring is off, the log is thrown away instead of uploaded.
        if (!monitorEnabled) {
            deleteLogFile();
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Holding logLock across read, send and delete keeps two uploads from both reading
                // the same content and sending it twice. The second one finds no file, reads ""
                // and sends nothing.
                synchronized (logLock) {
                    String log = readLogFile();
                    if (!TextUtils.isEmpty(log)) {
                        MonitorBean bean = createBaseBean();
                        // 日志上传时这个类型
                        bean.mType = 1;
                        bean.mLog = log;
                        send(bean);
                    }

                    // 删除日志文件
                    deleteLogFile();
                }
            }
        });
    }

    private static boolean isBaseUrl(String  url) {
        // TextUtils.equals compares whole strings and treats two nulls as equal. Every report
        // method except reportWebViewTimeout drops reports for this URL before checking
        // monitorEnabled.
        return TextUtils.equals(url, ApiMonitorRequest.getClientInfo());
    }
    /**
     * 上报Http网络异常
     * 例如404、502
     */
    public synchronized static void reportHttpError(String url, String api, String status){
        if (isBaseUrl(url)) {
            return;
        }
        if (!monitorEnabled) {
            return;
        }
        Logger.error(TAG, "HttpError URL=" + url + " API=" + api + " STATUS=" + status);
        MonitorBean bean = createBaseBean();

        bean.mHttpStatus = status;
        bean.mUrl = url;
        bean.mApi = api;
        // Error reports carry the network name twice: in mEnv, set by createBaseBean, and in
        // mNetwork.
        bean.mNetwork = NetworkHelper.getNetworkTypeName();

        send(bean);
    }

    /**
     * 上报网络异常
     */
    public synchronized static void reportApiError(String url, String api, String errorCode){
        if (isBaseUrl(url)) {
            return;
        }
        if (!monitorEnabled) {
            return;
        }
        Logger.error(TAG, "ApiError URL=" + url + " API=" + api + " ERRORCODE=" + errorCode);

        MonitorBean bean = createBaseBean();

        bean.mErrorCode = errorCode;
        bean.mUrl = url;
        bean.mApi = api;
        bean.mNetwork = NetworkHelper.getNetworkTypeName();

        send(bean);
    }

    /**
     * 上报json数据解析异常
     */
    public synchronized static void reportJsonError(String url, String api, String json){
        if (isBaseUrl(url)) {
            return;
        }
        if (!monitorEnabled) {
            return;
        }

        Logger.error(TAG, "ApiJsonError URL=" + url + " API=" + api + " JSON=" + json);

        MonitorBean bean = createBaseBean();

        bean.mLog = json;
        bean.mUrl = url;
        bean.mApi = api;
        bean.mNetwork = NetworkHelper.getNetworkTypeName();

        send(bean);
    }

    /**
     * 上报API超时
     * @param requestTime	请求时间（long）
     * @param durationTime	耗时（long） 毫秒
     * @param api			api参数
     */
    public synchronized static  void reportApiTimeout(long requestTime, long durationTime, String url, String api){
        if (isBaseUrl(url)) {
            return;
        }
        if (!monitorEnabled) {
            return;
        }
        // The threshold is inclusive: at 1000 ms a 1000 ms call is reported and a 999 ms one is
        // not.
        if (durationTime >= apiTimeThreshold) {
            Logger.error(TAG, "ApiTimeLimit URL=" + url + " API=" + api + " DURATION=" + durationTime + "ms");

            MonitorBean bean = createBaseBean();

            // Each call builds its own SimpleDateFormat, a class that is not thread-safe. The
            // format puts a colon, not a dot, before the milliseconds.
            bean.mRequestTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(requestTime));
            bean.mDurationTime = String.valueOf(durationTime);
            bean.mUrl = url;
            bean.mApi = api;

            send(bean);
        }
    }

    /**
     * 上报WebView超时
     * @param requestTime	请求时间（long）
     * @param durationTime	耗时（long） 毫秒
     * @param url			url参数
     */
    public synchronized static void reportWebViewTimeout(long requestTime, long durationTime, String url) {
        // There is no isBaseUrl check here. The URL goes into mApi, mUrl stays unset, and the bar
        // is webViewTimeThreshold, 5000 ms.
        if (!monitorEnabled) {
            return;
        }
        if (durationTime >= webViewTimeThreshold) {
            Logger.error(TAG, "WebViewTimeLimit  API=" + url + " DURATION=" + durationTime + "ms");

            MonitorBean bean = createBaseBean();

            bean.mRequestTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(requestTime));
            bean.mDurationTime = String.valueOf(durationTime);
            bean.mApi = url;

            send(bean);
        }
    }

    private static void send(MonitorBean bean) {
        ApiMonitorRequest request = new ApiMonitorRequest(JsonUtils.toJsonString(bean));
        request.execute(AppContext.getContext(), null, false);
    }

    /**	写入日志 */
    public synchronized static void writeLog(String message) {
        // Both flags must be set. logEnabled is turned on only by startMonitor and turned off by
        // stopMonitor.
        if (!monitorEnabled) {
            return;
        }
        if (!logEnabled) {
            return;
        }
        // The newline is added here so each timestamped record takes one line of the file.
        String log = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()) + " LOG " + message;

        Logger.info(TAG, "LOG=" + log);
        appendLogFile(log + "\n");
    }

    /** 删除日志文件 */
    private static void deleteLogFile() {
        // Does nothing unless external storage is mounted. The file is jxw_log/user_log.txt under
        // external storage, the same path the reader and writer use. A missing folder or file is
        // not an error.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String filePath = Environment.getExternalStorageDirectory().getPath() + "/jxw_log/";

            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            file = new File(file, "user_log.txt");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /** 读日志文件 */
    private static String readLogFile() {

        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        FileReader reader = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                String filePath = Environment.getExternalStorageDirectory().getPath() + "/jxw_log/";
                File file = new File(filePath);
                // Making the folder does not make the file. A read before any write ends in
                // FileNotFoundException, which is logged, and the method returns an empty string.
                if (!file.exists()) {
                    file.mkdirs();
                }
                reader = new FileReader(filePath + "user_log.txt");
                int count = 0;
                // Reads in chunks of 1024 chars until read reports end of stream.
                while ((count = reader.read(buf)) > 0) {
                    sb.append(buf, 0, count);
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, Logger.stackTraceToString(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    /** 添加日志写入硬盘文件 */
    private static void appendLogFile(String append) {
        if (TextUtils.isEmpty(append)) {
            return;
        }
        FileWriter writer = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                String filePath = Environment.getExternalStorageDirectory().getPath() + "/jxw_log/";
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Append mode keeps earlier lines. flush and the close in finally write each
                // record out before writeLog returns.
                writer = new FileWriter(filePath + "user_log.txt", true);
                writer.write(append);
                writer.flush();
            }

        } catch (Exception e) {
            Logger.error(TAG, Logger.stackTraceToString(e));
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** 获建基础bean */
    private static MonitorBean createBaseBean() {
        MonitorBean bean = new MonitorBean();
        // Type 0 marks an error report; uploadLogAsync sets 1 for log uploads.
        bean.mType = 0;

        bean.mAddressId = String.valueOf(DeviceInfo.getPlatformId());
        bean.mAppKey = DeviceInfo.getUtdid();
        bean.mAppVersion = DeviceInfo.getVersionName();
        bean.mChannelId = DeviceInfo.getChannel();
        bean.mDeviceModel = DeviceInfo.getDeviceModel();
        bean.mDeviceType = "ANDROID";
        bean.mEnv = NetworkHelper.getNetworkTypeName();
        bean.mScreenReslolution = DeviceInfo.getScreenSize();
        bean.mSysVersion = DeviceInfo.getOsVersion();
        bean.mToken = DeviceInfo.getUserToken();
        bean.mUserName = null;

        return bean;
    }

    public static synchronized boolean isUserMonitoring() {
        // Reads the persisted session flag, not monitorEnabled, so it can be true while reports
        // are off.
        return UserSession.isMonitorUserAction();
    }

    // 开始监控用户操作
    public static synchronized void startMonitor() {
        // Without monitorEnabled nothing changes: logging stays off and no timer is set.
        if (!monitorEnabled) {
            Logger.info(TAG, "start monitor user action fail,MONITOR disable");
            return;
        }
        Logger.info(TAG, "start monitor user action");

        // 启动监控前，删除残留的日志文件
        deleteLogFile();

        // Deleting the leftover file first means the next upload holds only this session's lines.
        logEnabled = true;
        UserSession.setMonitorUserAction(true);

        // 启动监控定时
        if (monitorTask != null) {
            // Any pending stop is cancelled before a new one is scheduled, so only one timer
            // lives. A repeated start restarts the full window, 5 × 60 × 1000 = 300000 ms by
            // default.
            monitorTask.cancel();
        }
        monitorTask = new TaskScheduler.CancelableTask() {
            @Override
            protected void doRun() {
                stopMonitor();
            }
        };
        TaskScheduler.scheduleOnce(monitorTask, monitorIntervalMillis, TimeUnit.MILLISECONDS);
    }

    // 关闭监控用户操作
    public static synchronized void stopMonitor() {
        Logger.info(TAG, "stop monitor user action");

        // Logging is switched off before the upload is queued. Since writeLog takes the same class
        // lock, nothing more is appended to the file being read.
        logEnabled = false;
        UserSession.setMonitorUserAction(false);

        uploadLogAsync();

        // When the timer itself called stopMonitor, this cancels the task that is already running.
        // Clearing the reference lets the next startMonitor skip the cancel.
        if (monitorTask != null) {
            monitorTask.cancel();
            monitorTask = null;
        }
        PageIndex pageIndex = new PageIndex();
        // Posts a PageIndex with index 2 on EventBus for observers of that type.
        pageIndex.index = 2;
        EventBus.post(pageIndex);
    }

}
