/*
 * Reads the resultStatus out of a pay result string.
 */
package com.dormenex.api.result;

import android.text.TextUtils;

/**
 * The result string the Alipay SDK hands back, e.g. resultStatus={9000};memo={};result={...}.
 */
public class PayResult {
    private String mResultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Splits on ; and keeps the text between "resultStatus={" and the last }, so the example
        // gives "9000"; with no such part, or empty input, the status stays null.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                mResultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return mResultStatus;
    }
}
