/*
 * Builds a POST that saves an edited address. The constructor copies an
 * O2OAddressEntity.AddressItem into fields, and createTaskInfo turns those fields into form
 * parameters. The public fields can be changed between construction and createTaskInfo, and the
 * values present at that point are the ones sent.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.api.result.O2OAddressEntity;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 修改地址
 */
public class AddressUpdateRequest extends BaseHostRequest {
    public String id;
    public String customerName;
    public String customerPhone;
    public String addressHeader;
    public String address;
    public String latitude;
    public String longitude;
    public String location;
    public int source;
    public String departmentId;
    private String gender;
    private String tag;
    private final String cityCode;

    /**
     * item must be non-null, since every field is read from it.
     */
    public AddressUpdateRequest(O2OAddressEntity.AddressItem item, String departmentId) {
        this.id = item.id;
        this.customerName = item.name;
        this.customerPhone = item.phone;
        this.addressHeader = item.addressHeader;
        this.address = item.address;
        this.latitude = item.latitude;
        this.longitude = item.longitude;
        // Longitude comes first, e.g. longitude "120.1" and latitude "30.2" give "120.1,30.2".
        this.location = item.longitude + "," + item.latitude;
        this.source = item.source;
        this.departmentId = departmentId;
        this.gender = item.mGender;
        this.tag = item.mTag;
        this.cityCode = item.mCityCode;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        RequestConfig requestConfig = new RequestConfig();
        // Request logging is switched off for this call, whose parameters include the customer's
        // name and phone.
        requestConfig.logEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
        requestConfig.url = getFullUrl();
        // An empty or null id leaves the key out rather than sending a blank value.
        if (!TextUtils.isEmpty(id)) {
            requestConfig.params.put("id", id);
        }
        requestConfig.params.put("customerName", customerName);
        requestConfig.params.put("customerPhone", customerPhone);
        requestConfig.params.put("addressHeader", addressHeader);
        requestConfig.params.put("address", address);
        requestConfig.params.put("longitude", longitude);
        requestConfig.params.put("latitude", latitude);
        requestConfig.params.put("gender", gender);
        requestConfig.params.put("tag", tag);
        requestConfig.params.put("cityCode", cityCode);
        // When source is 2, the departmentId key is still sent but with an empty value; any other
        // source sends the department passed to the constructor.
        if (source == 2) {
            requestConfig.params.put("departmentId", "");
        } else {
            requestConfig.params.put("departmentId", departmentId);
        }
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/user/address/update";
    }
}
