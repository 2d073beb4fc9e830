/*
 * Builds the POST request that submits a product review for one order item. The caller fills a
 * CommentData2 and passes it in, and createTaskInfo copies its fields into string form parameters.
 * Image URLs and labels are each flattened into one comma-separated value. Caching is switched off
 * for this request.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

import java.util.List;

public class AddComment extends AltHostRequest {

    /**
     * Holds one review. Every field is public and is read only by createTaskInfo, and type starts
     * at 1 unless the caller changes it.
     */
    public static class CommentData2 {
        public int productId;
        public int orderId;
        public int orderItemId;
        public int commentScore;
        public int packageScore;
        public int deliverySpeedScore;
        public int serviceAttitudeScore;
        public String content;
        public int anonymity;
        public int type = 1;
        public List<String> imgUrls;
        public List<String> labels;
    }

    private CommentData2 data;

    public AddComment(CommentData2 data) {
        this.data = data;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;

        // With a null data object the request carries only the URL, method and cache flag, and no
        // form parameters.
        if (data != null) {
            config.params.put("type", String.valueOf(data.type));
            config.params.put("productId", String.valueOf(data.productId));
            config.params.put("orderId", String.valueOf(data.orderId));
            config.params.put("orderItemId", String.valueOf(data.orderItemId));
            config.params.put("commentScore", String.valueOf(data.commentScore));
            config.params.put("packageScore", String.valueOf(data.packageScore));
            config.params.put("deliverySpeedScore", String.valueOf(data.deliverySpeedScore));
            config.params.put("serviceAttitudeScore", String.valueOf(data.serviceAttitudeScore));
            // content is the only field put without String.valueOf, so it goes in exactly as the
            // caller set it.
            config.params.put("content", data.content);
            config.params.put("anonymity", String.valueOf(data.anonymity));

            // The lists are sent only when non-empty, so the helpers below never reach their null
            // return from here.
            if (data.imgUrls != null && data.imgUrls.size() > 0) {
                config.params.put("imgUrls", joinImgUrls(data.imgUrls));
            }

            if (data.labels != null && data.labels.size() > 0) {
                config.params.put("labels", joinLabels(data.labels));
            }
        }
        return config;
    }

    /**
     * Appends each entry followed by a comma, then deletes the last comma. So ["a.jpg", "b.jpg"]
     * becomes "a.jpg,b.jpg," and then "a.jpg,b.jpg". A null entry is appended as the text "null".
     */
    private static String joinImgUrls(List<String> data) {
        if (data != null && !data.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String url : data) {
                sb.append(url);
                sb.append(",");
            }

            int index = sb.lastIndexOf(",");
            if (index >= 0) {
                sb.deleteCharAt(index);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Joins the same way as joinImgUrls, so ["fast", "fresh"] gives "fast,fresh".
     */
    private static String joinLabels(List<String> data) {
        if (data != null && !data.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String label : data) {
                sb.append(label);
                sb.append(",");
            }

            int index = sb.lastIndexOf(",");
            if (index >= 0) {
                sb.deleteCharAt(index);
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public String getPath() {
        return "/comment/addComment.htm";
    }

}
