/*
 * Runs the real-name verification flow in a dialog fragment that switches between three panels: an
 * intro panel with the start button, a second-step description panel, and a result panel. Callers
 * open it through RealNameVerifyDialogBuilder or the static show, which pass the verify type as a
 * fragment argument. After the views are bound, initState reads that argument back and picks the
 * panel. Tapping start asks for camera permission, runs AuthenticationHelper and posts the loaded
 * AuthenticationInfo on EventBus; the dialog's own observer, registered in onCreate and removed in
 * onDestroy, receives it and fills the result panel. Closing by back key, title back or return
 * button reports the last status, or a plain dismissal, to the VerifyCallback.
 */
package com.dormenex.client.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.bean.AuthenticationInfo;
import com.dormenex.client.bean.TokenModel;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.util.AuthenticationHelper;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.lang.ref.WeakReference;

/**
 * 实名认证 第一步：告知如何实名认证  onCreate（动画、初始化View、initState(title)、showFirstVerifyView）
 * 第二步：展示实名认证结果 showSecondVerifyView
 */
public class RealNameVerifyDialog extends DialogFragment implements View.OnClickListener {
    public static final int VERIFY_TYPE_FIRST = 0;   // 第一次实名认证
    public static final int VERIFY_TYPE_REVERIFY = 1;   // 重新实名认证
    public static final int VERIFY_TYPE_FOR_PERSON = 2;   // 实人认证
    /**
     * Set from the VERIFY_TYPE argument in initState; it is also passed to AuthenticationHelper
     * and chooses the second-step description text.
     */
    private int verifyType;//认证类型

    private View rootView;

    private View titleBackView;
    private TextView titleText;


    private VerifyCallback callback;
    /**
     * Copy of the last non-null AuthenticationInfo.mStatus; it starts at 0 and keeps its old value
     * when updateVerifyResult receives null.
     */
    private int status; //认证的状态
    /**
     * Last value handed to updateVerifyResult, possibly null; when non-null, closing reports
     * onStatus instead of onDismissed, and it supplies the token model for a retry.
     */
    private AuthenticationInfo authInfo;//认证信息

    // 首次认证 按钮
    private View startVerifyButton;


    // 首次访问（认证按钮）***********************************************************************************
    private View firstVerifyView;//首次认证综合页面
    private View openCameraView;



    // 验证结果页（认证结果） *********************************************************************************
    private View resultView; //认证结果综合页面
    private TextView returnButton;
    private ImageView stateIcon;// 认证状态图标 成功 失败 ……
    private TextView stateTitle;
    private TextView stateDesc;
    /**
     * Observer for AuthenticationInfo events; the dialog's own post after authentication reaches
     * the result panel through it.
     */
    private TypedObserver<AuthenticationInfo> authObserver = new TypedObserver<AuthenticationInfo>() {
        @Override
        public void notify(AuthenticationInfo authenticationInfo) {
            handleAuthInfo(authenticationInfo);
        }

        // Declares AuthenticationInfo as the event type this observer handles.
        @Override
        public Class<AuthenticationInfo> getType() {
            return AuthenticationInfo.class;
        }

        /**
         * 当获取到实名信息时候，开始展示实名信息
         */
        public void handleAuthInfo(AuthenticationInfo info) {
            updateVerifyResult(info);
        }
    };


    // 第二步 验证结果页 不同状态不同细节（Finish）认证成功 、（back）认证失败。******************************************
    private View secondVerifyView;//第二步综合页面
    private TextView verifyDescText;//    第二步   认证描述

    /**
     * The verify type travels as a fragment argument under VERIFY_TYPE, which initState reads
     * back; arguments are restored when the framework recreates the fragment.
     */
    public static RealNameVerifyDialog newInstance(int verifyType) {
        RealNameVerifyDialog dialog = new RealNameVerifyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("VERIFY_TYPE", verifyType);
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * 关键 加载动画的设置等
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than later.
        setStyle(STYLE_NORMAL, R.style.RealNameVerifyDialogAnimation);

        // Paired with the unregister in onDestroy.
        EventBus.register(authObserver);
    }

