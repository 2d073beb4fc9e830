/*
 * Wraps the Ntalker customer-chat SDK: starting it on a background thread, logging users in and
 * out, opening chats, and uploading page trails. Login, logout and chat start first check the
 * config switch through isEnabled and do nothing when it is off. initSdk is the single start path:
 * a volatile flag stops repeat runs, and a latch releases login2 once setup finishes. The config
 * observer tears the SDK down or starts it when new configuration arrives. The two listeners
 * handle links, e-mail addresses and phone numbers tapped in chat messages.
 */
package com.dormenex.client.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnMsgUrlClickListener;
import cn.xiaoneng.uiapi.XNSDKListener;
import cn.xiaoneng.xpush.XPush;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.ui.XiaoNengActivity;
import com.dormenex.log.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class XiaoNengHelper {

    public static String appKey = "YOUR_XIAONENG_SETTING_ID";

    /**
     * notify casts its argument to ConfigResult, so it expects only config results.
     * handleConfigResult then destroys the SDK when the switch is off and starts it otherwise.
     */
    private static TypedObserver<ConfigResult> configObserver = new TypedObserver() {
        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class;
        }

        public void handleConfigResult(ConfigResult configResult) {
            if (!isEnabled()) {
                Ntalker.getBaseInstance().destroy();
            } else {
                initSdk();
            }
        }

        @Override
        public void notify(Object data) {
            ConfigResult result = (ConfigResult) data;
            handleConfigResult(result);
        }
    };


    //初始化
    private static volatile boolean initialized = false;
    /**
     * Counted down once setup completes; login2 waits on it, so login follows initSDK unless the
     * wait is interrupted.
     */
    private static final CountDownLatch initDone = new CountDownLatch(1);

    public static boolean isEnabled() {
        ConfigResult.JXConfigInfo xiaoNeng = ConfigManager.getConfig().mXiaoNeng;
        // A missing mXiaoNeng entry counts as enabled.
        return xiaoNeng == null || xiaoNeng.isEnable();
    }

    private static boolean enabled;
    private static ReadWriteLock configLock = new ReentrantReadWriteLock();

    static {

        if (EnvironmentConfig.isEnv1200() || EnvironmentConfig.isEnv1201() || EnvironmentConfig.isEnv1300() || EnvironmentConfig.isEnv1400()) {
            appKey = "YOUR_XIAONENG_SETTING_ID";
        } else {
            appKey = "YOUR_XIAONENG_SETTING_ID";
        }
    }

    public static void initSdk() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isEnabled()) return;
                // The flag is set before any setup, so later calls return here even while the
                // first setup is still running; they do not wait for it.
                if (initialized) return;

                initialized = true;
                configLock.writeLock().lock();
                try {
                    // Gives this background thread a Looper for the SDK. Looper.loop below then
                    // keeps the thread, and the write lock taken above, until the looper quits.
                    Looper.prepare();

                    //配置信息初始化
                    final int overrideMod = Ntalker.getBaseInstance().enableDebug(EnvironmentConfig.overrideEnabled);
                    if (overrideMod == 0) {
                        Logger.error("xiaoneng", "执行成功");
                    } else {
                        Logger.error("xiaoneng", "执行失败，错误码:" + overrideMod);
                    }

                    final int initResultCode = Ntalker.getBaseInstance().initSDK(AppContext.getContext(), "YOUR_XIAONENG_SITE_ID", "YOUR_XIAONENG_SDK_KEY");
                    if (initResultCode == 0) {
                        Logger.error("xiaoneng", "初始化SDK成功");
                    } else {
                        Logger.error("xiaoneng", "初始化SDK失败，错误码:" + initResultCode);
                    }
                    // Cards are hidden by default; startChat2 turns them on before each chat.
                    Ntalker.getExtendInstance().settings().setShowCard(false);
                    XPush.setNotificationClickToActivity(AppContext.getContext(), XiaoNengActivity.class);
                    // Released before the loop starts, so waiting callers continue while this
                    // thread keeps looping.
                    initDone.countDown();
                    Looper.loop();
                } finally {
                    configLock.writeLock().unlock();
                }
            }
        });
    }


    public static void login2(final String userId, final String userName, final int userLevel) {
        if (!isEnabled()) return;

        // initSdk only queues work on a background thread, so login waits here for
        // initialization to finish.
        initSdk();
        try {
            // If interrupted, the interrupt flag is restored and login still goes ahead without
            // waiting further.
            initDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        //登录
        Logger.error("xiaoneng", "username>>>" + userName + "---userid>>>" + userId + "---userlevel>>>" + userLevel);
        final int loginResultCode =
                Ntalker.getBaseInstance().login(userId, userName, userLevel);
        if (loginResultCode == 0) {
            Logger.error("xiaoneng", "登录成功");
        } else {
            Logger.error("xiaoneng", "登录失败，错误码:" + loginResultCode);
        }

    }

    public static void logout2() {
        if (!isEnabled()) return;

        // Init is queued, not awaited.
        initSdk();
        //登出
        int logoutResultCode = Ntalker.getBaseInstance().logout();
        if (logoutResultCode == 0) {
            Logger.error("xiaoneng", "注销成功");
        } else {
            Logger.error("xiaoneng", "注销失败，错误码:" + logoutResultCode);
        }
    }

    public static OnMsgUrlClickListener urlClickListener = new OnMsgUrlClickListener() {

        @Override
        public void onClickUrlorEmailorNumber(int urlType, String str) {
            //type为1时打开消息中的url
            if (urlType == 1) {
                // Type 1 opens the link in the top activity. When no activity is on the stack, or
                // for other types, the tap does nothing here.
                Activity top = ActivityStackHelper.currentActivity();
                if (top != null) {
                    Navigator.openUrl(top, str);
                }
            }
        }
    };

    public static XNSDKListener sdkListener = new XNSDKListener() {

        @Override
        public void onError(int arg0) {

        }

        @Override
        public void onChatMsg(boolean arg0, String arg1, String arg2, String arg3,
                              long arg4, boolean arg5, int arg6, String arg7) {

        }

        @Override
        public void onClickUrlorEmailorNumber(int type, String value) {
            // Both the e-mail and phone intents start from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK to launch an activity.
            if (type == 2) {// 发送邮件
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mailto:" + value));
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, AppContext.getContext()
                        .getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            } else if (type == 3) {// 拨打电话
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
                        + value));
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, AppContext.getContext()
                        .getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            }
        }

        @Override
        public void onClickMatchedStr(String str, String url) {

        }

        @Override
        public void onClickShowGoods(int type, int vid, String name,
                                     String price, String description, String goodsImgUrl, String goodsUrl,
                                     String tag) {

        }

        @Override
        public void onUnReadMsg(String arg0, String arg1, String arg2, int arg3) {

        }
    };

    /**
     * Opens the chat in XiaoNengActivity with the application context, passing settingId and
     * userTicket straight to the SDK.
     */
    public static void startChat2(final Context ctx, final String settingId, final String userTicket, final String name, final ChatParamsBody param) {
        if (!isEnabled()) return;

        // Starts the SDK only in the app's main process, whose name equals the package name. Other
        // processes, or a name that cannot be resolved, skip initSdk and go straight to the chat.
        String appName = ctx.getPackageName();
        String processName = getCurrentProcessName(ctx);
        if (appName.equals(processName)) {
            initSdk();
        }

        //参数设置
        param.itemparams.appgoodsinfo_type = 3;
        param.itemparams.clientgoodsinfo_type = 1;
        param.itemparams.clicktoshow_type = 1;
        param.clickurltoshow_type = 1;

        Ntalker.getExtendInstance().settings().setShowCard(true);
        // 把事件注册到sdk中
        Ntalker.getInstance().setSDKListener(sdkListener);
        Ntalker.getExtendInstance().message().setOnMsgUrlClickListener(urlClickListener);

        Ntalker.getBaseInstance().startChat(AppContext.getContext(), userTicket, settingId, param, XiaoNengActivity.class);
    }

    public static void uploadTrail(final String ttl, final String url,
                                   final String ref, final String orderid, final String orderprice) {
        // Delegates with an empty seller id.
        uploadTrailWithSeller(ttl, url, ref, orderid, orderprice, "");
    }

    public static void uploadTrailWithSeller(final String ttl, final String url,
                                             final String ref, final String orderid, final String orderprice, final String sellerId) {
        try {
            TrailActionBody trail = new TrailActionBody();
            trail.ttl = ttl;
            String httpstr = "https://";
            String newurl = httpstr + url;
            trail.url = newurl;
            trail.sellerid = sellerId;
            trail.ref = ref;
            trail.orderid = orderid;
            trail.orderprice = orderprice;// 订单成交价格
            trail.isvip = 0;
            trail.userlevel = 0;
            Logger.error("xiaoneng", trail.ttl);
            Logger.error("xiaoneng", trail.url);
            Logger.error("xiaoneng", trail.orderid);
            Logger.error("xiaoneng", trail.orderprice);
            trail.ntalkerparam = "";

            // 失败时再上传一次
            if (Ntalker.getInstance().startAction(trail) == 0) {
                Logger.error("xiaoneng", "上传轨迹成功");
            } else if (Ntalker.getInstance().startAction(trail) == 0) {
                Logger.error("xiaoneng", "再次上传轨迹成功");
            } else {

                Logger.error("xiaoneng", "上传轨迹失败");
            }
        } catch (Exception e) {
        }
    }


    private static String getCurrentProcessName(Context context) {
        // Scans the running processes for this pid and returns its name, or an empty string when
        // no entry matches.
        int pid = android.os.Process.myPid();
        String processName = "";
        //这里获取当前应用的进程信息
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo amList : runList) {
            if (amList.pid == pid) {
                processName = amList.processName;
            }
        }
        return processName;
    }

    public static void onActivityReady(Activity activity) {
    }

}
