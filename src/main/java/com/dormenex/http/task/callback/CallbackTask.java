/*
 * Adapts a typed TaskCallback to the untyped IHttpTask interface. It hands back the stored
 * RequestConfig and forwards success, error and progress to the callback, doing nothing when the
 * callback is null.
 */
package com.dormenex.http.task.callback;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.TaskCallback;

public class CallbackTask<T> implements IHttpTask {

    protected IHttpTask.RequestConfig taskType;
    protected TaskCallback<T> callback;


    public CallbackTask(RequestConfig taskType, TaskCallback<T> callback) {
        this.taskType = taskType;

        this.callback = callback;
    }

    @Override
    public RequestConfig getConfig() {
        return taskType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object obj) {
        // The cast to T is unchecked at run time, so a result of the wrong type is not caught here
        // and fails only later, where code uses it as T.
        if (callback != null)
            callback.notifySuccess((T) obj);

    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.deliverError(errorCode, errorMsg);
        }
    }

    @Override
    public void onProgress(long uploadBytes, long totalBytes) {
        if (callback != null) {
            callback.onProgress(uploadBytes, totalBytes);
        }
    }
}
