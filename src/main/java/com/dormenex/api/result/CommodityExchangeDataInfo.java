/*
 * Pairs an int type code with an untyped payload, so mType must tell a caller what class mData
 * holds before casting.
 */
package com.dormenex.api.result;


public class CommodityExchangeDataInfo {

    public int mType;
    public Object mData;

    public CommodityExchangeDataInfo(int type, Object data) {
        mType = type;
        mData = data;
    }
}
