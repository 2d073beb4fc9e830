/*
 * Sends a report with an uncached GET to /im/report.htm on the plain host base, carrying
 * reportType and reportContent as given.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ReportRequest2 extends PlainHostRequest {
	private String reportType;
	private String reportContent;



	public ReportRequest2(String reportType, String reportContent)
	{
		this.reportContent = reportContent;
		this.reportType = reportType;
	}
	/**
	 * The no-argument constructor leaves both fields null, and createTaskInfo still puts them into
	 * params as null values.
	 */
	public ReportRequest2()
	{

	}
	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.cacheEnabled = false;
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.params.put("reportType", reportType);
		info.params.put("reportContent",reportContent);
		return info;
	}


	@Override
	public String getPath() {
		return "/im/report.htm";
	}
}
