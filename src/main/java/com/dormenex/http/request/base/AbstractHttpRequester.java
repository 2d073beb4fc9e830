/*
 * Runs an HTTP task on a shared cached thread pool in a fixed order: prepare, then in-place
 * encoding of the task's params, then setupUrl, then performRequest. Subclasses supply the three
 * abstract steps and report results through the callback field. That callback forwards to the task
 * until cancel sets the flag, after which it drops success and failure. Any exception from a step
 * becomes a failure with code -1 and the stack trace as its message.
 */
package com.dormenex.http.request.base;

import android.content.Context;
import android.text.TextUtils;

import com.dormenex.http.HttpConfig;
import com.dormenex.http.request.HttpRequester;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * 请求器实现类基类
 * 
 */
public abstract class AbstractHttpRequester implements HttpRequester {
	/**
	 * One pool is shared by all instances and created lazily in the constructor; it is volatile so
	 * other threads see the finished pool.
	 */
	protected static volatile ExecutorService executor;
	protected IHttpTask task;
	/** 是否已在线程队列中取消？ */
	protected boolean cancelled;
	/**
	 * Progress is still forwarded after cancel; only success and failure are suppressed.
	 */
	protected ResponseCallback callback = new ResponseCallback() {
		@Override
		public void onSuccess(Object rawData) {
			if (cancelled) {
				return;
			}
			deliverSuccess(rawData);
		}

		@Override
		public void onFailure(int errorCode, String message) {
			if (cancelled) {
				return;
			}
			deliverFailure(errorCode, message);
		}

		@Override
		public void onProgress(long current, long count) {
			deliverProgress(current, count);
		}
	};

	public AbstractHttpRequester() {
		if (executor == null) {
			synchronized (AbstractHttpRequester.class) {
				if (executor == null) {
					// 初始化线程池
					executor = Executors.newCachedThreadPool();
				}
			}
		}
	}

	@Override
	public final void execute(final Context context, final IHttpTask task) {
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A request cancelled before the pool starts it runs none of the steps.
				if (cancelled) {
					return;
				}
				// The task is stored only here, on the worker thread, so the deliver methods and
				// getTimeout work only once execute has reached this point.
				AbstractHttpRequester.this.task = task;
				try {
					// 执行之前
					prepare(context);
					// 对参数进行编码
					encodeParams();
					// baseUrl参数设置
					setupUrl();
					// 发送请求
					performRequest();

				} catch (Exception e) {
					if (HttpConfig.DEBUG) {
						Logger.error("HTTP", Logger.stackTrace(e));
					}
					if (null != task && null != callback) {
						callback.onFailure(-1, Logger.stackTrace(e));
					}
				}
			}
		};
		// 开始线程
		executor.execute(runnable);
	}

	protected void deliverSuccess(Object rawData) {
		task.onSuccess(rawData);
	}

	protected void deliverFailure(int errorCode, String message) {
		task.onError(errorCode, message);
	}

	protected void deliverProgress(long current, long count) {
		task.onProgress(current, count);
	}

	/**
	 * Appends the params after a '?' as key=value pairs joined by '&' and drops the trailing '&',
	 * in map order; for example, base /p with {a=1, b=2} gives /p?a=1&b=2. An empty base, or null
	 * or empty params, returns baseUrl unchanged.
	 */
	public static String buildUrl(String baseUrl, Map<String, String> params) {
		String url = baseUrl;
		if (TextUtils.isEmpty(baseUrl) == false && null != params
				&& params.size() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(baseUrl);
			builder.append("?");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.append(entry.getKey());
				builder.append("=");
				builder.append(entry.getValue());
				builder.append("&");
			}
			int i = builder.lastIndexOf("&");
			if (i >= 0) {
				builder.deleteCharAt(i);
			}
			url = builder.toString();
		}
		if (HttpConfig.DEBUG) {
			Logger.debug("HTTP", url);
		}
		return url;
	}

	/**
	 * Clamps connectTimeout to the range 1000 to 120000 ms: 500 becomes 1000, 300000 becomes
	 * 120000, and 30000 stays as it is.
	 */
	protected int getTimeout() {
		int timeout = task.getConfig().connectTimeout;
		if (timeout < 1000) {
			timeout = 1000;
		}
		if (timeout > 120000) {
			timeout = 120000;
		}
		return timeout;
	}

	protected abstract void prepare(Context context) throws Exception;

	protected abstract void setupUrl() throws Exception;

	protected abstract void performRequest() throws Exception;

	@Override
	public void cancel() {
		cancelled = true;
	}

	public interface ResponseCallback {
		void onSuccess(Object data);

		void onFailure(int errorCode, String message);

		void onProgress(long current, long count);
	}

	// 对字段值进行encode
	private static String encodeValue(String value) throws Exception {
		if (value == null) {
			return null;
		}
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Overwrites each value in the task's own map with its UTF-8 form encoding, so the caller sees
	 * the change; null values stay null.
	 */
	private void encodeParams() throws Exception {
		// 参数进行encode
		Map<String, String> params = task.getConfig().params;
		if (null != params) {
			for (String key : params.keySet()) {
				String value = encodeValue(params.get(key));
				params.put(key, value);
			}
		}
	}

	/**
	 * Decompresses in 1024-byte chunks and returns null when the input is null or decompression
	 * fails; a failure is only logged.
	 */
	protected static byte[] gunzip(byte[] data) {
		if (null == data) {
			return data;
		}
		byte[] raw = null;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		GZIPInputStream gzip = null;
		try {
			baos = null;
			bais = new ByteArrayInputStream(data);
			gzip = new GZIPInputStream(bais);
			byte[] buf = new byte[1024];
			baos = new ByteArrayOutputStream();
			int offset;
			while ((offset = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, offset);
			}
			raw = baos.toByteArray();
			baos.flush();
			baos.close();
		} catch (Exception e) {
			if (HttpConfig.DEBUG) {
				Logger.info("HTTP", "", e);
			}
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
				}
			}
		}
		return raw;
	}

}
