package com.dormenex.client.comm;

import android.app.Application;
import android.content.Context;

import com.dormenex.client.dbbean.CommunityHistorySearch;
import com.dormenex.client.dbbean.HistorySearch;
import com.dormenex.client.dbbean.O2OHistorySearch;
import com.dormenex.client.dbbean.O2OMapLocationHistorySearch;
import com.dormenex.client.dbbean.O2OShopHistorySearch;
import com.dormenex.db.DbManager;
import com.dormenex.statistics.bean.JiuZhangSource;

/**
 * The app's Application (android:name in the manifest). It keeps itself in a static field for the
 * code that has no Context at hand, starts the image loader and registers the app's database tables; the rest of
 * the start-up runs from LogoActivity.
 */
public class AppContext extends Application {

    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageDisplayHelper.initImageLoader(this);
        DbManager.registerTable(HistorySearch.class);
        DbManager.registerTable(CommunityHistorySearch.class);
        DbManager.registerTable(O2OHistorySearch.class);
        DbManager.registerTable(O2OShopHistorySearch.class);
        DbManager.registerTable(O2OMapLocationHistorySearch.class);
        DbManager.registerTable(JiuZhangSource.class);
        com.dormenex.client.util.NotificationChannelHelper.createNotificationChannels();
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context context() {
        return instance;
    }
}
