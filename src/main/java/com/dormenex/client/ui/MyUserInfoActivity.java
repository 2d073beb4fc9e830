/*
 * Shows and edits the signed-in user's profile screen: nickname, gender, birthday, head portrait,
 * plus links to address management and account safety. Each onResume fetches the profile with
 * UserInfoRequest, and fillUserInfo writes it into the SelectItemView rows while userInfo and
 * sexCode keep the server state. A gender choice from a bottom menu sends UpdateUserInfoRequest,
 * and only on success does setUserSexName commit newSexCode into sexCode. A new portrait goes
 * camera or gallery (request codes 1 and 2), then the crop activity (code 3) writing
 * photoDir/photoFileName, then uploadFile, whose returned server path uploadPic submits. Both
 * bottom menus report to the same onItemClick, which tells them apart by the clicked item's string
 * resource id.
 */
package com.dormenex.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.UpdateUserInfoRequest;
import com.dormenex.api.request.UploadFileRequest;
import com.dormenex.api.request.UploadHeadPortraitTask;
import com.dormenex.api.request.UserInfoRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.FileDescResult;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.PictureImageUrlResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.permission.PermissionRequest.PermissionCallbacks;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.FileUtils;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.BottomMenuDialog;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.DatePickerDialog;
import com.dormenex.client.widget.SelectItemView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.statistics.StatisticsReporter;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的个人资料
 */
