package com.dormenex.client.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * Posted when a place was picked on the map for the address being edited.
 */
public class O2oEditAddressBean {
    public String mAddress;
    public LatLonPoint mLatLonPoint;
    public String mCityCode;

    public O2oEditAddressBean(String address, LatLonPoint latLonPoint, String cityCode) {
        this.mAddress = address;
        this.mLatLonPoint = latLonPoint;
        this.mCityCode = cityCode;
    }
}
