/*
 * Builds a GET that submits a delivery address to the add-or-update endpoint. The constructor
 * captures the consignee, contact numbers, region ids, address text and main-address flag, and
 * createTaskInfo copies them into query parameters. Caching is switched off for this request.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * ClassName AddOrUpdateAddressTask
 * Description 新增或修改收货地址
 */

public class AddOrUpdateAddressTask extends SecureHostRequest {
    // 收货地址编号
    // 收货人
    // 收货人手机
    // 收货人电话
    // 省份Id
    // 城市Id
    // 区Id
    // 地址
    // 是否主地址
    private int addrId;
    private String consignee;
    private String mobile;
    private String phone;
    private int provinceId;
    private int cityId;
    private int districtId;
    private String addressMore;
    private int isMain;

    /**
     * The ints are kept as they are and only turned into text when the config is built, so this
     * task can be built before any request is sent.
     */
    public AddOrUpdateAddressTask(int addrId, String consignee, String mobile, String phone, int provinceId, int cityId,
                                  int districtId, String addressMore, int isMain) {
        this.addrId = addrId;
        this.consignee = consignee;
        this.mobile = mobile;
        this.phone = phone;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.districtId = districtId;
        this.addressMore = addressMore;
        this.isMain = isMain;
    }


    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.cacheEnabled = false;

        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // Only a nonzero id is sent. For example, addrId 0 leaves the addrId key out entirely,
        // while 57 is sent as "57".
        if (!TextUtils.isEmpty(String.valueOf(addrId)) && 0 != addrId){
            config.params.put("addrId", String.valueOf(addrId));
        }
        // The string fields are put as given, with no empty check like the one on addrId. The
        // region ids and isMain are converted to decimal text.
        config.params.put("consignee", consignee);
        config.params.put("mobile", mobile);
        config.params.put("phone", phone);
        config.params.put("provinceId", String.valueOf(provinceId));
        config.params.put("cityId", String.valueOf(cityId));
        config.params.put("districtId", String.valueOf(districtId));
        config.params.put("addressMore", addressMore);
        config.params.put("isMain", String.valueOf(isMain));
        return config;
    }

    @Override
    public String getPath() {
        return "/address/addOrUpdateAddr.htm";
    }
}
