/*
 * Reports whether an address-list update succeeded, defaulting to false, and can carry an untyped
 * payload.
 */
package com.dormenex.api.result;

public class AddressListUpdateResult {

    /**
     * 成功
     */
    public boolean mSuccess = false;

    /**
     * 携带数据以便扩展使用
     */
    public Object mNotifyObj;
}
