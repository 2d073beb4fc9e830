/*
 * Reports an IM message through an uncached POST to /im/report.htm. The constructor records the
 * group, message id, content, time, type, sender account and report type, along with the
 * TIMMessage itself. createTaskInfo sends the seven strings unchanged and adds a locator JSON
 * string that buildLocator builds from the TIMMessage.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

public class ReportRequest extends PlainHostRequest {

    // CHECKSTYLE:OFF

    private String groupId;
    private String msgId;
    private String msgContent;
    private String msgTime;
    private String msgType;
    private String msgAccount;
    private String reportType;
    private TIMMessage message;
    /**
     * The no-argument constructor leaves every field null, so the locator built from it is "{}".
     */
    public ReportRequest(){

    }

    public ReportRequest(String groupId,
                         String msgId,
                         String msgContent,
                         String msgTime,
                         String msgType,
                         String msgAccount,
                         String reportType,
                         TIMMessage message) {

        this.groupId = groupId;
        this.msgId = msgId;
        this.msgContent = msgContent;
        this.msgTime = msgTime;
        this.msgType = msgType;
        this.msgAccount = msgAccount;
        this.reportType = reportType;
        this.message = message;
    }

    // CHECKSTYLE: ON

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //是否缓存
        taskInfo.cacheEnabled = false;
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_POST;
        taskInfo.params.put("groupId", groupId);
        taskInfo.params.put("msgId", msgId);
        taskInfo.params.put("msgContent", msgContent);
        taskInfo.params.put("msgTime", msgTime);
        taskInfo.params.put("msgAccount", msgAccount);
        taskInfo.params.put("reportType", reportType);
        taskInfo.params.put("msgType", msgType);
        // buildLocator runs each time createTaskInfo is called, and it reads the message's isSelf,
        // timestamp, rand and seq at that moment.
        taskInfo.params.put("locator", buildLocator(message));
        return taskInfo;
    }

    /**
     * 构建Locator
     * Locator为JSON，包含：sessId、isSelf、time、sessType、isFromRevokeNotify、rand、seq
     * @param message
     * @return
     */
    public String buildLocator(TIMMessage message) {

        JSONObject obj = new JSONObject();
        // A null message skips every key, so toString yields "{}".
        if (message != null) {
            try {
                obj.put("sessId", "");
                obj.put("isSelf", message.isSelf());
                obj.put("time", message.timestamp());
                // sessType is the fixed integer 2 and isFromRevokeNotify is always false; only
                // isSelf, time, rand and seq come from the message.
                obj.put("sessType", 2);
                obj.put("isFromRevokeNotify", false);
                obj.put("rand", message.getRand());
                obj.put("seq", message.getSeq());
            } catch (Exception e) {

            }
        }
        return obj.toString();
    }

    @Override
    public String getPath() {
        return "/im/report.htm";
    }
}
