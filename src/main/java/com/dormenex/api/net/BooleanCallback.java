/*
 * Single-method callback that reports only whether an operation succeeded.
 */
package com.dormenex.api.net;

/**
 * 布尔结果回调
 */
public interface BooleanCallback {
	void onCompleted(boolean success);
}
