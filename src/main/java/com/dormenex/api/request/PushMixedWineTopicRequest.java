/*
 * Publishes a mixed-wine topic with an uncached POST. The constructor requires only the mixed
 * marker; fid, activityId, tid and subject come from setters. Those setters must be called before
 * createTaskInfo, because it reads the fields at the moment the config is built.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 发布混酒帖子 <br/>
 */
public class PushMixedWineTopicRequest extends DefaultHostRequest {
    private String mixed;// 混酒标识
    private int fid; // 版块fid
    private int activityId; // 活动ID
    private String subject; // 帖子标题
    private int tid; // 帖子tid

    public PushMixedWineTopicRequest(String mixed) {
        super();
        this.mixed = mixed;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;

        // mixed is already a String, so String.valueOf leaves it as is, except that a null marker
        // is sent as the text "null".
        requestConfig.params.put("mixed", String.valueOf(mixed));
        // Int fields start at 0, so an unset fid, activityId or tid is left out of the request.
        if (fid > 0) {
            requestConfig.params.put("fid", String.valueOf(fid));
        }
        if (activityId > 0) {
            requestConfig.params.put("activityId", String.valueOf(activityId));
        }
        if (tid > 0) {
            // When tid is positive, it is put into the files map as well as into params.
            requestConfig.files.put("tid", String.valueOf(tid));
            requestConfig.params.put("tid", String.valueOf(tid));
        }
        // The subject is always sent; without a setSubject call it goes out as the text "null".
        requestConfig.params.put("subject", String.valueOf(subject));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/pushMixedWineTopic.htm";//post
    }

}
