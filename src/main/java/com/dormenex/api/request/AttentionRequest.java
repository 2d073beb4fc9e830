/*
 * Follows or unfollows another user over GET. The attention flag, fixed at construction, picks one
 * of two endpoints in getPath. createTaskInfo sends the user name and uid, leaving out either one
 * when null or empty, so the user can be identified by name, uid or both.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 关注或取消关注别人 <br/>
 */
public class AttentionRequest extends DefaultHostRequest {

    private String attentionedUserName;
    private String attentionedUid;
    private boolean attention;

    public AttentionRequest(String attentionedUserName, String attentionedUid, boolean attention) {
        super();
        this.attentionedUserName = attentionedUserName;
        this.attentionedUid = attentionedUid;
        this.attention = attention;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;

        // TextUtils.isEmpty treats null and "" alike; if both identifiers are empty, the request
        // carries no user parameter at all.
        if(!TextUtils.isEmpty(attentionedUserName)) {
            requestConfig.params.put("attentionedUserName", attentionedUserName);
        }
        if(!TextUtils.isEmpty(attentionedUid)) {
            requestConfig.params.put("attentionedUid", attentionedUid);
        }
        return requestConfig;
    }

    @Override
    public String getPath() {
        if(attention) {
            return  "/community/attention.htm";//关注
        } else {
            return "/community/cancleAttention.htm";//取消关注
        }
    }

}
