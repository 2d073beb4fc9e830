/*
 * Pairs an update-check result with an int version code.
 */
package com.dormenex.client.observer.bean;

import com.dormenex.api.result.CheckUpdateResult;

public class UpdateCheckEvent {

    public int versionCode;
    public CheckUpdateResult updateResult;
}