    //用于创建Fragment所关联的View视图。它返回了一个View，这个View是就是Fragment的根布局。
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        rootView = inflater.inflate(R.layout.dialog_real_name_verify, container, false);
        return rootView;
    }

    /**
     * onViewCreated() 在 onCreateView() 执行完后立刻执行，创建完 Fragment 的布局后，做一些相关的设置。
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before initState, since initState toggles panel visibility and may
        // overwrite the title text.
        initViews();

        initState();
    }

    /**
     * Binds the view references and makes this fragment the click handler for the title back,
     * start, return and camera views; the return button's label is later rewritten by
     * updateVerifyResult.
     */
    private void initViews() {
        //返回
        titleBackView = rootView.findViewById(R.id.title_back);
        titleBackView.setOnClickListener(this);
        titleBackView.setVisibility(View.VISIBLE);

        titleText = rootView.findViewById(R.id.title_text);
        titleText.setText(StringUtils.getString(R.string.real_name_verify_title));


        //底部按钮 点击、刷新
        startVerifyButton = rootView.findViewById(R.id.mStartVerify);//首次认证的按钮
        startVerifyButton.setOnClickListener(this);
        returnButton = rootView.findViewById(R.id.mReturn);             //返回按钮
        returnButton.setOnClickListener(this);



        stateIcon = rootView.findViewById(R.id.mIcState);
        stateTitle = rootView.findViewById(R.id.mTitleState);
        stateDesc = rootView.findViewById(R.id.mDescState);


        //第一步 首次认证综合页面
        firstVerifyView = rootView.findViewById(R.id.mRealNameFirstVerifyView);

        //First 认证结果页
        resultView = rootView.findViewById(R.id.mRealNameVerifyResultView);

        // 首次访问  去认证（调用摄像头使用）*****************************************************************
        openCameraView = rootView.findViewById(R.id.mOpenCamera);
        openCameraView.setOnClickListener(this);


        //第二步 验证结果页
        secondVerifyView = rootView.findViewById(R.id.mRealNameSecondVerifyView);//完成认证显示

        // Found within the second panel, whose text showSecondVerifyView sets according to the
        // verify type.
        verifyDescText = secondVerifyView.findViewById(R.id.mRealPersonVerifyDesc2);
    }

    /**
     * 每次回来都要初始化
     */
    private void initState() {
        // A null bundle leaves verifyType at its field default of 0, which equals
        // VERIFY_TYPE_FIRST; a bundle without the key also yields VERIFY_TYPE_FIRST.
        Bundle bundle = getArguments();
        if (bundle != null) {
            verifyType = bundle.getInt("VERIFY_TYPE", VERIFY_TYPE_FIRST);
        }

        // Type 2 gets its own title and then shares the second panel with type 1; any other value
        // changes no visibility and leaves the layout's defaults.
        if (verifyType == VERIFY_TYPE_FIRST) {
            showFirstVerifyView();
        } else if (verifyType == VERIFY_TYPE_REVERIFY) {
            showSecondVerifyView();
        } else if (verifyType == VERIFY_TYPE_FOR_PERSON) {
            titleText.setText(StringUtils.getString(R.string.real_name_verify_second_verify_title));
            showSecondVerifyView();
        }
    }

    public boolean isReverifyType() {//判断是否是实名认证类型
        return verifyType == VERIFY_TYPE_REVERIFY;
    }

    public boolean isPersonVerifyType() {//判断是否是实人认证类型
        return verifyType == VERIFY_TYPE_FOR_PERSON;
    }

    private void showSecondVerifyView() {
        firstVerifyView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        secondVerifyView.setVisibility(View.VISIBLE);

        int descRes;
        // Only VERIFY_TYPE_FOR_PERSON gets the person text; for example, type 1 makes
        // isReverifyType true and falls to real_name_verify_desc2, while type 2 passes both tests
        // and gets real_person_verify_desc2.
        if (!isReverifyType() && isPersonVerifyType()) {
            descRes = R.string.real_person_verify_desc2;
        } else {
            descRes = R.string.real_name_verify_desc2;
        }
        verifyDescText.setText(StringUtils.getString(descRes));
    }

    // 首次访问（认证按钮）***********************************************************************************
    public void showFirstVerifyView() {
        // Shows only the intro panel and hides the result and second panels.
        firstVerifyView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        secondVerifyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The camera view and the start button share one path; the return and title back views
        // share the closing path, except that return may first start a retry.
        switch (id) {
            case R.id.mOpenCamera://认证
            case R.id.mStartVerify:
                // Authentication starts only after camera permission is granted; only the granted
                // case is handled here.
                PermissionRequest.requestCameraPermission(getActivity(), new PermissionRequest.PermissionCallbacks.GrantedCallback() {
                    // The hosting activity has to be a BaseActivity or the cast throws
                    // ClassCastException; canRetryVerify and getTokenModel supply the previous
                    // result's token data, with getTokenModel returning null before any result has
                    // arrived.
                    @Override
                    public void onGranted() {
                        //开始认证
                        AuthenticationHelper.startAuthentication((BaseActivity) getActivity(), verifyType,
                                canRetryVerify(), getTokenModel(), new AuthenticationHelper.AuthenticationCallback() {
                                    @Override
                                    public void onAuthInfoLoaded(AuthenticationInfo authInfo) {
                                        // A null result is dropped and the panel stays as it was;
                                        // a non-null one goes out on EventBus and returns through
                                        // authObserver to updateVerifyResult.
                                        if (authInfo != null) {
                                            //展示认证结果页
                                            EventBus.post(authInfo);
                                        }
                                    }
                                });
                    }
                });
                break;
            case R.id.mReturn:
            case R.id.title_back:
                // When the last result has status -1 with a non-empty token and ticket id, return
                // restarts authentication by clicking the camera view and keeps the dialog open;
                // title back always closes.
                if ((id == R.id.mReturn) && canRetryVerify()) {
                    openCameraView.performClick();
                    return;
                }
                // The dialog is dismissed before reporting; onStatus gets the raw mStatus when a
                // result has arrived, otherwise onDismissed fires.
                dismiss();
                if (callback != null && authInfo != null) {
                    callback.onStatus(authInfo.mStatus);
                } else if (callback != null) {
                    callback.onDismissed();
                }
                break;
        }
    }   //点击事件

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register in onCreate, so the observer is removed once the fragment is
        // destroyed.
        EventBus.unregister(authObserver);
    }

    /**
     * Switches to the result panel even for null input, then picks icon, title, description and
     * button text from the status. The defaults are the failure set with the back label, and
     * status 2 keeps them unchanged.
     */
    public void updateVerifyResult(AuthenticationInfo authInfo) {
        // Stored before the null check, so a null result clears authInfo, and closing then reports
        // onDismissed.
        this.authInfo = authInfo;
        firstVerifyView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        secondVerifyView.setVisibility(View.GONE);

        if (authInfo == null) {
            return;
        }
        status = authInfo.mStatus;
        int iconRes = R.drawable.ic_verify_fail;
        int title_tv = R.string.real_name_verify_fail;
        int desc_tv = R.string.real_name_verify_fail_tip;
        int button_tv = 0;
        // 1 is success with a finish button, 0 is under review, -1 with a token keeps the failure
        // icon and title but shows a mismatch tip and button, and -1 without a token is not
        // verified. For example, status -1 with a non-empty mToken gives ic_verify_fail,
        // real_name_verify_fail, the mismatch tip and the mismatch button text.
        if (status == 1) {
            iconRes = R.drawable.ic_verify_success;
            title_tv = R.string.real_name_verify_success;
            desc_tv = R.string.real_name_verify_success_tip;
            button_tv = R.string.real_name_verify_finish;
        } else if (status == 0) {
            iconRes = R.drawable.ic_vertify_review;
            title_tv = R.string.real_name_verify_review;
            desc_tv = R.string.real_name_verify_review_tip;
        } else if (status == 2) {
            //认证失败
        } else if ((status == -1) && !TextUtils.isEmpty(authInfo.mToken)) {
            desc_tv = R.string.dialog_real_name_verify_verify_mismatch_tip;
            button_tv = R.string.dialog_real_name_verify_verify_mismatch_btn;
        } else if (status == -1) {
            //未作实名认证
            title_tv = R.string.dialog_real_name_verify_not_verify;
            desc_tv = R.string.dialog_real_name_verify_not_verify_tip;
        } else {
            // Any other status shows a toast and returns; the result panel stays visible with its
            // icon and texts unchanged.
            ToastHelper.showText("verify_type_error ");
            return;
        }

        stateIcon.setImageResource(iconRes);
        stateTitle.setText(StringUtils.getString(title_tv));
        stateDesc.setText(StringUtils.getString(desc_tv));

        // button_tv stays 0 unless the status chose a label, and 0 falls back to the back text;
        // for example, status 0 shows real_name_verify_back.
        returnButton.setText(StringUtils.getString(button_tv > 0 ? button_tv : R.string.real_name_verify_back));
    }

    /**
     * Retry needs status -1 plus a non-empty token and ticket id; status comes from the field,
     * which only a non-null result updates.
     */
    public boolean canRetryVerify() {
        return (status == -1) && (authInfo != null)
                && !TextUtils.isEmpty(authInfo.mToken) && !TextUtils.isEmpty(authInfo.mTicketId);
    }

    /**
     * Null until a result has arrived; it is passed to AuthenticationHelper on each start.
     */
    public TokenModel getTokenModel() {
        if (authInfo != null) {
            return authInfo.getTokenModel();
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The key listener is set in onStart because getDialog() returns the created dialog by
        // then; on back it dismisses and reports the same way as title back.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (callback != null && authInfo != null) {
                        callback.onStatus(authInfo.mStatus);
                    } else if (callback != null) {
                        callback.onDismissed();
                    }
                }
                // Returning false leaves the key unconsumed, so the dialog's own back handling
                // still runs.
                return false;
            }
        });
    }

    public RealNameVerifyDialog setCallback(VerifyCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 点击“*”、“确认”返回 新页面
     */
    public interface VerifyCallback {
        void onDismissed();

        void onStatus(int status);
    }

    /**
     * Opens the dialog through the activity's support fragment manager and holds the activity,
     * fragment and manager through WeakReferences.
     */
    public static class RealNameVerifyDialogBuilder {
        private int verifyType;
        private VerifyCallback callback;
        private final WeakReference<FragmentActivity> activityRef;
        private final WeakReference<Fragment> fragmentRef;
        private WeakReference<FragmentManager> fragmentManagerRef;

        private RealNameVerifyDialogBuilder(FragmentActivity activity, Fragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Reached only through from(); it fills fragmentManagerRef, which the two-argument
         * constructor leaves null.
         */
        private RealNameVerifyDialogBuilder(FragmentActivity activity) {
            this(activity, null);
            fragmentManagerRef = new WeakReference<>(activity.getSupportFragmentManager());
        }

        public static RealNameVerifyDialogBuilder from(FragmentActivity activity) {
            return new RealNameVerifyDialogBuilder(activity);
        }

        public RealNameVerifyDialogBuilder setCallback(VerifyCallback callback) {
            this.callback = callback;
            return this;
        }

        public RealNameVerifyDialogBuilder setVerifyType(int verifyType) {
            this.verifyType = verifyType;
            return this;
        }

        public void show() {
            // 开启事务
            FragmentTransaction transaction = fragmentManagerRef.get().beginTransaction();

            // 移除弹窗对应的 Fragment
            Fragment prev = fragmentManagerRef.get().findFragmentByTag("FragmentDialogBuild");
            // An earlier dialog with the same tag is removed in its own committed transaction, and
            // a fresh transaction is begun because a committed FragmentTransaction cannot be
            // committed again by dialog.show.
            if (prev != null) {
                // 移除
                transaction.remove(prev).commit();
                transaction = fragmentManagerRef.get().beginTransaction();
            }
            // 添加到返回栈
            transaction.addToBackStack((String) null);

            //取得要显示的 DialogFragment 实例
            RealNameVerifyDialog dialog = RealNameVerifyDialog.newInstance(verifyType);
            dialog.setCallback(callback);
            // The tag given here is the one the next show() looks up for removal.
            dialog.show(transaction, "FragmentDialogBuild");
        }

        public static void show(FragmentActivity activity, int verifyType, VerifyCallback callback) {
            RealNameVerifyDialogBuilder.from(activity).setVerifyType(verifyType).setCallback(callback).show();
        }
    }

    public interface OnVerifySuccessListener {
        void onSuccess();
    }

    /**
     * Adapts VerifyCallback to a success listener: only status 1 calls onSuccess, and dismissals
     * or any other status are ignored. A null listener is allowed.
     */
    public static void show(FragmentActivity activity, int verifyType, final OnVerifySuccessListener listener) {
        RealNameVerifyDialogBuilder.show(activity, verifyType, new RealNameVerifyDialog.VerifyCallback() {
            @Override
            public void onDismissed() {

            }

            @Override
            public void onStatus(int status) {
                if (1 == status && listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }
}
