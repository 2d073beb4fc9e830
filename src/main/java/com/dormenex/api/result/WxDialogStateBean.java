/*
 * Carries whether a WeChat prompt dialog shows or hides; dialogState is null until assigned.
 */
package com.dormenex.api.result;

/**
 * <p>
 * 描述: 微信提示
 */

public class WxDialogStateBean {
    public enum DialogState {
        SHOW, HIDE
    }

    public DialogState dialogState;
}
