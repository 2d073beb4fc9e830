/*
 * Wraps a monitoring body in a MonitorParameter whose new header is stamped with the construction
 * time in milliseconds. It also exposes a client info string that HostConfig supplies once, when
 * the class loads. The two-argument execute forwards to the three-argument one with the backup
 * host turned off.
 */
package com.dormenex.api.request;

import android.content.Context;

import com.dormenex.api.ApiRequest;
import com.dormenex.api.parameter.MonitorParameter;
import com.dormenex.client.util.HostConfig;
import com.dormenex.http.task.TaskCallback;

public class ApiMonitorRequest implements ApiRequest<String> {
    
    private static String monitorTag = "ApiMonitor";
    /**
     * This is read a single time during static initialisation, so a later change in HostConfig's
     * value is not seen through getClientInfo.
     */
    protected static String clientInfo = HostConfig.getClientInfo();
    private MonitorParameter parameter;

    public ApiMonitorRequest(String body) {
        parameter = new MonitorParameter();
        parameter.mHeader = new MonitorParameter.Header();
        parameter.mBody = body;
        parameter.mHeader.mTimestamp = System.currentTimeMillis();
    }

    public static String getClientInfo(){
        return clientInfo;
    }

    @Override
    public void execute(Context context, TaskCallback<String> taskCallback) {
        execute(context, taskCallback, false);
    }

    @Override
    public void execute(Context context, TaskCallback<String> taskCallback, boolean useBackupHost) {

    }

    @Override
    public void cancel() {

    }
}
