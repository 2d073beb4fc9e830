package com.dormenex.statistics.contract;

import android.content.Context;

import com.dormenex.http.task.TaskCallback;

/**
 * Sends one statistics request and hands the answer to the callback.
 */
public interface RequestSender<T> {

	void send(Context context, TaskCallback<T> callback);
}
