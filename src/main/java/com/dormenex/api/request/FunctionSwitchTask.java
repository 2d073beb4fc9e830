/*
 * Fetches the app's feature switches by GET with caching disabled. It always sends the device SDK
 * level. When ApiConfig.DEBUG is true, it also adds device parameters from the test configuration
 * store, or puts them over existing ones.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.api.ApiConfig;
import com.dormenex.client.session.ConfigTestPrefs;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：软件开关相关</b><br>
 */
public class FunctionSwitchTask extends FallbackHostRequest {
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        responseBean.cacheEnabled = false;
        // Written first, so that a test API level set below can be put under this same key in
        // debug mode.
        responseBean.params.put("osLargeVersion", String.valueOf(DeviceInfo.getSdkVersion()));
        
        // 调试模式下用测试配置覆盖设备参数
        if (ApiConfig.DEBUG) {
            // Each test value is sent only when TextUtils.isEmpty reports it is neither null nor
            // empty, so unset test fields leave the request as it is outside debug mode.
            String netEnv = ConfigTestPrefs.getNetEnv();
            if (!TextUtils.isEmpty(netEnv)) {
                responseBean.params.put("netEnv", netEnv);
            }
            String appVersion = ConfigTestPrefs.getVersion();
            if (!TextUtils.isEmpty(appVersion)) {
                responseBean.params.put("appVersion", appVersion);
            }
            String equipmentType = ConfigTestPrefs.getDeviceMode();
            if (!TextUtils.isEmpty(equipmentType)) {
                responseBean.params.put("equipmentType", equipmentType);
            }
            String sysVersion = ConfigTestPrefs.getSystemVersion();
            if (!TextUtils.isEmpty(sysVersion)) {
                responseBean.params.put("sysVersion", sysVersion);
            }
            String apiLevel = ConfigTestPrefs.getApiLevel();
            if (!TextUtils.isEmpty(apiLevel)) {
                // Same osLargeVersion key as the device value above; for example, a stored API
                // level of "21" is put under it after the real SDK number.
                responseBean.params.put("osLargeVersion", apiLevel);
            }
            String cpsId = ConfigTestPrefs.getChannel();
            if (!TextUtils.isEmpty(cpsId)) {
                // The channel value is sent under the cpsId key, a different name from its getter.
                responseBean.params.put("cpsId", cpsId);
            }
        }
        
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/home/getFunctionSwitch.htm";
    }
}
