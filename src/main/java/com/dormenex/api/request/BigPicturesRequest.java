/*
 * Builds a cacheable GET for large pictures in one of two modes, fixed by the constructor that was
 * used: by comment and picture id, or directly by picture number.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取大图链接
 */
public class BigPicturesRequest extends AltHostRequest {

	private int productId; // 商品ID
	private int pager; // 图片编码(直接获取大图时使用)
	/**
	 * 1 means lookup by comment and picture id, and 2 means direct lookup by pager; createTaskInfo
	 * uses it to decide which parameters to send.
	 */
	private int mode; //模式，因为获取大图的方案有两种
	private int commentId; // 评论ID
	private int pictureId; // 图片ID

	/**
	 * 按评论和图片获取大图时使用
	 * @param productId 商品 ID
	 * @param commentId 评论ID
	 * @param pictureId 图片ID
	 */
	public BigPicturesRequest(int productId, int commentId, int pictureId) {
		this.productId = productId;
		this.commentId = commentId;
		this.pictureId = pictureId;

		mode = 1;
	}

	/**
	 * 直接获取大图时使用
	 *
	 * @param productId 商品 ID
	 * @param pager     图片编码
	 */
	public BigPicturesRequest(int productId, int pager) {
		this.productId = productId;
		this.pager = pager;

		mode = 2;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;
		config.params.put("productId", String.valueOf(productId));

		// For example, new BigPicturesRequest(5, 2) sets mode 2 and sends productId=5 and pager=2,
		// while the three-argument form sends productId, pictureId and commentId.
		if (mode == 1) {
			config.params.put("pictureId", String.valueOf(pictureId));
			config.params.put("commentId", String.valueOf(commentId));
		} else if (mode == 2) {
			config.params.put("pager", String.valueOf(pager));
		}
		config.cacheEnabled = true;

		return config;
	}

	@Override
	public String getPath() {
		return "/comment/getBigPictures.htm";
	}
}
