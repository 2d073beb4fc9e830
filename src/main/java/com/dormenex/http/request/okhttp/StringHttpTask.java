/*
 * Performs one HTTP request through the inherited client and hands the decoded body text to the
 * callback without parsing it. GET appends params to the URL. POST sends params as a form, or,
 * only when params is empty, each entry of files as a multipart part. Responses are read fully,
 * gunzipped when the server says so, and decoded as UTF-8. A non-2xx status and local read errors
 * both go to callback.onFailure. The Call is kept so cancel() can abort it.
 */
package com.dormenex.http.request.okhttp;

import com.dormenex.http.HttpConfig;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringHttpTask extends ClientRequester {
    private Call call;

    @Override
    protected void performRequest() throws Exception {
        Request request;

        if (task.getConfig().method == IHttpTask.HttpMethod.METHOD_GET) {
            // GET
            baseUrl = buildUrl(baseUrl, task.getConfig().params);
            if (HttpConfig.DEBUG) {
                Logger.debug("HTTP", "url\n" + baseUrl);
            }
            Request.Builder srb = new Request.Builder()
                    .header("secure", String.valueOf(false));
            if (task.getConfig().gzipEnabled) {
                srb.header("Accept-Encoding", "gzip");
            }
            request = srb.url(baseUrl).build();
        } else {
            if (HttpConfig.DEBUG) {
                Logger.debug("HTTP", "url\n" + baseUrl);
            }
            // params take precedence. When params is non-empty, files is ignored. When both are
            // empty, an empty body is sent.
            RequestBody body = null;
            if (task.getConfig().params.size() > 0) {
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : task.getConfig().params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
                body = builder.build();

                if (HttpConfig.DEBUG) {
                    Logger.debug("HTTP", "body\n" + body.toString());
                }
            } else if (task.getConfig().files.size() > 0) {
                // No setType is called, so OkHttp's default multipart/mixed type is used rather
                // than multipart/form-data.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                for (Map.Entry<String, String> entry : task.getConfig().files.entrySet()) {
                    // The map key is the part name and the map value is both the filename and the
                    // path read from disk. No existence check is made here, so a missing file
                    // surfaces only when the body is written during execute().
                    builder.addFormDataPart(entry.getKey(), entry.getValue(),
                            RequestBody.create(null, new File(entry.getValue())));
                }
                body = builder.build();
            }

            Request.Builder srb = new Request.Builder()
                    .header("secure", String.valueOf(false));
            if (task.getConfig().gzipEnabled) {
                srb.header("Accept-Encoding", "gzip");
            }
            request = srb.url(baseUrl)
                    .post(body != null ? body : RequestBody.create(null, new byte[0]))
                    .build();
        }
        call = client.newCall(request);

        // Synchronous call. IOExceptions, including the one caused by cancel(), propagate to the
        // caller rather than reaching the callback.
        Response response = call.execute();
        // When response.isSuccessful() is false, the values of code() and message() go to onError. Otherwise, any
        // exception while reading or decoding is reported as code -1 with its stack trace.
        if (response.isSuccessful()) {
            ResponseBody rsb = response.body();
            InputStream is = null;
            ByteArrayOutputStream bais = null;
            try {
                is = rsb.byteStream();
                bais = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    bais.write(buffer, 0, count);
                }
                byte[] data = bais.toByteArray();
                // With Accept-Encoding set explicitly, OkHttp leaves gzip bodies compressed, so
                // they are decoded here by the header check.
                if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                    data = gunzip(data);
                }
                String res = new String(data, "UTF-8");

                if (HttpConfig.DEBUG) {
                    Logger.debug("HTTP", "result\n" + res);
                }

                if (null != callback) {
                    // Delivers the raw String. Unlike FileUploadTask, there is no JSON parsing, so
                    // any UTF-8 text counts as success.
                    callback.onSuccess(res);
                }
            } catch (Exception e) {
                if (null != callback) {
                    // -1 distinguishes local read or decode errors from HTTP status codes.
                    callback.onFailure(-1, Logger.getStackTraceString(e));
                }
            } finally {
                // Each stream is closed separately, and close errors are swallowed so one failure
                // does not skip the other close.
                try {
                    if (null != is) {
                        is.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (null != bais) {
                        bais.close();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (HttpConfig.DEBUG) {
                Logger.error("HTTP", "error\nerrorCode " + response.code() + "\n" + response.message());
            }
            if (null != callback) {
                callback.onFailure(response.code(), response.message());
            }
        }

    }

    @Override
    public void cancel() {
        try {
            if (null != call) {
                call.cancel();
            }
        } catch (Exception e) {
            if (HttpConfig.DEBUG_ERRORS){
                Logger.error("HTTP",Logger.getStackTraceString(e));
            }
        }
    }
}
