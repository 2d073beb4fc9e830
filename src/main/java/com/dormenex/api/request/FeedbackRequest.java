/*
 * Submits feedback content, type, contact and optional pictures to /feedBack/addfeedback.htm as an
 * uncached GET. createTaskInfo always adds the three text fields. It adds a pictures field only
 * when the list has entries, flattened by joinPictures into one comma-separated string.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

import java.util.List;

public class FeedbackRequest extends SecureHostRequest {

    private String content;
    private String contact;
    private String type;
    /**
     * This field is public, so callers may replace the list after construction; createTaskInfo
     * reads whatever list is set when it runs.
     */
    public List<String> pictures;

    public FeedbackRequest(String content, String contact, String type, List<String> pictures){

        this.content = content;
        this.contact = contact;
        this.type = type;
        this.pictures = pictures;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        //意见内容
        taskInfo.params.put("content", content);
        //意见类型
        taskInfo.params.put("type", type);
        //是否缓存
        taskInfo.cacheEnabled = false;
        //联系方式
        taskInfo.params.put("contact",contact);

        //添加图片
        if (null != pictures && pictures.size() > 0) {
            // This is reached only with a non-empty list, so joinPictures never returns null on
            // this path.
            taskInfo.params.put("pictures", joinPictures(pictures));
        }
        return taskInfo;
    }

    /**
     * 以半角逗号连接图片数据,末尾不带逗号
     *
     * @param pictures
     * @return xx,xxx
     */
    private static String joinPictures(List<String> pictures) {

        if (pictures != null && !pictures.isEmpty()) {

            StringBuilder imgUrl = new StringBuilder();

            // Each entry is followed by a comma, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg,"
            // before trimming, and a null entry is appended as the text "null".
            for (String pic : pictures) {
                imgUrl.append(pic).append(",");
            }

            // 末尾是逗号
            int rindex = imgUrl.lastIndexOf(",");

            // The loop always leaves a comma last, so only that trailing comma is removed and
            // commas inside entries stay.
            if (rindex >= 0) {
                imgUrl.deleteCharAt(rindex);
            }

            return imgUrl.toString();

        }

        return null;
    }

    @Override
    public String getPath() {
        return "/feedBack/addfeedback.htm";
    }
}
