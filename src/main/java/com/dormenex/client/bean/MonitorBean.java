/*
 * Report body for the monitoring api, turned into JSON by fastjson with the keys named in the
 * annotations. One type serves both report kinds: a log upload fills mLog, a failed request fills
 * the request fields, and the device, app and user fields describe the sender in either case.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A report sent to the monitoring api: a log upload (type 1) or a failed request.
 */
public class MonitorBean {
    @JSONField(name = "type")
    public int mType;
    @JSONField(name = "log")
    public String mLog;
    @JSONField(name = "httpStatus")
    public String mHttpStatus;
    @JSONField(name = "url")
    public String mUrl;
    @JSONField(name = "api")
    public String mApi;
    @JSONField(name = "network")
    public String mNetwork;
    @JSONField(name = "errorCode")
    public String mErrorCode;
    /**
     * Every value here is a string, even numeric ones such as httpStatus, durationTime and
     * requestTime, so the caller formats them before sending.
     */
    @JSONField(name = "requestTime")
    public String mRequestTime;
    @JSONField(name = "durationTime")
    public String mDurationTime;
    @JSONField(name = "addressId")
    public String mAddressId;
    @JSONField(name = "appKey")
    public String mAppKey;
    @JSONField(name = "appVersion")
    public String mAppVersion;
    @JSONField(name = "channelId")
    public String mChannelId;
    @JSONField(name = "deviceModel")
    public String mDeviceModel;
    @JSONField(name = "deviceType")
    public String mDeviceType;
    @JSONField(name = "env")
    public String mEnv;
    /**
     * The JSON key is exactly screenReslolution; changing the annotation value changes the key
     * that is sent.
     */
    @JSONField(name = "screenReslolution")
    public String mScreenReslolution;
    @JSONField(name = "sysVersion")
    public String mSysVersion;
    /**
     * The user's token travels in the report body together with userName.
     */
    @JSONField(name = "token")
    public String mToken;
    @JSONField(name = "userName")
    public String mUserName;
}
