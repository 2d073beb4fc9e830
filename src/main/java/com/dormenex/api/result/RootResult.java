package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The envelope of every API answer (ResultParser.parseResult):
 * {"success": 1, "errorCode": "", "errorMsg": "", "errorToast": "", "etag": "", "result": {...}}
 * success is 1 when the call went through; errorCode, errorMsg and errorToast tell why it did not;
 * errorCode "4" means the user token is no longer valid (the app logs out). result is the JSON
 * object of the answer's data, kept as text here and parsed into mData by ResultParser.parseData;
 * etag is sent back as the "etag" parameter of later calls to the same URL.
 */
public class RootResult<T> {

	public static final String ERROR_TOKEN_DATED = "4";

	@JSONField(name = "success")
	public int mSuccess;

	@JSONField(name = "errorCode")
	public String mErrorCode;

	@JSONField(name = "errorMsg")
	public String mErrorMsg;

	@JSONField(name = "errorToast")
	public String mErrorToast;

	@JSONField(name = "etag")
	public String mETag;

	@JSONField(name = "result")
	public String mResult;

	/**
	 * Set by ApiRequest, not read from JSON.
	 */
	@JSONField(serialize = false, deserialize = false)
	public T mData;

	@JSONField(serialize = false, deserialize = false)
	public boolean mIsCache;

	/**
	 * An answer arrived and the server took the call (success 1); a refusal's errorCode tells why not.
	 */
	public static boolean isCommunicationOk(RootResult<?> result) {
		return result != null && result.mSuccess == 1;
	}

	public static boolean isBusinessOk(RootResult<?> result) {
		return result != null && result.mSuccess == 1;
	}

	public static String getErrorCode(RootResult<?> result) {
		return result == null ? null : result.mErrorCode;
	}

	public static String getErrorMessage(RootResult<?> result) {
		return result == null ? null : result.mErrorMsg;
	}

	public static boolean isTokenDated(RootResult<?> result) {
		return result != null && result.mSuccess != 1 && ERROR_TOKEN_DATED.equals(result.mErrorCode);
	}
}
