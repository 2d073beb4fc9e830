/*
 * Caches the server's function-switch config in memory, both as a ConfigResult and as the JSON
 * string it came from. On first use it is restored from UserSession. fetchConfig requests a fresh
 * copy, and saveConfig compares its serialized JSON with the cached string, persisting and posting
 * it on EventBus only when they differ. The community tab list is kept only in memory.
 * fetchCommunityTabConfig strips entries with code 33 and posts the list when it differs from the
 * cached one. Request errors are ignored, so the cached values stay as they were.
 */
package com.dormenex.client.util;

import android.text.TextUtils;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.FunctionSwitchTask;
import com.dormenex.api.request.HomepageTabListTask;
import com.dormenex.api.result.CommunityTabConfigResult;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.session.UserSession;
import com.dormenex.log.Logger;

import java.util.Iterator;

import org.json.JSONObject;

public class ConfigManager {

    private static ConfigResult config;
    private static String configJson;
    private static CommunityTabConfigResult communityTabConfig;

    /**
     * Reads the stored JSON only while config is null. A parse failure is logged and then replaced
     * by an empty ConfigResult with configJson "", so getConfig never returns null and a bad
     * stored string is not re-read in this process.
     */
    private static synchronized void loadConfig() {
        if (config == null) {
            try {
                configJson = UserSession.getConfigJson();
                if (!TextUtils.isEmpty(configJson))
                    config = JsonUtils.fromJson(new JSONObject(configJson), ConfigResult.class);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        if (config == null) {
            config = new ConfigResult();
            configJson = "";
        }
    }

    public static void fetchConfig(final boolean silent) {
        final FunctionSwitchTask task = new FunctionSwitchTask();
        new ApiRequest<ConfigResult>(task).request(new ResultCallback<ConfigResult>() {
            @Override
            public void onUIResult(RootResult<ConfigResult> result) {
                // Only mSuccess == 1 is acted on. A successful response with null mData still
                // reaches saveConfig, which turns it into an empty ConfigResult and can overwrite
                // the stored config.
                if (result != null && result.mSuccess == 1)
                    saveConfig(result.mData, silent);
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {

            }
        }, ConfigResult.class);
    }

    public static void fetchCommunityTabConfig() {
        final HomepageTabListTask task = new HomepageTabListTask();
        new ApiRequest<CommunityTabConfigResult>(task).request(new ResultCallback<CommunityTabConfigResult>() {
            @Override
            public void onUIResult(RootResult<CommunityTabConfigResult> result) {
                if (result != null
                        && result.mSuccess == 1
                        && result.mData != null) {

                    if (result.mData.mTabConfigList != null && !result.mData.mTabConfigList.isEmpty()) {
                        // An explicit Iterator is used so entries can be removed while walking the
                        // list. The removal changes result.mData's own list, before the comparison
                        // and before that list is cached and posted.
                        Iterator iterator = result.mData.mTabConfigList.iterator();

                        while (iterator.hasNext()) {
                            CommunityTabConfigResult.TabInfoResult tempTab = (CommunityTabConfigResult.TabInfoResult) iterator.next();
                            if (tempTab.mCode == 33) {
                                iterator.remove();
                            }
                        }
                    }

                    // A changed list replaces the cache before the event is posted, so a
                    // subscriber calling getCommunityTabConfig sees the new value. An equal list
                    // posts nothing.
                    if (!CommunityTabConfigResult.isEquals(communityTabConfig, result.mData)) {
                        communityTabConfig = result.mData;
                        EventBus.post(result.mData);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {

            }
        }, CommunityTabConfigResult.class);
    }

    /**
     * Synchronized with loadConfig, so a restore and a save never interleave their writes to
     * config and configJson.
     */
    private static synchronized void saveConfig(ConfigResult result, boolean silent) {
        if (result == null)
            result = new ConfigResult();

        // The global state notice depends only on silent and mGlobal, so it can show even when the
        // config is unchanged and the method returns early below.
        if (!silent && result.mGlobal != null && !result.mGlobal.isEnable()) {
            GlobalStateHelper.showStateInfo(result.mGlobal.mStateInfo);
        }

        String json = JsonUtils.toJsonString(result);

        // If getConfig has never run, configJson is still null, so the first fetched result always
        // counts as a change and is saved and posted.
        if (TextUtils.equals(json, configJson))
            return; // 没有变化

        config = result;
        configJson = json;

        // The in-memory fields are updated before persisting and posting, so subscribers calling
        // getConfig get the new object.
        UserSession.saveConfigJson(json);

        EventBus.post(result);
    }

    public static ConfigResult getConfig() {
        loadConfig();
        return config;
    }

    public static CommunityTabConfigResult getCommunityTabConfig() {
        return communityTabConfig;
    }
}
