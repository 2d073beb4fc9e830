/*
 * Builds an uncached POST that submits one product comment. createTaskInfo copies every field of a
 * CommentParams into string form parameters. The two private join helpers flatten the image and
 * label lists into comma-separated text. The URL comes from getFullUrl() and the endpoint from
 * getPath(), and callers fill the nested CommentParams value object before constructing the
 * request.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

import java.util.List;

/**
 * 添加评论
 */
public class AddCommentRequest extends AltHostRequest {
    /**
     * May be null; createTaskInfo then sends the request with no form parameters at all.
     */
    private CommentParams commentData;

    /**
     * @param commentData 评论的具体数据
     */
    public AddCommentRequest(CommentParams commentData) {
        this.commentData = commentData;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
        requestConfig.cacheEnabled = false;

        if (commentData != null) {
            // Numeric fields go through String.valueOf, so an unset int is sent as "0" rather than
            // omitted; content is put as-is and may be null.
            requestConfig.params.put("type", String.valueOf(commentData.type));
            requestConfig.params.put("productId", String.valueOf(commentData.productId));
            requestConfig.params.put("orderItemId", String.valueOf(commentData.orderItemId));
            requestConfig.params.put("orderId", String.valueOf(commentData.orderId));
            requestConfig.params.put("commentScore", String.valueOf(commentData.commentScore));
            requestConfig.params.put("packageScore", String.valueOf(commentData.packageScore));
            requestConfig.params.put("deliverySpeedScore", String.valueOf(commentData.deliverySpeedScore));
            requestConfig.params.put("serviceAttitudeScore", String.valueOf(commentData.serviceAttitudeScore));
            requestConfig.params.put("content", commentData.content);
            requestConfig.params.put("anonymity", String.valueOf(commentData.anonymity));
            // A list is sent only when it holds at least one entry; an empty or null list leaves
            // the key out instead of sending an empty string.
            if (commentData.imgUrls != null && commentData.imgUrls.size() > 0) {
                requestConfig.params.put("imgUrls", joinImageUrls(commentData.imgUrls));
            }
            if (commentData.labels != null && commentData.labels.size() > 0) {
                requestConfig.params.put("labels", joinLabels(commentData.labels));
            }
        }

        return requestConfig;

    }

    /**
     * 返回图片地址（逗号分隔）
     *
     * @param imgUrls 图片地址集合
     */
    private static String joinImageUrls(List<String> imgUrls) {
        if (imgUrls == null || imgUrls.isEmpty()) {
            return null;
        }
        // Appends a comma after every entry and then removes the last one, e.g. ["a.jpg","b.jpg"]
        // becomes "a.jpg,b.jpg," and then "a.jpg,b.jpg"; entries that contain commas are not
        // escaped.
        StringBuilder imgBuf = new StringBuilder();
        for (String imgUrl : imgUrls) {
            imgBuf.append(imgUrl);
            imgBuf.append(",");
        }
        // The last comma is always the one just appended, so deleting it never touches a comma
        // inside an entry.
        int pos = imgBuf.lastIndexOf(",");
        if (pos >= 0) {
            imgBuf.deleteCharAt(pos);
        }
        return imgBuf.toString();
    }

    /**
     * 返回标签数据（逗号分隔）
     *
     * @param labels 标签集合
     */
    private static String joinLabels(List<String> labels) {
        if (labels == null || labels.isEmpty()) {
            return null;
        }
        // Same join as joinImageUrls: ["fast","fresh"] yields "fast,fresh", and a single label
        // "fast" yields "fast" with no comma.
        StringBuilder labelBuf = new StringBuilder();
        for (String label : labels) {
            labelBuf.append(label);
            labelBuf.append(",");
        }
        int pos = labelBuf.lastIndexOf(",");
        if (pos >= 0) {
            labelBuf.deleteCharAt(pos);
        }
        return labelBuf.toString();
    }

    @Override
    public String getPath() {
        return "/comment/addComment.htm";
    }

    /**
     * 评论的具体数据
     */
    public static class CommentParams {
        public int productId;

        public int orderId;
        public int orderItemId;

        public int commentScore;
        public int packageScore;
        public int deliverySpeedScore;
        public int serviceAttitudeScore;

        public String content;

        /**
         * 评论图片地址列表
         */
        public List<String> imgUrls;

        /**
         * 标签列表
         */
        public List<String> labels;

        /**
         * 是否匿名评论
         */
        public int anonymity;

        /**
         * Defaults to 0, which is sent as "0" when the caller leaves it unset.
         */
        public int type = 0;
    }

}
