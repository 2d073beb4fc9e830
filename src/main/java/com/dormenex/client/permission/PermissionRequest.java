/*
 * Requests Android runtime permissions for one FragmentActivity and reacts to the answer with
 * dialogs or callbacks. A Builder fills in permissions, texts and callbacks. request() then finds
 * the permissions not yet granted and either runs the granted callback at once or asks a headless
 * PermissionsFragment to make the system request. The fragment reports back through
 * handlePermissionResult, which splits refusals into those that can be asked again and those that
 * cannot. It then shows a rationale dialog whose confirm button calls request() again, shows a
 * dialog leading to app settings, or runs the granted callback.
 */
package com.dormenex.client.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {


    /**
     * 申请的权限  string 数组
     */
    private String[] permissions;
    private FragmentActivity activity;
    /**
     * Creates the fragment on the first get and hands back the same one afterwards.
     */
    private Provider<PermissionsFragment> fragmentProvider;
    /**
     * 获取权限 失败文案提示
     */
    private String rationaleMessage;
    /**
     * Its text is shown as a toast when a cancel button is pressed; when it is non-empty, both
     * dialogs use two buttons instead of one.
     */
    private String settingsUrl;
    /**
     * Used only by the one-button settings dialog.
     */
    private String deniedMessage;
    private PermissionCallbacks.GrantedCallback allGrantedCallback;
    /**
     * When it returns true for a result holding any refusal, no dialog and no callback run.
     */
    private PermissionCallbacks.RationaleCondition rationaleCondition;
    private PermissionCallbacks.SettingsCallback settingsCallback;
    private PermissionCallbacks.FinishCallback finishCallback;
    /**
     * Only affects refusals that cannot be asked again: false skips the dialog and calls
     * settingsCallback directly, if one is set.
     */
    private boolean showRationale = true;

    /**
     * A fragment already in the manager under this tag is reused instead of adding another.
     */
    static final String TAG = "b";

    /**
     * The two-button form shows rationaleMessage and opens app settings itself, ignoring
     * settingsCallback. The one-button form shows deniedMessage and prefers settingsCallback when
     * set. finishCallback runs only after a confirm press.
     */
    private void showDeniedDialog() {
        if (showRationale) {
            if (!TextUtils.isEmpty(settingsUrl)) {
                ConfirmDialog.showTwoButtons(activity, rationaleMessage, R.string.goto_cancel, R.string.goto_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.showText(settingsUrl);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.openAppSettings(activity);
                        if (finishCallback != null) finishCallback.onFinish();
                    }
                });
            } else {
                ConfirmDialog.showOneButton(activity, deniedMessage, R.string.goto_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (settingsCallback != null) {
                            settingsCallback.onOpenSettings();
                        } else {
                            CommonUtils.openAppSettings(activity);
                        }
                        if (finishCallback != null) finishCallback.onFinish();
                    }
                });
            }
        } else if (settingsCallback != null) {
            settingsCallback.onOpenSettings();
        }
    }


    /**
     * Throws NullPointerException when permissions is null or empty.
     */
    public PermissionRequest request() {
        requireNonEmpty("obtain Permission context is  null", activity);
        requireNonEmpty("permissionName  is  null", permissions);

        requestMissingPermissions();
        return this;
    }

    /**
     * Confirm calls request() again, which asks only for what is still missing. Cancel in the
     * two-button form shows the settingsUrl toast, and finishCallback is never called here.
     */
    private void showRationaleDialog() {
        if (!TextUtils.isEmpty(settingsUrl)) {
            ConfirmDialog.showTwoButtons(activity, rationaleMessage, R.string.goto_cancel, R.string.goto_allow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastHelper.showText(settingsUrl);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    request();
                }
            });
        } else {
            ConfirmDialog.showOneButton(activity, rationaleMessage, R.string.goto_allow, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    request();
                }
            });
        }
    }

    /**
     * For example, with STORAGE_PERMISSIONS where READ is granted and WRITE is not, only WRITE
     * goes to the fragment. If both are granted, onGranted runs and no fragment is ever created.
     */
    private PermissionRequest requestMissingPermissions() {
        if (permissions != null && permissions.length > 0) {
            List<String> missingPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }

            if (!missingPermissions.isEmpty()) {
                fragmentProvider.get().requestPermissionList(missingPermissions.toArray(new String[missingPermissions.size()]));
            } else if (allGrantedCallback != null) {
                allGrantedCallback.onGranted();
            }
        }
        return this;
    }

    /**
     * requestCode is not used. shouldShowRequestPermissionRationale is asked after the refusal:
     * true means the permission can still be asked for. For results [GRANTED, DENIED] with
     * rationale true for the second, denied holds that one and the rationale dialog appears.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        //取得禁止但未勾选不在询问的权限,取得禁止并勾选不在询问的权限
        List<String> denied = new ArrayList<>(grantResults.length);
        List<String> deniedAndDontAsk = new ArrayList<>(grantResults.length);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {//上次请求拒绝却未勾选不在显示
                    denied.add(permissions[i]);
                } else {//上次请求拒绝并勾选了不在显示
                    deniedAndDontAsk.add(permissions[i]);
                }
            }
        }

        //有被拒绝的权限且条件回调要求拦截时不再弹窗
        if ((!denied.isEmpty() || !deniedAndDontAsk.isEmpty()) && rationaleCondition != null && rationaleCondition.interceptDenied()) {
            return;
        }

        // A permission that may be asked for again takes priority, so the rationale dialog wins
        // over the settings dialog. An empty grantResults array means the request was cancelled,
        // so allGrantedCallback is not run.
        if (!denied.isEmpty()) {
            showRationaleDialog();
        } else if (!deniedAndDontAsk.isEmpty()) {
            showDeniedDialog();
        } else if (allGrantedCallback != null && grantResults.length > 0) {
            allGrantedCallback.onGranted();
        }

    }



    /**
     * Only sets up the fragment provider; activity and permissions are filled in by Builder.
     */
    public PermissionRequest(@NonNull FragmentActivity activity) {
        fragmentProvider = createFragmentProvider(activity.getSupportFragmentManager());
    }

    /**
     * Only the array's own nullness and length are checked, not its elements.
     */
    public static <T> T[] requireNonEmpty(String message, T... array) {
        if (array == null || array.length < 1) {
            throw new NullPointerException(message);
        }
        return array;
    }

    /**
     * Checks against the application context, so no request object or activity is needed.
     */
    public static boolean hasPermission(@NonNull String permission) {
        return AppContext.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    @FunctionalInterface
    public interface Provider<V> {
        V get();
    }

    /**
     * The synchronized getter makes concurrent first calls share one fragment.
     */
    @NonNull
    private Provider<PermissionsFragment> createFragmentProvider(@NonNull final FragmentManager fragmentManager) {
        return new Provider() {
            private PermissionsFragment fragment;

            public PermissionsFragment get() {
                return getOrCreateFragment();
            }

            public synchronized PermissionsFragment getOrCreateFragment() {
                if (fragment == null) {
                    fragment = createPermissionFragment(fragmentManager);
                }
                return fragment;
            }
        };
    }

    /**
     * An exception from the synchronous commit is ignored, and the new fragment is still wired and
     * returned.
     */
    private PermissionsFragment createPermissionFragment(@NonNull FragmentManager fragmentManager) {
        PermissionsFragment fragment = findPermissionFragment(fragmentManager);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new PermissionsFragment();
            try {
                fragmentManager
                        .beginTransaction()
                        .add(fragment, TAG)
                        .commitNowAllowingStateLoss();
            } catch (Exception e) {
            }
        }
        // Set on reused fragments too, so a fragment found by tag now reports to this request and
        // replaces any earlier listener.
        fragment.setResultListener(new PermissionsFragment.OnPermissionResultListener() {
            @Override
            public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
                handlePermissionResult(requestCode, permissions, grantResult);
            }
        });
        return fragment;
    }

    private PermissionsFragment findPermissionFragment(@NonNull FragmentManager fragmentManager) {
        return (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
    }


    /**
     * Each Builder makes a fresh request, and build returns that same instance, so setters called
     * after build still change it.
     */
    public static class Builder {

        PermissionRequest request;

        /**
         * The varargs array is kept as passed.
         */
        public Builder(FragmentActivity activity, String... permissions) {
            request = new PermissionRequest(activity);
            request.activity = activity;
            request.permissions = permissions;
        }

        /**
         * Java picks this overload over the varargs one when given a single String.
         */
        public Builder(FragmentActivity activity, String permission) {
            request = new PermissionRequest(activity);
            request.activity = activity;
            request.permissions = new String[1];
            request.permissions[0] = permission;
        }

        public Builder setDeniedMessage(String message) {
            request.deniedMessage = message;
            return this;
        }

        public Builder setRationaleMessage(String message) {
            request.rationaleMessage = message;
            return this;
        }

        public Builder setSettingsUrl(String s) {
            request.settingsUrl = s;
            return this;
        }

        public Builder setAllGrantedCallback(PermissionCallbacks.GrantedCallback allGrantedCallback) {
            request.allGrantedCallback = allGrantedCallback;
            return this;
        }

        public Builder setRationaleCondition(PermissionCallbacks.RationaleCondition rationaleCondition) {
            request.rationaleCondition = rationaleCondition;
            return this;
        }

        public Builder setSettingsCallback(PermissionCallbacks.SettingsCallback settingsCallback) {
            request.settingsCallback = settingsCallback;
            return this;
        }

        public Builder setFinishCallback(PermissionCallbacks.FinishCallback finishCallback) {
            request.finishCallback = finishCallback;
            return this;
        }

        public Builder setShowRationale(boolean autoShow) {
            request.showRationale = autoShow;
            return this;
        }


        public PermissionRequest build() {
            return request;
        }


    }

    public interface PermissionCallbacks {
        //权限授权完成
        interface GrantedCallback {
            void onGranted();
        }


        interface RationaleCondition {
            boolean interceptDenied();
        }

        interface SettingsCallback {
            void onOpenSettings();
        }

        interface FinishCallback {
            void onFinish();
        }

    }

    public interface PermissionGroups {
        String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        String[] PHONE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_NUMBERS};
    }


    /**
     * Calls within the 1000 ms window of CommonUtils.isClickAllowed do nothing, and callback never
     * runs. Because a settingsUrl is always set, both dialogs use the two-button form.
     */
    public static void requestCameraPermission(FragmentActivity activity, PermissionCallbacks.GrantedCallback callback) {
        if (CommonUtils.isClickAllowed(1000L)) {
            new PermissionRequest.Builder(activity, Manifest.permission.CAMERA)
                    .setRationaleMessage(StringUtils.formatString(R.string.request_permission_alert, StringUtils.getString(R.string.permission_camera)))
                    .setSettingsUrl(StringUtils.formatString(R.string.goto_cancel_permission_toast, StringUtils.getString(R.string.permission_camera)))
                    .setDeniedMessage(StringUtils.formatString(R.string.goto_enable_permission_alert, StringUtils.getString(R.string.permission_camera)))
                    .setShowRationale(true)
                    .setAllGrantedCallback(callback).build().request();
        }

    }


}