public class MyUserInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private CommonTitle titleBar;
    private SelectItemView usernameItem;
    private SelectItemView nicknameItem;
    private SelectItemView sexItem;
    private SelectItemView birthdayItem;
    private SelectItemView addressItem;
    private SelectItemView safeItem;
    private CircleImageView headImage;
    private String nickname;
    /**
     * Gender code as last fetched from the server or last saved successfully, one of "0", "1",
     * "2"; onItemClick compares against it to skip re-sending the current value.
     */
    private String sexCode;//性别
    private String birthday;
    /**
     * Code picked in the gender menu but not yet confirmed; it becomes sexCode only after the
     * update request succeeds.
     */
    private String newSexCode;//性别
    /**
     * Name of the image file inside photoDir that camera capture, crop output and upload all use;
     * a new timestamp-based name is set each time an image source is chosen.
     */
    private String photoFileName;
    /**
     * Storage directory obtained from FileUtils for the "jx/" folder; onCreate creates it if
     * absent.
     */
    String photoDir = FileUtils.getStorageDirPath("jx/");
    //修改昵称
    public static final String NICKNAME = "nickname_flag";
    /**
     * Request code for the nickname editor; its string form "4" is also the extra key the returned
     * nickname is read from.
     */
    public static final int NICKNAME_ITEM_REQUESTCODE = 4;
    /**
     * Last profile received from the server; null until the first successful fetch, and while null
     * the birthday row does nothing.
     */
    private LoginInfoResult.UserLoginInfo userInfo;

    /**
     * String resource id of the last item clicked in either bottom menu, image-source items
     * included; setUserSexName maps it back to a label.
     */
    private Integer selectedSex;

    /**
     * Builder of whichever bottom menu was opened most recently.
     */
    private BottomMenuDialog.Builder optionDialog;

    // 保密:0,男:1,女:2
    public static final String SECRECY = "0";
    public static final String MAN = "1";
    public static final String WOMAN = "2";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty name makes a camera result skip cropping (the check in onActivityResult case 1)
        // until a source has been chosen.
        photoFileName = "";
        //如果不存在photoDir这个文件夹先创建
        File photoDirFile = new File(photoDir);
        // mkdir creates only the last directory level, so this relies on the parent path already
        // existing.
        if (!photoDirFile.exists()) {
            photoDirFile.mkdir();
        }
        this.context = this;
        setContentView(R.layout.activity_my_userinfo);
        initViews();
    }

    @Override
    protected void onResume() {
        // Refetches the profile every time the screen returns to the front, so changes made in the
        // account-safety, address or nickname screens show up here.
        super.onResume();
        //获取个人信息
        obtainUserInfoRequest();
    }

    /**
     * Looks up and labels the rows; every row except username gets this activity as click
     * listener, and the username row hides its arrow because it has no handler.
     */
    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.commonTitle);
        titleBar.setLeftAction(R.string.my_user_info, R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUserInfoActivity.this.finish();
            }
        });
        usernameItem = (SelectItemView) findViewById(R.id.username_item);
        usernameItem.setSubjectResId(R.string.username).setArrowVisibility(View.INVISIBLE);
        nicknameItem = (SelectItemView) findViewById(R.id.nickname_item);
        nicknameItem.setSubjectResId(R.string.nickname).setDescribeResId(R.string.without_username).
                setArrowVisibility(View.VISIBLE).setOnClickListener(this);
        sexItem = (SelectItemView) findViewById(R.id.sex_item);
        sexItem.setSubjectResId(R.string.sex).setDescribeResId(R.string.man).
                setArrowVisibility(View.VISIBLE).setOnClickListener(this);
        birthdayItem = (SelectItemView) findViewById(R.id.birthday_item);
        birthdayItem.setSubjectResId(R.string.birthday).setDescribeResId(R.string.birthday_gift).
                setDescribeColorResId(R.color.red_fc).
                setArrowVisibility(View.VISIBLE).setOnClickListener(this);
        addressItem = (SelectItemView) findViewById(R.id.addressManage_item);
        addressItem.setSubjectResId(R.string.address_manager).
                setArrowVisibility(View.VISIBLE).setOnClickListener(this);
        safeItem = (SelectItemView) findViewById(R.id.accountSafe_item);
        safeItem.setSubjectResId(R.string.account_and_safe).setDescribeColorResId(R.color.red_fc).
                setArrowVisibility(View.VISIBLE).setOnClickListener(this);
        headImage = (CircleImageView) findViewById(R.id.img_headPic);
        headImage.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return "Message";
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each branch records a statistics event before acting.
        switch (v.getId()) {
            case R.id.accountSafe_item:
                TrackHelper.trackClick(getString(R.string.jiujiu_click_my_info), getString(R.string.jiujiu_click_mine_info_safe));
                // 账号安全
                StatisticsReporter.trackEventOnly("Message_button-Account security");
                intentJump(this, AccountSafeActivity.class);
                break;
            case R.id.addressManage_item:
                // 跳转到地址管理页面
                StatisticsReporter.trackEventOnly("Message_button-Address");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_my_info), getString(R.string.jiujiu_click_mine_info_address));
                Navigator.openAddressManager(this);
                break;
            case R.id.birthday_item:
                // 修改出生日期
                StatisticsReporter.trackEventOnly("Message_button-Birthday");
                // Before the profile has loaded nothing happens; once the server reports a
                // birthday it can't be changed and only a toast is shown.
                if (userInfo != null) {
                    if (userInfo.mBirthday != null) {
                        ToastHelper.showText(getString(R.string.modification_birthday_only_one));
                    } else {
                        new DatePickerDialog.DatePickerBuilder(MyUserInfoActivity.this, true).setDateSetListener(new DatePickerDialog.DatePickerBuilder.OnDateSetListener() {
                            @Override
                            public void onDateSet(String selectData, long maxDate) {
                                // Keeps the date string exactly as the dialog supplies it and
                                // greys the row with its arrow hidden.
                                birthday = selectData;
                                birthdayItem.setDescribe(birthday).setDescribeColorResId(R.color.textview_lightgray).
                                        setArrowVisibility(View.INVISIBLE);
                            }
                        }).show().show();
                    }
                }
                break;
            case R.id.img_headPic:
                // 修改头像
                StatisticsReporter.trackEventOnly("Message_button-portrait");
                showImagePickDialog(MyUserInfoActivity.this);
                break;
            case R.id.nickname_item:
                // 修改昵称
                StatisticsReporter.trackEventOnly("Message_button-nickname");
                // The bundle stays null when the row text is empty, so the editor opens without a
                // preset nickname; the result arrives in onActivityResult under
                // NICKNAME_ITEM_REQUESTCODE.
                Bundle bundle = null;
                if (!TextUtils.isEmpty(nicknameItem.getDescribeText())) {
                    bundle = new Bundle();
                    bundle.putString(MyUserInfoActivity.NICKNAME, nicknameItem.getDescribeText());
                }
                intentJump(this, ModificationNickNameActivity.class, bundle, MyUserInfoActivity.NICKNAME_ITEM_REQUESTCODE);
                break;
            case R.id.sex_item:
                StatisticsReporter.trackEventOnly("Message_button-Gender");
                // 选择性别
                ArrayList<Integer> menuItemList = new ArrayList<>();
                menuItemList.add(R.string.man);
                menuItemList.add(R.string.woman);
                menuItemList.add(R.string.secrecy);
                optionDialog = new BottomMenuDialog.Builder(MyUserInfoActivity.this);
                optionDialog.setMenuItems(menuItemList, MyUserInfoActivity.this).show().show();
                break;
            default:
                break;
        }
    }

    /**
     * Offers two image sources; the choice comes back to onItemClick as R.string.photograph or
     * R.string.select_form_phone.
     */
    public void showImagePickDialog(Activity context) {
        ArrayList<Integer> menuItemList = new ArrayList<>();
        menuItemList.add(R.string.photograph);
        menuItemList.add(R.string.select_form_phone);
        optionDialog = new BottomMenuDialog.Builder(MyUserInfoActivity.this);
        optionDialog.setMenuItems(menuItemList, MyUserInfoActivity.this).show().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter maps the clicked position to the item's string resource id, which the switch
        // branches on.
        BottomMenuDialog.Builder.MenuAdapter adapter = (BottomMenuDialog.Builder.MenuAdapter) parent.getAdapter();
        selectedSex = adapter.getMenuItem(position);
        switch (selectedSex) {
            case R.string.man:
                // 选择 男
                if (MAN.equals(sexCode)) {
                    return;
                }
                newSexCode = MyUserInfoActivity.MAN;
                if (!sexIsValidate()) {
                    return;
                }
                // Only the sex argument is filled; nickname and birthday go as empty strings.
                modificationUserInfoRequest("", newSexCode, "");
                break;
            case R.string.woman:
                // 选择 女
                if (WOMAN.equals(sexCode)) {
                    return;
                }
                newSexCode = MyUserInfoActivity.WOMAN;
                if (!sexIsValidate()) {
                    return;
                }
                modificationUserInfoRequest("", newSexCode, "");
                break;
            case R.string.secrecy:
                // 选择 保密
                if (SECRECY.equals(sexCode)) {
                    return;
                }
                newSexCode = MyUserInfoActivity.SECRECY;
                if (!sexIsValidate()) {
                    return;
                }
                modificationUserInfoRequest("", newSexCode, "");
                break;
            case R.string.photograph:
                // 相机拍摄
                photoFileName = CommonUtils.formatCurrentTime() + ".png";
                // When CommonUtils.isClickAllowed(1000) returns false the branch ends without
                // asking for the camera permission.
                if (!CommonUtils.isClickAllowed(1000)) {
                    break;
                }
                new PermissionRequest.Builder(MyUserInfoActivity.this, android.Manifest.permission.CAMERA)
                        .setRationaleMessage(getString(R.string.request_permission_alert, getString(R.string.permission_camera)))
                        .setSettingsUrl(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_camera)))
                        .setDeniedMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_camera)))
                        .setShowRationale(true)
                        .setAllGrantedCallback(new PermissionCallbacks.GrantedCallback() {
                            @Override
                            public void onGranted() {
                                // The camera app writes straight into photoDir/photoFileName
                                // through the uri from CommonUtils.getFileUri, and the flags grant
                                // it read and write access to that uri.
                                File photoDirFile = new File(photoDir, photoFileName);
                                if (!photoDirFile.getParentFile().exists()) {
                                    photoDirFile.getParentFile().mkdir();
                                }
                                Uri uri = CommonUtils.getFileUri(MyUserInfoActivity.this, photoDirFile);
                                Intent photograph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                photograph.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                photograph.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Starting the capture can throw when no activity handles it,
                                // which turns into a toast; the result returns with request code
                                // 1.
                                try {
                                    startActivityForResult(photograph, 1);
                                } catch (Exception e) {
                                    ToastHelper.showResIdShort(R.string.take_photo_exception);
                                }
                            }
                        })
                        .build().request();
                break;
            case R.string.select_form_phone:
                // 从手机相册选择
                photoFileName = CommonUtils.formatCurrentTime() + ".png";
                // The picker returns the chosen image's uri in the result intent under request
                // code 2; a fresh photoFileName becomes the crop output.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    ToastHelper.showText(getString(R.string.not_support_photo_gallery));
                }
                break;
            default:
                break;
        }
    }


    /**
     * 裁剪
     */
    private void cropImage(Uri uri, int size) {
        // Sends the image to the crop action as a square (aspect 1:1, output size by size, 480
        // from both callers) and asks for a PNG written to photoDir/photoFileName; with
        // return-data false the picture comes back in that file, not in the intent, and the result
        // uses request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);// 输出图片大小
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoDir, photoFileName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 3);
    }

    @SuppressLint("SdCardPath")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled step leaves the chain where it stopped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:// 摄影
                    // The camera saved into the file named at capture time, so that file is
                    // cropped in place.
                    if (!TextUtils.isEmpty(photoFileName)) {
                        Uri outputUri = CommonUtils.getFileUri(MyUserInfoActivity.this, new File(photoDir, photoFileName));
                        cropImage(outputUri, 480);
                    }
                    break;
                case 2:// 从相册中取图片
                    // A gallery result without an intent carries no uri, so there is nothing to
                    // crop.
                    if (data == null) {
                        break;
                    }
                    Uri uri = data.getData();
                    cropImage(uri, 480);
                    break;
                case 3:// 修改个人头像
                    // Same file the crop step was told to write, so the upload sends the cropped
                    // image.
                    String path = new File(photoDir, photoFileName).getAbsolutePath();
                    uploadFile(path, null);
                    break;
                case MyUserInfoActivity.NICKNAME_ITEM_REQUESTCODE:
                    // 修改昵称
                    if (null != data) {
                        // The nickname editor returns the new value under the key "4", the request
                        // code turned into a string.
                        nickname = data.getStringExtra(MyUserInfoActivity.NICKNAME_ITEM_REQUESTCODE + "");
                        nicknameItem.setDescribe(nickname);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 判断修改昵称是否合法
     *
     * @return 是否合法
     */
    public boolean nickNameIsValidate() {
        // True only for a non-null, non-empty nickname.
        if (TextUtils.isEmpty(nickname)) {
            return false;
        }
        return true;
    }

    /**
     * 判断修改用户性别是否合法
     *
     * @return 是否合法
     */
    public boolean sexIsValidate() {
        // Checks the newly picked code; onItemClick sets newSexCode just before calling this.
        if (TextUtils.isEmpty(newSexCode)) {
            return false;
        }
        return true;
    }

    /**
     * 判断修改用户生日是否合法
     *
     * @return 是否合法
     */
    public boolean birthDayIsValidate() {
        // True only when a date has been picked in the birthday dialog.
        if (TextUtils.isEmpty(birthday)) {
            return false;
        }
        return true;
    }


    /***
     * 设置显示性别
     */
    public void setUserSexName() {

        // Called from the success path of modificationUserInfoRequest: commits the picked code and
        // sets the row label from selectedSex; any other resource id leaves the label unchanged.
        sexCode = newSexCode;
        switch (selectedSex) {
            case R.string.man:
                sexItem.setDescribe(getString(R.string.man));
                break;
            case R.string.woman:
                sexItem.setDescribe(getString(R.string.woman));
                break;
            case R.string.secrecy:
                sexItem.setDescribe(getString(R.string.secrecy));
                break;
            default:
                break;
        }
    }

    /***
     * 性别显示
     * @param sex 获取的性别数字
     * @return 性别名称
     */
    public static String getSexName(int sex) {
        // Maps the server's numeric gender to its display label, e.g. 2 gives "女"; any other value
        // gives an empty string.
        switch (sex) {
            // 保密:0,男:1,女:2
            case 0:
                return "保密";
            case 1:
                return "男";
            case 2:
                return "女";
        }
        return "";
    }

    /***********************************************************************************************
     * 修改用户信息
     * @param nickName 昵称
     * @param sex      性别
     * @param birthday 出生日期
     */
    public void modificationUserInfoRequest(final String nickName, final String sex,
                                            final String birthday) {
        // The loading dialog opened here is closed in both callbacks.
        showLoadingDialog();
        UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest(nickName, sex, birthday);
        // Registers the request with CallbackRegistry under this activity's hashCode.
        CallbackRegistry.addJsonCallback(hashCode(), updateUserInfoRequest);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(updateUserInfoRequest);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // Only communication success is checked; then, if the sex argument was non-empty,
                // the menu choice is committed to sexCode and the row.
                if (RootResult.isCommunicationOk(result)) {// 通信成功
                    if (!TextUtils.isEmpty(sex)) {
                        setUserSexName();
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
                dismissLoadingDialog();
            }

            @Override
            public void onUIError(int errorCode, String errorDetails) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /***********************************************************************************************
     * 通过文件路径上传文件
     */
    private void uploadFile(String filePath, Bitmap bitmap) {
        // First of two upload steps: the dialog opened here stays up while uploadPic runs, and
        // that method's callbacks close it.
        showLoadingDialog();
        new UploadFileRequest(filePath).execute(this, new TaskCallback<JSONObject>() {
            @Override
            public void onData(JSONObject jsonObject) {
                // 解析json文件
                try {
                    // The reply is accepted only with mStatus "1" and a non-empty file list; the
                    // first entry's mPath is the server-side path of the uploaded file.
                    FileDescResult fileResult = JsonUtils.fromJson(jsonObject, FileDescResult.class);
                    if (!CommonUtils.isNotEmpty(fileResult) || !"1".equals(fileResult.mStatus) || !CommonUtils.isNotEmpty(fileResult.mFiles)) {
                        // Each failure branch closes the dialog through
                        // dismissLoadingDialogOnUiThread rather than calling dismissLoadingDialog
                        // directly.
                        dismissLoadingDialogOnUiThread();
                        return;
                    }
                    FileDescResult.FileInfo fileInfo = fileResult.mFiles.get(0);

                    if (CommonUtils.isNotEmpty(fileInfo) && CommonUtils.isNotEmpty(fileInfo.mPath)) {
                        uploadPic(fileInfo.mPath);
                    } else {
                        dismissLoadingDialogOnUiThread();
                    }
                } catch (Exception e) {
                    // Parsing errors are logged and end the flow with the dialog closed.
                    Logger.logException(e);
                    dismissLoadingDialogOnUiThread();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissLoadingDialogOnUiThread();
            }
        }, false);
    }

    private void dismissLoadingDialogOnUiThread() {
        // Posts the dismissal to the main thread with runOnUiThread.
        MyUserInfoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    /***********************************************************************************************
     * 上传文件到服务器地址，修改用户头像
     * @param path 源文件地址
     */
    public void uploadPic(String path) {

        // Sends the server-side path from uploadFile to set the head portrait.
        UploadHeadPortraitTask request = new UploadHeadPortraitTask(path);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest<PictureImageUrlResult> apiRequest = new ApiRequest<PictureImageUrlResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<PictureImageUrlResult>() {
            @Override
            public void onUIResult(RootResult<PictureImageUrlResult> result) {
                // The new image url is stored in UserSession2 and shown in headImage only when
                // both communication and business succeed and the url is non-empty; a business
                // failure alone shows no toast.
                if (RootResult.isCommunicationOk(result)) {
                    if (RootResult.isBusinessOk(result)) {
                        if (CommonUtils.isNotEmpty(result.mData.mImageUrl)) {
                            UserSession2.saveUserImage(result.mData.mImageUrl);
                            ImageDisplayHelper.displayImageWithDefaultIcon(headImage, result.mData.mImageUrl);
                        }
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
                dismissLoadingDialog();
            }

            @Override
            public void onUIError(int errorCode, String errorDetails) {
                dismissLoadingDialog();
            }
        }, PictureImageUrlResult.class);
    }

    /***
     * 填充数据
     * @param loginInfoResult 用户信息结果
     */
    private void fillUserInfo(LoginInfoResult loginInfoResult) {
        // A null mUserInfo leaves every row as it was.
        LoginInfoResult.UserLoginInfo userInfo = loginInfoResult.mUserInfo;
        if (userInfo != null) {
            nicknameItem.setDescribe(TextUtils.isEmpty(userInfo.mNickName) ? getString(R.string.without_username) : userInfo.mNickName);
            // String form of the numeric sex, e.g. mSex 1 becomes "1", equal to MAN, so choosing
            // man afterwards sends nothing.
            sexCode = String.valueOf(userInfo.mSex);
            sexItem.setDescribe(getSexName(userInfo.mSex));
            if (CommonUtils.isNotEmpty(userInfo.mBirthday)) {
                // The birthday is a long passed to CommonUtils.formatDate; once set, the row is
                // greyed and its arrow hidden, matching the one-time rule in onClick.
                birthdayItem.setDescribe(CommonUtils.formatDate(userInfo.mBirthday.longValue())).
                        setDescribeColorResId(R.color.textview_lightgray).setArrowVisibility(View.INVISIBLE);
            } else {
                birthdayItem.setDescribeResId(R.string.birthday_gift).
                        setArrowVisibility(View.VISIBLE);
            }
            if (CommonUtils.isNotEmpty(userInfo.mUserName)) {
                usernameItem.setDescribe(userInfo.mUserName);
            }
            ImageDisplayHelper.displayImage(headImage, userInfo.mUserImage, R.drawable.user_head);
            //safeItem描述的优先级:
            //loginInfoResult.mNotCompleteAuthorization为true 最高
            //userInfo.mAccountSafe为0时 危险提示

            if (loginInfoResult.mNotCompleteAuthorization) {
                safeItem.setDescribeResId(R.string.fill_up_profile_gift);
            } else if (CommonUtils.isNotEmpty(userInfo.mAccountSafe) && "0".equals(userInfo.mAccountSafe)) {
                safeItem.setDescribeResId(R.string.slight_risk);
            } else if (CommonUtils.isNotEmpty(userInfo.mAccountSafe) && "1".equals(userInfo.mAccountSafe)) {
                safeItem.setDescribe("");
            }
        }
    }

    public void obtainUserInfoRequest() {
        // Dialog is shown before the request and closed first in both callbacks.
        showLoadingDialog();
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        CallbackRegistry.addJsonCallback(hashCode(), userInfoRequest);
        ApiRequest<LoginInfoResult> apiRequest = new ApiRequest<LoginInfoResult>(userInfoRequest);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<LoginInfoResult>() {
            @Override
            public void onUIResult(RootResult<LoginInfoResult> result) {
                dismissLoadingDialog();
                // 通信成功
                if (RootResult.isCommunicationOk(result)) {
                    // 业务成功
                    if (RootResult.isBusinessOk(result) && CommonUtils.isNotEmpty(result.mData.mUserInfo)) {
                        // userInfo is replaced only on business success with user info present, so
                        // a failed refresh keeps the previous profile for the birthday check.
                        userInfo = result.mData.mUserInfo;
                        fillUserInfo(result.mData);
                    }
                } else {// 通信失败
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int errorCode, String errorDetails) {
                dismissLoadingDialog();
            }
        }, LoginInfoResult.class);
    }
}
