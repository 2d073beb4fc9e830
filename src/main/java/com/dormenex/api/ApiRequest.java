package com.dormenex.api;

import android.content.Context;

import com.dormenex.http.task.TaskCallback;

/**
 * One API call: sends itself and hands the raw answer to the callback.
 */
public interface ApiRequest<T> {

	void execute(Context context, TaskCallback<T> callback);

	void execute(Context context, TaskCallback<T> callback, boolean useCachePolicy);

	void cancel();
}
