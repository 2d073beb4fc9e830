/*
 * Sends the task's request through the shared client and streams a successful response body into
 * the file whose path is the task config's tag, replacing any existing file there. GET puts the
 * params in the query string; any other method posts a form, a multipart body or an empty form.
 * Progress is reported for each chunk, and then the File is delivered as the success result.
 * Non-2xx responses fail with the HTTP code and message, and read or write errors fail with -1.
 */
package com.dormenex.http.request.okhttp;

import com.dormenex.http.HttpConfig;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件
 * 
 * 
 */
public class DownloadRequester extends ClientRequester {
	/**
	 * Kept so that cancel can abort the blocking execute from another thread.
	 */
	private Call call;

	@Override
	protected void performRequest() throws Exception {
		Request.Builder rqBld;
		Request request;
		if (task.getConfig().method == IHttpTask.HttpMethod.METHOD_GET) {
			baseUrl = buildUrl(baseUrl, task.getConfig().params);
			if (HttpConfig.DEBUG) {
				Logger.info("HTTP", "url\n" + baseUrl);
			}
			rqBld = new Request.Builder();
			rqBld.header("secure", String.valueOf(false));
			if (task.getConfig().gzipEnabled) {
				rqBld.header("Accept-Encoding", "gzip");
			}
			request = rqBld.url(baseUrl).build();
		} else {
			if (HttpConfig.DEBUG) {
				Logger.info("HTTP", "url\n" + baseUrl);
			}
			RequestBody body = null;
			// params must be non-null for non-GET requests. When it is non-empty, fileParams is
			// ignored. When both are empty, an empty form body is sent.
			if (task.getConfig().params.size() > 0) {
				// 构建request post\put body
				FormBody.Builder fBld = new FormBody.Builder();
				for (Map.Entry<String, String> entry : task.getConfig().params
						.entrySet()) {
					fBld.add(entry.getKey(), entry.getValue());
				}
				body = fBld.build();
				if (HttpConfig.DEBUG) {
					Logger.info("HTTP", "body\n" + body.toString());
				}
			} else if (task.getConfig().files.size() > 0) {
				MultipartBody.Builder bBld = new MultipartBody.Builder();
				for (Map.Entry<String, String> entry : task.getConfig().files
						.entrySet()) {
					bBld.addFormDataPart(entry.getKey(), entry.getValue(),
							RequestBody.create(null, new File(entry.getValue())));
				}
				body = bBld.build();
			}
			rqBld = new Request.Builder();
			rqBld.header("secure", String.valueOf(false));
			if (task.getConfig().gzipEnabled) {
				rqBld.header("Accept-Encoding", "gzip");
			}
			// OkHttp's post needs a body, so an empty form is sent when neither map has entries.
			if (body == null) {
				body = new FormBody.Builder().build();
			}
			request = rqBld.url(baseUrl).post(body).build();
		}

		call = client.newCall(request);
		Response response = call.execute();
		if (response.isSuccessful()) {
			ResponseBody responseBody = response.body();
			InputStream is = null;
			FileOutputStream os = null;
			try {
				// 读inputstream,并存入文件
				long allbytelength = 0L;
				int bytelength = 0;
				File file = new File(task.getConfig().tag);
				if (file.exists()) {
					file.delete();
				}
				// getParentFile returns null for a bare file name, so the tag must include a
				// directory.
				file.getParentFile().mkdirs();
				file.createNewFile();
				// 输入流
				is = responseBody.byteStream();
				// The stream is unzipped only when the response declares Content-Encoding gzip.
				if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
					is = new GZIPInputStream(is);
				}
				// This is -1 when the length is unknown, and it is passed to onProgress unchanged.
				long contentLength = responseBody.contentLength();
				// 输出流
				os = new FileOutputStream(file);
				byte[] bytes = new byte[256 * 1024];
				// Each read fills at most 256 KB; for example, a 600 KB body read in full chunks
				// reports 262144, 524288 and then 614400 against the content length.
				while ((bytelength = is.read(bytes)) > 0) {
					os.write(bytes, 0, bytelength);
					allbytelength += bytelength;
					if (null != callback) {
						callback.onProgress(allbytelength, contentLength);
					}
				}
				os.flush();
				if (HttpConfig.DEBUG) {
					Logger.info("HTTP", "result\ndownload success");
				}

				if (null != callback) {
					callback.onSuccess(file);
				}
			} catch (Exception e) {
				if (null != callback) {
					callback.onFailure(-1, Logger.stackTrace(e));
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						// Oops
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
						// Oops
					}
				}
			}
		} else {
			if (HttpConfig.DEBUG) {
				Logger.error("HTTP", "error\nerrorCode "
						+ response.code() + "\n" + response.message());
			}
			if (null != callback) {
				callback.onFailure(response.code(), response.message());
			}
		}

	}

	@Override
	public void cancel() {
		try {
			if (call != null) {
				call.cancel();
			}
		} catch (Exception e) {
			if (HttpConfig.DEBUG_ERRORS) {
				Logger.error("HTTP", Logger.stackTrace(e));
			}
		}
	}

}
