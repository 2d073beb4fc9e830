/*
 * Parses the semicolon-separated result text of an Alipay auth call into a status, a result and
 * three fields taken from the result's ampersand pairs; any field left unset stays null.
 */
package com.dormenex.api.result;

import android.text.TextUtils;

public class AuthResult {

    /**
     * The answer of the Alipay auth task, e.g.
     * resultStatus={9000};memo={};result={success=true&auth_code=..&result_code=200&alipay_open_id=..}
     */
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested first, because it also starts with "result" and would
            // otherwise overwrite result; parts such as memo match neither test and are dropped.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part);
            } else if (part.startsWith("result")) {
                result = getValue(part);
            }
        }
        // Without a result part, resultCode, authCode and alipayOpenId all stay null.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index);
            // Only the first "=" splits a pair, so a value may itself contain "="; double quotes
            // are stripped, e.g. auth_code="x1" gives x1.
            String value = pair.substring(index + 1).replace("\"", "");
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            }
        }
    }

    /**
     * The text between the braces of key={value}.
     */
    private static String getValue(String part) {
        int start = part.indexOf('{');
        int end = part.lastIndexOf('}');
        // Missing or misordered braces give an empty string, not null, e.g. "resultStatus=9000"
        // yields "".
        return start >= 0 && end > start ? part.substring(start + 1, end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
