/*
 * Runs an identity check in three steps: fetch a token from the server, pass it to RPSDK.start,
 * then, once the SDK reports an audit outcome, ask the server for the resulting AuthenticationInfo
 * and hand it to the caller's AuthenticationCallback. The private type code, 10 or 20, is carried
 * through every call so that the token request and the later query use matching task classes. Any
 * business error or network error along the chain ends in a toast, and the callback is not
 * invoked.
 */
package com.dormenex.client.util;

import android.app.Activity;

import com.alibaba.security.rp.RPSDK;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AuthenticationToken;
import com.dormenex.api.request.VerificationCallbackTask;
import com.dormenex.api.request.VerificationTokenTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.AuthenticationInfo;
import com.dormenex.client.bean.TokenModel;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AuthenticationHelper {

    /**
     * Selects the flow: 10 pairs the AuthenticationToken task with the api AuthenticationCallback
     * query, and 20 pairs VerificationTokenTask with VerificationCallbackTask.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface TYPE_AUTHENTICATION {
        int TYPE_FIRST_AUTHENTICATION_TOKEN = 10;
        int TYPE_SECOND_AUTHENTICATION_TOKEN = 20;
    }

    /**
     * Source retention means these annotations only group the int codes and leave nothing at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VERIFY_TYPE {
        int VERIFY_TYPE_NOT_VERIFY = 0;
        int VERIFY_TYPE_VERIFY_REAL_NAME = 1;
        int VERIFY_TYPE_REAL_PERSON = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VERIFY_RESULT {
        int VERIFY_TYPE_NOT_VERITY = -1;
        int VERIFY_TYPE_REVIEW = 0;
        int VERIFY_TYPE_SUCCESS = 1;
        int VERIFY_TYPE_FAIL = 2;
        int VERIFY_TYPE_MISMATCH = 3;
    }

    /**
     * Called only when the final server query returns a business-ok result, with that result's
     * mData.
     */
    public interface AuthenticationCallback {
        void onAuthInfoLoaded(AuthenticationInfo authInfo);
    }

    /**
     * With isUpdate set, no token is requested: the given tokenModel is used directly with flow
     * 10, so it must be non-null. Otherwise tokenModel is ignored. For example, identificationType
     * 2 requests a token with flow 20, while 0 and 1 both use flow 10.
     */
    public static void startAuthentication(final BaseActivity activity, int identificationType, final boolean isUpdate, TokenModel tokenModel, final AuthenticationCallback callback) {
        if (isUpdate) {
            startFaceVerify(activity, tokenModel, TYPE_AUTHENTICATION.TYPE_FIRST_AUTHENTICATION_TOKEN, isUpdate, callback);
        } else {
            if (identificationType == 0) {
                requestFirstToken(activity, TYPE_AUTHENTICATION.TYPE_FIRST_AUTHENTICATION_TOKEN, isUpdate, callback);
            } else if (identificationType == 1) {
                requestFirstToken(activity, TYPE_AUTHENTICATION.TYPE_FIRST_AUTHENTICATION_TOKEN, isUpdate, callback);
            } else if (identificationType == 2) {
                requestSecondToken(activity, TYPE_AUTHENTICATION.TYPE_SECOND_AUTHENTICATION_TOKEN, isUpdate, callback);
            } else {
                // Any other identificationType only shows a toast, so the callback never fires.
                ToastHelper.showText("identificationType error");
            }
        }
    }

    /**
     * Pass, fail, in-audit and unmatched outcomes all run the same server query, so the callback
     * gets whatever the server records, not a pass/fail flag. AUDIT_NOT queries nothing, and a
     * type other than 10 or 20 also queries nothing.
     */
    public static void startFaceVerify(final BaseActivity activity, TokenModel tokenModel, final int type, final boolean isUpdate, final AuthenticationCallback callback) {
        RPSDK.start(tokenModel.mToken, activity, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit, String code, String message) {
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                    if (type == TYPE_AUTHENTICATION.TYPE_FIRST_AUTHENTICATION_TOKEN) {
                        queryAuthInfo(activity, tokenModel.mTicketId, type, isUpdate, callback);
                    } else if (type == TYPE_AUTHENTICATION.TYPE_SECOND_AUTHENTICATION_TOKEN) {
                        queryAuthInfoByTicket(activity, tokenModel.mTicketId, type, callback);
                    }
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL || audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {
                    if (type == TYPE_AUTHENTICATION.TYPE_FIRST_AUTHENTICATION_TOKEN) {
                        queryAuthInfo(activity, tokenModel.mTicketId, type, isUpdate, callback);
                    } else if (type == TYPE_AUTHENTICATION.TYPE_SECOND_AUTHENTICATION_TOKEN) {
                        queryAuthInfoByTicket(activity, tokenModel.mTicketId, type, callback);
                    }
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                } else {
                    // Reached for any outcome not listed above, such as an SDK exception, and it
                    // still queries by ticket id.
                    audit = RPSDK.AUDIT.AUDIT_EXCEPTION;
                    if (type == TYPE_AUTHENTICATION.TYPE_FIRST_AUTHENTICATION_TOKEN) {
                        queryAuthInfo(activity, tokenModel.mTicketId, type, isUpdate, callback);
                    } else if (type == TYPE_AUTHENTICATION.TYPE_SECOND_AUTHENTICATION_TOKEN) {
                        queryAuthInfoByTicket(activity, tokenModel.mTicketId, type, callback);
                    }
                }
            }
        });
    }

    /**
     * On a business-ok reply, result.mData becomes the TokenModel for the SDK. The type is passed
     * through unchanged, so the caller decides which query follows.
     */
    public static void requestFirstToken(final BaseActivity activity, final int type, final boolean isUpdate, final AuthenticationCallback callback) {
        AuthenticationToken task = new AuthenticationToken();
        new ApiRequest<>(task).request(new ResultCallback<TokenModel>() {
            @Override
            public void onUIResult(RootResult<TokenModel> result) {
                if (RootResult.isBusinessOk(result)) {
                    startFaceVerify(activity, result.mData, type, isUpdate, callback);
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                // The error code and message are dropped, and one generic network string is shown
                // instead.
                ToastHelper.showResIdShort(R.string.network_lost_message);
            }
        }, TokenModel.class);
    }

    /**
     * Mirrors requestFirstToken but fetches the token with VerificationTokenTask.
     */
    public static void requestSecondToken(final BaseActivity activity, final int type, final boolean isUpdate, final AuthenticationCallback callback) {
        VerificationTokenTask task = new VerificationTokenTask();
        new ApiRequest<>(task).request(new ResultCallback<TokenModel>() {
            @Override
            public void onUIResult(RootResult<TokenModel> result) {
                if (RootResult.isBusinessOk(result)) {
                    startFaceVerify(activity, result.mData, type, isUpdate, callback);
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                ToastHelper.showResIdShort(R.string.network_lost_message);
            }
        }, TokenModel.class);
    }

    /**
     * The api task is fully qualified because its simple name clashes with the nested
     * AuthenticationCallback interface. Its request is built from the ticket id and the isUpdate
     * flag.
     */
    public static void queryAuthInfo(final BaseActivity activity, String ticketId, int type, boolean isUpdate, final AuthenticationCallback callback) {
        com.dormenex.api.request.AuthenticationCallback task = com.dormenex.api.request.AuthenticationCallback.create(ticketId, isUpdate);
        new ApiRequest<>(task).request(new ResultCallback<AuthenticationInfo>() {
            @Override
            public void onUIResult(RootResult<AuthenticationInfo> result) {
                if (RootResult.isBusinessOk(result)) {
                    // A null callback is allowed, and the loaded info is then discarded.
                    if (callback != null) {
                        callback.onAuthInfoLoaded(result.mData);
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                ToastHelper.showResIdShort(R.string.network_lost_message);
            }
        }, AuthenticationInfo.class);
    }

    /**
     * Used by flow 20. Unlike queryAuthInfo, the request is built from the ticket id alone, with
     * no update flag.
     */
    public static void queryAuthInfoByTicket(final Activity activity, String ticketId, int type, final AuthenticationCallback callback) {
        VerificationCallbackTask task = new VerificationCallbackTask(ticketId);
        new ApiRequest<>(task).request(new ResultCallback<AuthenticationInfo>() {
            @Override
            public void onUIResult(RootResult<AuthenticationInfo> result) {
                if (RootResult.isBusinessOk(result)) {
                    if (callback != null) {
                        callback.onAuthInfoLoaded(result.mData);
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                ToastHelper.showResIdShort(R.string.network_lost_message);
            }
        }, AuthenticationInfo.class);
    }
}
