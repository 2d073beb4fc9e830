package com.dormenex.api.result;

/**
 * 提交评价
 *
 */
public class CommentPostResult {
}
