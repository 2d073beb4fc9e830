/*
 * Sends a user's nickname, sex and birthday through an uncached GET to /user/updateUserInfo.htm.
 * Each field is optional: createTaskInfo adds a key only for values that are neither null nor
 * empty.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class UpdateUserInfoRequest extends SecureHostRequest {

    private String nickName;
    private String sex;
    private String birthday;

    public UpdateUserInfoRequest(String nickName, String sex, String birthday) {

        this.nickName = nickName;
        this.sex = sex;
        this.birthday = birthday;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        //昵称
        if (!TextUtils.isEmpty(nickName)) {
            // Blank values are skipped rather than sent as empty, so ("Tom", null, "") sends only
            // nickName=Tom, and a call with all three blank sends no parameters.
            taskInfo.params.put("nickName", nickName);
        }

        //性别
        if (!TextUtils.isEmpty(sex)) {

            taskInfo.params.put("sex", sex);
        }

        //生日
        if (!TextUtils.isEmpty(birthday)) {

            taskInfo.params.put("birthday", birthday);
        }

        //是否缓存
        taskInfo.cacheEnabled = false;

        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/user/updateUserInfo.htm";
    }
}
