/*
 * Builds an uncached GET that looks up a group by its id, on the host from PlainHostRequest.
 * createTaskInfo is widened to public here, so the config can be built from outside the class
 * hierarchy.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class GroupInfoTask extends PlainHostRequest {
    private String groupId;

    public GroupInfoTask(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();

        config.cacheEnabled = false;
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        // The id is put unchanged, with no empty check.
        config.params.put("groupId", groupId);
        return config;
    }

    @Override
    public String getPath() {
        return "/im/getGroupInfo.htm";
    }
}
