/*
 * Builds an uncached GET that posts a reply to a thread, optionally addressed to an earlier
 * comment.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 提交回复
 */
public class PushCommentRequest extends DefaultHostRequest {

	private int tid;
	private String message;
	/**
	 * Stays 0 with the two-argument constructor, which marks a plain reply to the thread.
	 */
	private int replyToAnyonePid;

	/**
	 * 回复帖子时创建的请求
	 *
	 * @param tid          帖子Id
	 * @param message      评论内容
	 */
	public PushCommentRequest(int tid, String message) {
		this.tid = tid;
		this.message = message;
	}

	/**
	 * 回复他人时创建的请求
	 *
	 * @param tid          帖子Id
	 * @param message      评论内容
	 * @param replyToAnyonePid 原评论的id
	 */
	public PushCommentRequest(int tid, String message, int replyToAnyonePid) {
		this.tid = tid;
		this.message = message;
		this.replyToAnyonePid = replyToAnyonePid;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.cacheEnabled = false;
		config.method = IHttpTask.HttpMethod.METHOD_GET;

		config.params.put("tid", String.valueOf(tid));
		config.params.put("message", message);

		// Only a positive id is sent, so 0 or a negative value posts to the thread itself; for
		// example, (7, text, 15) sends tid=7, the message and replyToAnyonePid=15.
		if (replyToAnyonePid > 0) {
			config.params.put("replyToAnyonePid", String.valueOf(replyToAnyonePid));
		}

		return config;
	}

	@Override
	public String getPath() {
		return "/community/pushComment.htm";
	}
}
