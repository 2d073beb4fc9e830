/*
 * Builds a POST that updates a saved invoice's type, title and tax identification number.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 编辑发票
 */
public class InvoiceEditRequest extends BaseHostRequest {

    /*发票id*/
    private String invoiceId;
    /*发票类型*/
    private String invoiceType;
    /*发票标题*/
    private String title;
    /*纳税识别号*/
    private String identifyNo;

    public InvoiceEditRequest(String invoiceId, String invoiceType, String title, String identifyNo) {
        this.invoiceId = invoiceId;
        this.invoiceType = invoiceType;
        this.title = title;
        this.identifyNo = identifyNo;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
        // All four values are sent as given under the server's keys, and the invoice id goes as
        // "id". Null values are not filtered here, and caching stays at the RequestConfig default.
        requestConfig.params.put("id" , invoiceId);
        requestConfig.params.put("invoiceType" , invoiceType);
        requestConfig.params.put("title" , title);
        requestConfig.params.put("identifyNo" , identifyNo);
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/order/invoiceEdit";
    }
}
