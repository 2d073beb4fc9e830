/*
 * Sends a GET request that changes a thread's state. In createTaskInfo, the operation code chosen
 * by the caller is mapped to at most one boolean flag parameter, sent next to tid.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 修改帖子状态：删除、置顶、首页置顶、活动置顶及其取消</b><br>
 */
public class ContentStatusTask extends DefaultHostRequest {
    
    private int tid;
    private int operation; // 用户对帖子的操作类型
    
    public ContentStatusTask(int tid, int operation) {
        
        this.tid = tid;
        this.operation = operation;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.cacheEnabled = false;
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        responseBean.params.put("tid", String.valueOf(tid));
        // Apart from 1, which sends del=true, the tens digit picks the flag (1 circleTop, 2
        // homePageTop, 3 activityTop) and the units digit picks the value, 0 for true and 1 for
        // false; for example 21 sends homePageTop=false.
        switch (operation) {
        // 删除帖子
            case 1:
                responseBean.params.put("del", String.valueOf(true));
                break;
            // 取消帖子置顶
            case 11:
                responseBean.params.put("circleTop", String.valueOf(false));
                break;
            // 取消首页置顶
            case 21:
                responseBean.params.put("homePageTop", String.valueOf(false));
                break;
            // 取消活动置顶
            case 31:
                responseBean.params.put("activityTop", String.valueOf(false));
                break;
            // 帖子置顶
            case 10:
                responseBean.params.put("circleTop", String.valueOf(true));
                break;
            // The default label sits in the middle of the switch, but Java still matches cases 20
            // and 30 below it. Any other code lands here and sends only tid.
            default:
                break;
        // 首页置顶
            case 20:
                responseBean.params.put("homePageTop", String.valueOf(true));
                break;
            // 活动置顶
            case 30:
                // This is the last case, so having no break cannot fall through into anything.
                responseBean.params.put("activityTop", String.valueOf(true));
        }
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/pushContentDetailStatus.htm";
    }
}
