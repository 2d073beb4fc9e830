/*
 * Shows a non-cancelable dialog that fetches a picture verification code for a phone number, lets
 * the user type it, and validates it with the server. The builder inflates the layout up front;
 * show() attaches it once and calls setMode(1), which wires the buttons and immediately requests a
 * picture, so setPhone and setToken must be called before show. A wrong code shows the server's
 * error and loads a new picture; a correct one closes the dialog and calls OnVerifiedListener.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.GraphCodeRequest;
import com.dormenex.api.request.GraphValidateRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.ImgCode;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.dialog.BaseDialog;
import com.dormenex.log.Logger;
import com.elderio.ui.R;

public class PhoneCodeDialog extends BaseDialog {

    public PhoneCodeDialog(Activity context, int theme) {
        super(context, theme);
    }

    /**
     * <p> 手机图像验证码对话框</p>
     */
    public static class PhoneCodeDialogBuilder implements View.OnClickListener {

        private PhoneCodeDialog dialog;
        private Activity activity;
        private View contentView;


        //各个组件
        private EditText codeInput;
        private ImageView codeImage;
        /**
         * Only mode 1 wires any views; other values just store the number and leave codeInput and
         * codeImage null.
         */
        int mode;
        /**
         * phone and token are sent with both the picture request and the validation request.
         */
        private String phone;
        private String token;
        private LinearLayout pictureCodeLayout;
        private OnVerifiedListener verifiedCallback;

        public PhoneCodeDialogBuilder(Activity activity) {
            this.activity = activity;
            initDialog();
        }

        private void initDialog() {
            dialog = new PhoneCodeDialog(activity, R.style.mystyle);
            // Back press cannot close it; only the dismiss icon or a verified code does.
            dialog.setCancelable(false);
            contentView = LinearLayout.inflate(activity, R.layout.common_check_phone_code_dialog_layout, null);
        }

        // 提供给外部控制显示那一种模式
        public PhoneCodeDialogBuilder setMode(int mode) {
            this.mode = mode;
            if (this.mode == 1) {
                //显示图片验证码
                pictureCodeLayout = (LinearLayout) contentView.findViewById(R.id.picture_check_code_layout);
                pictureCodeLayout.setBackgroundResource(R.color.B2);
                codeInput = (EditText) pictureCodeLayout.findViewById(R.id.pictrue_checkcode_content);
                codeImage = (ImageView) pictureCodeLayout.findViewById(R.id.img_picture_code);

                // The performClick below goes through onClick and so sends the first picture
                // request.
                pictureCodeLayout.findViewById(R.id.tv_tip_other_picture).setOnClickListener(this);
                codeImage.setOnClickListener(this);
                contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
                contentView.findViewById(R.id.iv_dialog_dismiss).setOnClickListener(this);

                //首次打开图片验证码
                codeImage.performClick();
            }
            return this;
        }

        public String getInputCode() {
            return codeInput.getText().toString();
        }

        public PhoneCodeDialog show() {
            // Content is attached only the first time, but setMode(1) runs on each call, rebinding
            // listeners and requesting a new picture.
            if (contentView.getParent() == null) {
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            setMode(1);
            return dialog;
        }

        public void setPhone(String phone) {this.phone = phone;}

        public void setToken(String token) {this.token = token;}

        public void setVerifiedCallback(OnVerifiedListener verifiedCallback) {
            this.verifiedCallback = verifiedCallback;
        }

        /**
         * Decodes base64 text with default flags into a bitmap; an exception is logged and null
         * returned, and BitmapFactory also yields null for bytes it cannot decode.
         */
        public static Bitmap decodeImage(String imgString) {
            Bitmap bitmap = null;
            try {
                byte[] bitmapArray = android.util.Base64.decode(imgString, 0);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            } catch (Exception e) {
                Logger.logException(e);
            }
            return bitmap;
        }

        public void requestImageCode() {
            // Without a phone of valid length it shows a hint toast and sends nothing.
            if (!isPhoneValid()) {
                return;
            }
            GraphCodeRequest codeRequest = new GraphCodeRequest(phone, token);
            ApiRequest<ImgCode> req = new ApiRequest<>(codeRequest);
            // setActivity only receives a BaseActivity; other activities send the request without
            // one.
            if (activity instanceof BaseActivity) {
                req.setActivity((BaseActivity) activity);
            }
            req.request(new ResultCallback<ImgCode>() {
                @Override
                public void onUIResult(RootResult<ImgCode> result) {
                    if (RootResult.isCommunicationOk(result)) {
                        // A reply that is communication-ok but not business-ok changes nothing and
                        // shows no message.
                        if (RootResult.isBusinessOk(result)) {
                            // An empty image string leaves the previous picture in place.
                            if (CommonUtils.isNotEmpty(result.mData.mImgCode)) {
                                Bitmap bmp = PhoneCodeDialogBuilder.decodeImage(result.mData.mImgCode);
                                codeImage.setImageBitmap(bmp);
                            }
                            Logger.logTagged("obtain success", "obtain success");
                        }
                    } else {
                        ToastHelper.showText(RootResult.getErrorMessage(result));
                    }
                }

                // Transport errors are ignored here, so the old picture stays.
                @Override
                public void onUIError(int i, String s) {

                }
            }, ImgCode.class);
        }

        public void submitCode() {
            if (!isInputValid()) {
                return;
            }
            // The loading indicator is hidden in both callbacks below.
            LoadingDialogManager.showLoading(activity);
            // Sends the phone, token and typed code together.
            GraphValidateRequest graphValidateRequest = new GraphValidateRequest(phone, token, getInputCode());
            ApiRequest<EmptyResult> emptyResultApiRequest = new ApiRequest<>(graphValidateRequest);
            if (activity instanceof BaseActivity) {
                emptyResultApiRequest.setActivity((BaseActivity) activity);
            }
            emptyResultApiRequest.request(new ResultCallback<EmptyResult>() {
                @Override
                public void onUIResult(RootResult<EmptyResult> result) {
                    LoadingDialogManager.dismissLoading();
                    // Success is judged by isCommunicationOk alone here, without the business
                    // check used for the picture.
                    if (RootResult.isCommunicationOk(result)) {
                        dismissDialog();
                        if (CommonUtils.isNotEmpty(verifiedCallback)) {
                            verifiedCallback.onVerified();
                        }
                    } else {
                        ToastHelper.showText(RootResult.getErrorMessage(result));
                        //验证码重新获取
                        requestImageCode();
                    }
                }

                @Override
                public void onUIError(int i, String s) {
                    LoadingDialogManager.dismissLoading();
                }
            }, EmptyResult.class);
        }


        /**
         * isPhoneValid checks only the phone length; isInputValid repeats that check and also
         * requires a non-empty code, each showing its own toast on failure.
         */
        protected boolean isPhoneValid() {
            if (!CommonUtils.isValidPhoneLength(phone)) {
                ToastHelper.showResIdShort(R.string.register_hind_tishi);
                return false;
            }
            return true;
        }

        protected boolean isInputValid() {
            if (!CommonUtils.isValidPhoneLength(phone)) {
                ToastHelper.showResIdShort(R.string.register_hind_tishi);
                return false;
            }
            if (TextUtils.isEmpty(getInputCode())) {
                ToastHelper.showResIdShort(R.string.prompt_input_code);
                return false;
            }
            return true;
        }

        /***
         * 设置dialog显示内容
         * @param resId title contents
         */
        public PhoneCodeDialogBuilder setTitle(int resId) {
            ((TextView) contentView.findViewById(R.id.tv_title)).setText(activity.getText(resId));
            ((TextView) contentView.findViewById(R.id.tv_title)).getPaint().setFakeBoldText(true);
            return this;
        }

        /***
         * 设置dialog显示内容 决策按钮
         * @param resId commit button contents
         */
        public PhoneCodeDialogBuilder setConfirmText(int resId) {
            ((Button) contentView.findViewById(R.id.btn_confirm)).setText(activity.getText(resId));
            return this;
        }

        /**
         * dialog is set to null after dismissing, so repeat calls do nothing.
         */
        public void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void onClick(View v) {
            // The image and the refresh hint share one case, so tapping either loads a new
            // picture.
            switch (v.getId()) {
                case R.id.img_picture_code:
                case R.id.tv_tip_other_picture:
                    requestImageCode();
                    break;
                case R.id.btn_confirm:
                    submitCode();
                    break;
                case R.id.iv_dialog_dismiss:
                    dismissDialog();
                    break;
            }

        }

        /**
         * Package-private, so only code in this package can implement it; it is called after the
         * server accepts the code.
         */
        interface OnVerifiedListener {
            public void onVerified();
        }

    }

}
