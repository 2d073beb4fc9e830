/*
 * Base class for typed request callbacks. Subclasses implement onError and may override onResult,
 * onData and onComplete. The final notify and deliver methods call those hooks. When
 * HttpConfig.DEBUG is on, exceptions from the hooks propagate to the caller. Otherwise they are
 * silently swallowed.
 */
package com.dormenex.http.task;

import com.dormenex.http.HttpConfig;

/**
 * Base Http task callback
 */
public abstract class TaskCallback<T> {

    public void onProgress(long progress, long total) {

    }

    public abstract void onError(int errorCode, String msg);

    public void onData(T t) {

    }

    /**
     * Passes its argument to onComplete, not onProgress.
     */
    public final void notifyProgress(T progress) {
        if(HttpConfig.DEBUG){
            onComplete(progress);
        }else{
            try {
                onComplete(progress);
            } catch (Exception ex) {
            }
        }
    }

    public final void notifySuccess(T result) {
        // Delivers with post set to false, which onResult receives as isStale.
        deliverResult(result, false);
    }

    /**
     * onResult runs before onData. In non-debug mode, an exception in onResult also skips onData.
     */
    public final void deliverResult(T result, boolean post) {
        if(HttpConfig.DEBUG){
            onResult(result, post);
            onData(result);
        }else{
            try {
                onResult(result, post);
                onData(result);
            } catch (Exception ex) {
            }
        }
    }


    public void onComplete(T result) {

    }

    public void onResult(T result, boolean isStale) {

    }

    /**
     * The DEBUG flag decides whether an exception thrown by onError reaches the caller or is
     * dropped.
     */
    public final void deliverError(int errorCode, String msg) {
        if(HttpConfig.DEBUG){
            onError(errorCode, msg);
        }else{
            try {
                onError(errorCode, msg);
            } catch (Exception ex) {
            }
        }
    }
}
