/*
 * Builds a POST request for the switch settings endpoint in one of two modes chosen by the
 * constructor. One constructor sets a switch type and status, and the other sets an hour range.
 * The useHourRange flag records which was used, and createTaskInfo sends only that mode's pair of
 * parameters, so one instance never sends both.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 设置消息推送开关
 *
 */
public class SetSwitchInfo extends FallbackHostRequest {

    /**
     * 开关类型
     */
    private String switchType;
    /**
     * 开关状态
     */
    private int switchStatus;
    /**
     * 是否是设置消息时间 true:是，false:否
     */
    private boolean useHourRange;
    /**
     * 开始时间
     */
    private int startHour;
    /**
     * 结束时间
     */
    private int endHour;

    /**
     * 设置消息开关
     *
     * @param switchType   开关类型
     * @param switchStatus 开关状态
     */
    public SetSwitchInfo(String switchType, int switchStatus) {

        this.switchType = switchType;
        this.switchStatus = switchStatus;
        useHourRange = false;
    }

    /**
     * 设置消息推送时间段
     *
     * @param startHour 开始时间
     * @param endHour   结束时间
     */
    public SetSwitchInfo(int startHour, int endHour) {

        this.startHour = startHour;
        this.endHour = endHour;
        // Marks this instance as hour-range mode, so createTaskInfo ignores the unset switch
        // fields.
        useHourRange = true;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        // cacheEnabled is not set here, so it keeps the RequestConfig default.
        taskInfo.method = IHttpTask.HttpMethod.METHOD_POST;
        // new SetSwitchInfo(8, 22) sends startHour "8" and endHour "22", while new
        // SetSwitchInfo("t", 1) sends switchType "t" and switchStatus "1".
        if (useHourRange) {
            taskInfo.params.put("startHour", String.valueOf(startHour));
            taskInfo.params.put("endHour", String.valueOf(endHour));
        } else {
            // String.valueOf turns a null switchType into the text "null".
            taskInfo.params.put("switchType", String.valueOf(switchType));
            taskInfo.params.put("switchStatus", String.valueOf(switchStatus));
        }
        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/home/setSwitchInfo.htm";
    }
}
