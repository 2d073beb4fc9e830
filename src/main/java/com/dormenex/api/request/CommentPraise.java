/*
 * Builds an uncached GET request that adds or removes a praise on a product comment. The
 * constructor turns the integer product and comment IDs into strings once, and createTaskInfo maps
 * the isAdd flag to the dbOperateType parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 点赞/取消赞
 *
 */
public class CommentPraise extends SecureHostRequest {

	/**
	 * 用户ID
	 */
	public String userId;
	/**
	 * 商品ID
	 */
	public String productId;
	/**
	 * 评论ID
	 */
	public String commentId;
	/**
	 * true:点赞，false:取消赞
	 */
	public boolean isAdd;

	public CommentPraise(String userId,
			int productId, int commentId, boolean isAdd) {

		this.userId = userId;
		// IDs are stored as strings so the public fields can go into params directly; productId 42
		// becomes "42".
		this.productId = String.valueOf(productId);
		this.commentId = String.valueOf(commentId);
		this.isAdd = isAdd;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {

		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		taskInfo.cacheEnabled = false;
		taskInfo.params.put("userId", userId);
		taskInfo.params.put("productId", productId);
		taskInfo.params.put("commentId", commentId);
		// true sends "ADD" and false sends "DELETE"; no other value can be produced.
		taskInfo.params.put("dbOperateType", isAdd ? "ADD" : "DELETE");

		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/comment/commentPraise.htm";
	}

}
