/*
 * Sends one HTTP request through the shared httpClient, which prepare() builds, and reports the
 * outcome through the inherited callback. A GET puts params into the URL. A POST sends params as a
 * form, or, when params is empty, the existing files as a multipart upload. A successful response
 * body is read fully, un-gzipped if needed, decoded as UTF-8 and parsed into a JSONObject. Any
 * failure along that path, or a non-2xx status, goes to callback.onFailure instead of onSuccess.
 * cancel() aborts the call stored by the most recent performRequest().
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class FileUploadTask extends BaseOkHttpTask {

    /**
     * Every uploaded file part is labelled image/png, whatever the file holds.
     */
    private static final MediaType imageType = MediaType.parse("image/png");

    /**
     * Kept so cancel(), usually called from another thread, can abort the request that execute()
     * is blocking on.
     */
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
            RequestBody body = null;
            // params take precedence. When params is non-empty, no files are sent. When both are
            // empty, an empty body is sent.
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
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                for (Map.Entry<String, String> entry : task.getConfig().files.entrySet()) {
                    File file = new File(entry.getKey());
                    if (null != file && file.exists()) {
                        // The part's form name is the file's absolute path and its filename is the
                        // bare name; the map value is not used.
                        builder.addFormDataPart(file.getAbsolutePath(), file.getName(), RequestBody.create(imageType, file));
                    }
                }
                // If no listed file exists, the builder has no parts and OkHttp's build() throws
                // IllegalStateException, which leaves performRequest.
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
        call = httpClient.newCall(request);

        // Blocks the calling thread. Network errors, including the IOException raised after
        // cancel(), are not caught here and propagate out of performRequest.
        Response response = call.execute();
        // When response.isSuccessful() is false, the values of code() and message() go to onError. Otherwise, read,
        // decode and parse failures are reported as -1 with the stack trace.
        if (response.isSuccessful()) {
            ResponseBody rsb = response.body();
            InputStream is = null;
            ByteArrayOutputStream bais = null;
            try {
                is = rsb.byteStream();
                bais = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop. The 4096-byte buffer only
                // sets the chunk size.
                while ((count = is.read(buffer)) > 0) {
                    bais.write(buffer, 0, count);
                }
                byte[] data = bais.toByteArray();
                // Because the request sets Accept-Encoding itself, OkHttp does not decompress
                // transparently, so a gzip body is decoded here.
                if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                    data = gunzip(data);
                }
                String res = new String(data, "UTF-8");
                // Throws JSONException when the body is not a JSON object, such as an array or
                // plain text. The catch below reports that as -1.
                JSONObject result = new JSONObject(res);

                if (HttpConfig.DEBUG) {
                    Logger.debug("HTTP", "result\n" + res);
                }

                if (null != callback) {
                    callback.onSuccess(result);
                }
            } catch (Exception e) {
                if (null != callback) {
                    // -1 marks a local failure, as distinct from an HTTP status code such as 404.
                    callback.onFailure(-1, Logger.getStackTraceString(e));
                }
            } finally {
                // Close failures are ignored, so they cannot replace a result that was already
                // delivered.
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
