/*
 * Defines the contract of an HTTP task: a mutable RequestConfig that describes the request, plus
 * progress, error and success notifications. Request code reads method, params, files and the
 * flags from the config returned by getConfig().
 */
package com.dormenex.http.task;

import java.util.Map;
import java.util.TreeMap;

/**
 * Http task client performer
 */
public interface IHttpTask {

    /**
     * The request config
     */
    RequestConfig getConfig();

    void onProgress(long progress, long total);

    void onError(int errorCode, String msg);

    void onSuccess(Object result);

    enum HttpMethod {
        METHOD_GET, METHOD_POST
    }

    class RequestConfig {
        public HttpMethod method = HttpMethod.METHOD_GET;
        /**
         * A TreeMap keeps keys sorted, so query strings and form fields come out in alphabetical
         * key order. Adding a duplicate key replaces the earlier value.
         */
        public Map<String, String> params = new TreeMap<>();
        /**
         * Each key maps to a value. How the pair is used, path or part name, depends on the
         * request class that reads it.
         */
        public Map<String, String> files = new TreeMap<>();
        public Map<String, String> headers = new TreeMap<>();

        public String url;

        public String tag;
        public int connectTimeout;
        public int readTimeout;

        public boolean retryEnabled = true;
        public boolean cacheEnabled = true;
        /**
         * When true, requests add Accept-Encoding: gzip, and the response is then gunzipped by
         * hand.
         */
        public boolean gzipEnabled = true;
        public boolean logEnabled = true;
    }
}
