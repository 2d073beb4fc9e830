/*
 * Sends the task's request through the shared client, parses a successful response body as a JSON
 * object and delivers it through callback.onSuccess. GET appends params to the url. Other methods
 * post a form when params has entries; otherwise they post a multipart form of the listed files
 * plus the headers map as extra text fields, or an empty form if there is neither. Non-2xx
 * responses fail with the HTTP code and message; read, unzip or JSON errors fail with -1.
 */
package com.dormenex.http.request.okhttp;

import android.text.TextUtils;

import com.dormenex.http.HttpConfig;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 上传文件类
 * 
 * 
 */
public class UploadRequester extends ClientRequester {
	/**
	 * Every uploaded file part is labelled image/png, whatever the file contains.
	 */
	private static final MediaType PNG_MEDIA_TYPE = MediaType
			.parse("image/png");

	private Call call;

	@Override
	protected void performRequest() throws Exception {
		Request request;
		if (task.getConfig().method == IHttpTask.HttpMethod.METHOD_GET) {
			baseUrl = buildUrl(baseUrl, task.getConfig().params);
			if (HttpConfig.DEBUG) {
				Logger.info("HTTP", "url\n" + baseUrl);
			}
			Request.Builder rqBld = new Request.Builder();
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
			// params must be non-null here, and when it has entries the files map is not sent at
			// all.
			if (task.getConfig().params.size() > 0) {
				// 构建request post\put body
				FormBody.Builder fBld = new FormBody.Builder();
				for (Map.Entry<String, String> entry : task.getConfig().params
						.entrySet()) {
					// A null or empty value becomes the empty string before it is added to the
					// form.
					String value = TextUtils
							.isEmpty(entry.getValue()) ? "" : entry
							.getValue();
					fBld.add(entry.getKey(), value);
				}
				body = fBld.build();
				if (HttpConfig.DEBUG) {
					Logger.info("HTTP", "body\n" + body.toString());
				}
			} else if (task.getConfig().files.size() > 0) {

				MultipartBody.Builder bBld = new MultipartBody.Builder().setType(MultipartBody.FORM);
				for (Map.Entry<String, String> entry : task.getConfig().files
						.entrySet()) {
					// The files map key is the path and its value is not read; paths that do not
					// exist are skipped silently, the part name is the absolute path and the
					// filename is the file's name.
					File file = new File(entry.getKey());
					if (file == null || file.exists() == false) {
						continue;
					}
					// 上传请求
					bBld.addFormDataPart(file.getAbsolutePath(), file.getName(),
							RequestBody.create(
									PNG_MEDIA_TYPE, file));
				}
				// Header entries go into the multipart body as form fields rather than as HTTP
				// headers, and only in the files branch; entries with a null key are skipped.
				if (null != task.getConfig().headers
						&& task.getConfig().headers.size() > 0) {
					for (Map.Entry<String, String> entry : task.getConfig().headers.entrySet()) {
						if (entry.getKey() != null) {
							bBld.addFormDataPart(entry.getKey(), entry.getValue());
						}
					}
				}
				body = bBld.build();
			}

			Request.Builder rqBld = new Request.Builder();
			rqBld.header("secure", String.valueOf(false));
			if (task.getConfig().gzipEnabled) {
				rqBld.header("Accept-Encoding", "gzip");
			}
			if (body == null) {
				body = new FormBody.Builder().build();
			}
			request = rqBld.url(baseUrl).post(body).build();
		}

		// Stored so that cancel can abort the blocking execute.
		call = client.newCall(request);
		Response response = call.execute();
		if (response.isSuccessful()) {
			ResponseBody responseBody = response.body();
			InputStream is = null;
			ByteArrayOutputStream bos = null;
			try {
				// 读inputstream,并转像字符串，转成json
				is = responseBody.byteStream();
				bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int offset;
				while ((offset = is.read(buf)) > 0) {
					bos.write(buf, 0, offset);
				}
				byte[] res = bos.toByteArray();
				// The whole body is buffered before unzipping; if gunzip returns null, the String
				// constructor throws and the catch reports -1.
				if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
					res = gunzip(bos.toByteArray());
				}

				String result = new String(res, "UTF-8");

				// A body that is not a JSON object throws here and is reported as failure -1.
				JSONObject json = new JSONObject(result);
				if (HttpConfig.DEBUG) {
					Logger.info("HTTP", "result\n" + result);
				}

				if (null != callback) {
					callback.onSuccess(json);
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
				if (bos != null) {
					try {
						bos.close();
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
