/*
 * Bottom-anchored dialog for cancelling an order. It builds one radio button per cancellation
 * reason passed in and records the id of the reason the user picks. It checks that choice and the
 * optional text, then sends a cancel request for the signed-in user. The constructor builds the
 * views but does not show them, so callers call show() themselves. selectedReasonId links the
 * radio buttons to the submit check, and a successful reply posts an event before the dialog
 * closes.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.OrderCancelRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.O2OOrderCancelReasonResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;

public class CancelOrderDialog extends BaseDialog implements View.OnClickListener {
    private ImageView backButton;
    private EditText reasonInput;
    private RadioGroup reasonGroup;
    private TextView submitButton;
    private Activity activity;
    private String orderId;
    private LinearLayout cancelOrderLayout;
    /**
     * initView replaces this with a fresh list before populateReasons fills it. The list therefore
     * holds only the reasons from the result given to the constructor.
     */
    private ArrayList<O2OOrderCancelReasonResult.ReasonData> reasons = new ArrayList<>();
    private RadioButton reasonButton;
    /**
     * Zero means no reason has been picked yet, and submit refuses to proceed while it stays zero.
     */
    private int selectedReasonId;


    public CancelOrderDialog(Activity activity, String orderId, O2OOrderCancelReasonResult reason) {
        super(activity, R.style.ShareDialogStyle);
        initView(activity, orderId, reason);
    }

    private void initView(Activity activity, String orderId, O2OOrderCancelReasonResult reason) {
        this.activity = activity;
        this.orderId = orderId;
        setContentView(R.layout.dialog_o2o_cancel_order);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backButton = (ImageView) findViewById(R.id.mO2OCancelOrderBack);
        reasonInput = (EditText) findViewById(R.id.mO2OCancelOrderReason);
        reasonGroup = (RadioGroup) findViewById(R.id.mO2OCancelOrderReasonList);
        submitButton = (TextView) findViewById(R.id.mO2OCancelOrderButton);
        cancelOrderLayout = (LinearLayout) findViewById(R.id.mCancelOrderlay);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // This layout's clicks match no case in onClick, so they trigger no action.
        cancelOrderLayout.setOnClickListener(this);
        reasonInput.addTextChangedListener(new ReasonTextWatcher());
        reasons = new ArrayList<>();
        populateReasons(reason);
    }

    /**
     * A null result adds no buttons. Each button keeps its index in a final copy, so its listener
     * reads the matching entry's mRejectedStatusId. With three reasons, tapping the second sets
     * selectedReasonId to reasons.get(1).mRejectedStatusId. Sizes go through dpToPx so spacing
     * scales with screen density.
     */
    private void populateReasons(O2OOrderCancelReasonResult data) {
        if (data != null) {
            reasons.addAll(data.mReasonList);
            if (reasons != null && reasons.size() > 0) {
                for (int i = 0; i < reasons.size(); i++) {
                    reasonButton = new RadioButton(activity);
                    reasonButton.setButtonDrawable(R.drawable.selector_o2o_cancel_order_checkbox);
                    reasonButton.setText(reasons.get(i).mReasonRejection);
                    reasonButton.setTextColor(activity.getResources().getColor(R.color.gray_33));
                    reasonButton.setCompoundDrawablePadding(CommonUtils.dpToPx(10));
                    reasonButton.setPadding(CommonUtils.dpToPx(10), 0, 0, 0);
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(CommonUtils.dpToPx(15), 0, 0, CommonUtils.dpToPx(5));
                    reasonButton.setLayoutParams(params);
                    reasonGroup.addView(reasonButton);
                    final int position = i;
                    reasonButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedReasonId = reasons.get(position).mRejectedStatusId;
                        }

                    });

                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        this.dismiss();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mO2OCancelOrderBack:
                dismiss();
                break;
            case R.id.mO2OCancelOrderButton:
                // The checks run in order. First a reason must be chosen, then reason id 16 also
                // needs non-empty text. For other reasons the text is still sent, even when it is
                // empty.
                if (selectedReasonId == 0) {
                    ToastHelper.showResIdShort(R.string.o2o_order_cancel_reason_check);
                    return;
                } else if (16 == selectedReasonId && TextUtils.isEmpty(reasonInput.getText().toString())) {
                    ToastHelper.showResIdShort(R.string.o2o_order_cancel_reason_info);
                    return;
                } else {
                    submitCancel(orderId, selectedReasonId, reasonInput.getText().toString());
                }
                break;
        }
    }

    class ReasonTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Past 50 characters this only shows a toast, and it repeats on every further change.
            // It does not trim the text or block submission.
            if (reasonInput.getText().toString().length() > 50) {
                ToastHelper.showResIdShort(R.string.o2o_order_cancel_reason_max);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void submitCancel(String orderNo, int rejectedStatusId, String rejectedReason) {
        // With no user id, nothing is sent, no message is shown and the dialog stays open.
        if (UserSession2.getUserId() == null) return;
        OrderCancelRequest request = new OrderCancelRequest(orderNo, UserSession2.getUserId(), rejectedStatusId, rejectedReason);
        ApiRequest<EmptyResult> realRequest = new ApiRequest<EmptyResult>(request);
        realRequest.setActivity(activity);
        realRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // Success needs mSuccess equal to 1. Otherwise the server's error message is shown
                // and the dialog stays open so the user can try again.
                if (result != null && result.mSuccess == 1) {
                    onCancelSuccess();
                    CancelOrderDialog.this.dismiss();
                } else {
                    ToastHelper.showText(result.mErrorMsg);
                }

            }

            @Override
            public void onUIError(int errorCode, String message) {
                // Request errors show the supplied message and leave the dialog open.
                ToastHelper.showText(message);

            }

        }, EmptyResult.class);
    }

    private void onCancelSuccess() {
        // The event is built with no arguments, so it tells listeners only that a cancellation
        // succeeded.
        EventBus.post(new EmptyResult());
        dismiss();
    }

}
