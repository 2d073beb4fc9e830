/*
 * Lets the user edit a nickname and send it to the server. onCreate reads the current nickname
 * from the launching intent's "nickname_flag" extra. initViews then sets up the title bar and a
 * text watcher that enables the right-hand complete action only while the field holds text.
 * Tapping complete runs modificationUserInfoRequest, which validates through inputIsValidate,
 * shows a loading dialog and posts an UpdateUserInfoRequest. On success the nickname is saved to
 * UserSession2, returned to the caller through setResult, and the activity finishes; on failure
 * the dialog closes and the page stays open.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.UpdateUserInfoRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.SimpleTextWatcher;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CommonEditText;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

public class ModificationNickNameActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private CommonTitle commonTitle;
    private CommonEditText nicknameEdit;
    private String currentNickname, newNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_modification_nickname);
        Intent intent = getIntent();
        if (CommonUtils.isNotEmpty(intent) && CommonUtils.isNotEmpty(intent.getExtras())) {
            currentNickname = intent.getExtras().getString("nickname_flag");
        }
        initViews();
    }

    @Override
    protected String getPageName() {
        return "Nickname_change";
    }

    private void initViews() {
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        // The right action starts disabled; from then on the text watcher below switches it on and
        // off to match whether the field is empty.
        commonTitle.setLeftAndRightActions(
                R.string.modification_nickname, R.drawable.icon_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, getString(R.string.character_complete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modificationUserInfoRequest();
                    }
                }).setRightEnabled(false);
        nicknameEdit = (CommonEditText) findViewById(R.id.edt_nikeName);
        nicknameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (CommonUtils.isNotEmpty(nicknameEdit.getText().toString())) {
                    commonTitle.setRightEnabled(true);
                } else {
                    commonTitle.setRightEnabled(false);
                }
            }
        });
        // Must run after nicknameEdit is looked up, because it writes into that field.
        RefreshView();
    }
    /**
     * Puts the passed-in nickname into the field for editing, or shows a hint when none was
     * supplied.
     */
    public void RefreshView() {
        if (CommonUtils.isNotEmpty(currentNickname)) {
            nicknameEdit.setText(currentNickname);
        } else {
            nicknameEdit.setHint(getString(R.string.input_user_nikename));
        }
    }

    /**
     * Hands newNickname back to the calling activity under extra key "4" with RESULT_OK.
     * newNickname is only filled by inputIsValidate, so this must run after validation.
     */
    public void setResult() {
        Intent data = new Intent();
        data.putExtra("4", newNickname);
        this.setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Waits 500 ms after the window gains focus, then moves the cursor to the end of the
            // text and asks for the soft keyboard. This repeats every time focus comes back.
            nicknameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nicknameEdit.setSelection(nicknameEdit.getText().toString().length());

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(nicknameEdit, 0);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Copies the field into newNickname before checking, so the request sends exactly the text
     * that was validated. A 21-character name fails the length check before isValidNickname is
     * called; both failures show the same toast.
     */
    public boolean inputIsValidate() {
        newNickname = nicknameEdit.getText().toString();
        if (newNickname.length() > 20) {
            ToastHelper.showText(getString(R.string.nikename_not_legal));
            return false;
        }
        if (!CommonUtils.isValidNickname(newNickname)) {
            ToastHelper.showText(getString(R.string.nikename_not_legal));
            return false;
        }
        return true;
    }

    public void modificationUserInfoRequest() {
        if (!inputIsValidate()) {
            return;
        }
        showLoadingDialog();
        // Only the nickname is set; the other two arguments are passed as empty strings.
        UpdateUserInfoRequest request = new UpdateUserInfoRequest(newNickname, "", "");
        // Registers the request with CallbackRegistry under this activity's hashCode before
        // sending it.
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                if (RootResult.isCommunicationOk(rootResult)) {
                    // Saves the accepted nickname locally before returning it to the caller and
                    // closing.
                    UserSession2.saveNickname(newNickname);
                    dismissLoadingDialog();
                    setResult();
                    finish();
                } else {
                    dismissLoadingDialog();
                    ToastHelper.showText(RootResult.getErrorMessage(rootResult));
                }
            }

            @Override
            public void onUIError(int status, String message) {
                // Transport errors only close the dialog; no message is shown and the page stays
                // open.
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }
}
