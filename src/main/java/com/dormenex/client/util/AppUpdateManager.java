/*
 * Runs the app-update check against the server and decides whether to download the new APK in the
 * background or post an UpdateCheckEvent on EventBus for a listener to show the prompt. Config
 * flags from ConfigManager gate the whole check and can force the prompt. The result's mForce
 * value picks between the forced path and the non-forced path. For non-forced prompts, a
 * per-version cancel count stored in UserSession stops prompting after three cancels. Finished
 * downloads live in the public Downloads/dormenex folder and are reused only if the archive
 * matches the server's package, version name and version code.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.UpdateInfoRequest;
import com.dormenex.api.request.UpdateInfoWithTimeoutRequest;
import com.dormenex.api.result.CheckUpdateResult;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.bean.UpdateCancelInfo;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.UpdateCheckEvent;
import com.dormenex.client.service.ApkDownloadService;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.ui.UpdateDialog;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.io.File;

/**
 * mForce = 1 强制升级<br>
 * mForce = 2 非强制升级
 *
 */
public class AppUpdateManager {

	/**
	 * 下载目录
	 */
	public static final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

	/**
	 * Defaults to enabled: only a config entry that is present and disabled turns update checks
	 * off.
	 */
	private static boolean isUpdateEnabled() {
		ConfigResult.JXConfigInfo jxConfigInfo = ConfigManager.getConfig().mYmShengJi;
		return jxConfigInfo == null || jxConfigInfo.isEnable();
	}

	/**
	 * Downloads only on Wi-Fi when no valid APK is already saved. Otherwise it posts an event with
	 * versionCode 1 carrying the result, so off Wi-Fi nothing is downloaded from here.
	 */
	private static void showOrInstallUpdate(CheckUpdateResult result) {
		if (NetworkHelper.isWifi(AppContext.getContext())) {
			File downApk = findDownloadedApk(result);
			if (downApk == null) {
				ApkDownloadService.start(result, true);
			} else {
				UpdateCheckEvent checkEvent = new UpdateCheckEvent();
				checkEvent.updateResult = result;
				checkEvent.versionCode = 1;
				EventBus.post(checkEvent);
			}
		} else {
			UpdateCheckEvent checkEvent = new UpdateCheckEvent();
			checkEvent.updateResult = result;
			checkEvent.versionCode = 1;
			EventBus.post(checkEvent);
		}
	}

	/**
	 * 检查升级(可带UI的)
	 */
	public static void checkUpdate(@SuppressWarnings("unused") Context ctx) {
		// When the update config is disabled, no request is sent and no event is posted.
		if (!isUpdateEnabled()) {
			return;
		}
		UpdateInfoRequest query = new UpdateInfoRequest();
		new ApiRequest<CheckUpdateResult>(query).request(new ResultCallback<CheckUpdateResult>() {

			@Override
			public void onUIResult(RootResult<CheckUpdateResult> rootResult) {
				// A failed, empty or unsuccessful response is dropped silently, and onUIError is
				// empty, so a network error produces no event at all.
				if (rootResult == null || rootResult.mSuccess != 1 || rootResult.mData == null) {
					return;
				}
				// Stale or older versions are discarded. The toast appears only when
				// EnvironmentConfig.overrideEnabled is set.
				if (!isUpdateApplicable(rootResult.mData)) {
					if (EnvironmentConfig.overrideEnabled) {
						ToastHelper.showResIdShort(R.string.update_data_not_valid);
					}
					return;
				}
				// With self-update disabled in config, the result is rewritten to mForce 1, so it
				// skips the cancel-count check below.
				if (isSelfUpdateDisabled()) {
					rootResult.mData.mForce = 1;
				}
				if (rootResult.mData.mForce == 1) {
					showOrInstallUpdate(rootResult.mData);
				} else {
					// The non-forced path prompts only when mForce is exactly 2 and the user has
					// cancelled this version fewer than three times. Any other mForce value is
					// ignored.
					if (shouldShowUpdateDialog(rootResult.mData.mVersionName) && rootResult.mData.mForce == 2) {
						showOrInstallUpdate(rootResult.mData);
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String msg) {
			}

		}, CheckUpdateResult.class);
	}

	/**
	 * 检查升级(无UI的)
	 */
	public static void checkUpdateQuietly(@SuppressWarnings("unused") Context ctx) {
		// Unlike checkUpdate, this skips the enabled check and always posts exactly one event:
		// versionCode 2 for failure or no update, or versionCode 1 through forceUpdate.
		UpdateInfoWithTimeoutRequest query = new UpdateInfoWithTimeoutRequest();
		new ApiRequest<CheckUpdateResult>(query).request(new ResultCallback<CheckUpdateResult>() {

			@Override
			public void onUIResult(RootResult<CheckUpdateResult> rootResult) {
				if (rootResult == null || rootResult.mSuccess != 1 || rootResult.mData == null) {
					notifyNoUpdate();
					return;
				}
				if (!isUpdateApplicable(rootResult.mData)) {
					if (EnvironmentConfig.overrideEnabled) {
						ToastHelper.showResIdShort(R.string.update_data_not_valid);
					}
					notifyNoUpdate();
				} else {
					forceUpdate(rootResult.mData);
				}
			}

			@Override
			public void onUIError(int errorCode, String msg) {
				notifyNoUpdate();
			}

		}, CheckUpdateResult.class);
	}

	private static void forceUpdate(CheckUpdateResult result) {
		UpdateCheckEvent checkEvent = new UpdateCheckEvent();
		//同步升级强制弹框
		result.mForce = 1;
		checkEvent.updateResult = result;
		checkEvent.versionCode = 1;
		EventBus.post(checkEvent);
	}

	private static void notifyNoUpdate() {
		UpdateCheckEvent checkEvent = new UpdateCheckEvent();
		// The "no update" event carries no result.
		checkEvent.versionCode = 2;
		EventBus.post(checkEvent);
	}

	/**
	 * Opposite default to isUpdateEnabled: a missing entry means self-update is allowed.
	 */
	private static boolean isSelfUpdateDisabled() {
		ConfigResult.JXConfigInfo jxConfigInfo = ConfigManager.getConfig().mSelfupdate;
		return jxConfigInfo != null && !jxConfigInfo.isEnable();
	}

	public static String getApkPath(String versionName) {
		// Example: channel "abc" and version "2.3.0" give
		// <Downloads>/dormenex/dormenex_abc_2.3.0.apk, the same name findDownloadedApk searches
		// for.
		return downloadDir.getAbsolutePath() + "/dormenex/" + buildApkFileName(versionName);
	}

	private static String buildApkFileName(String versionName) {
		return "dormenex_" + DeviceInfo.getChannel() + "_" + versionName + ".apk";
	}

	/**
	 * Returns null when the folder is absent or unlistable, or when no file matches both the
	 * expected name and isDownloadedApkValid. The first file passing both checks is returned.
	 */
	public static File findDownloadedApk(CheckUpdateResult result) {
		File destDir = new File(downloadDir, "dormenex/");
		if (!destDir.isDirectory()) {
			return null;
		}

		File[] fileList = destDir.listFiles();
		if (fileList != null) {
			String apkFileName = buildApkFileName(result.mVersionName);
			File downApk = null;
			for (File file : fileList) {
				if (file.isDirectory()) {
					continue;
				}
				if (!TextUtils.equals(file.getName(), apkFileName)) {
					continue;
				}
				if (!isDownloadedApkValid(file, result)) {
					continue;
				}
				downApk = file;
				break;
			}

			return downApk;
		}
		return null;
	}

	/**
	 * Reads the archive's manifest. A file that cannot be parsed, belongs to another package, or
	 * differs from the server's version name or version code is rejected.
	 */
	public static boolean isDownloadedApkValid(File downApk, CheckUpdateResult result) {
		Context context = AppContext.getContext();
		PackageInfo packageInfo = PackageHelper.getArchivePackageInfo(context, downApk.getAbsolutePath());
		if (packageInfo == null) {
			return false;
		}
		if (!TextUtils.equals(packageInfo.packageName, context.getPackageName())) {
			return false;
		}
		if (!TextUtils.equals(packageInfo.versionName, result.mVersionName)) {
			return false;
		}
		if (packageInfo.versionCode != result.mVersionCode) {
			return false;
		}
		return true;
	}

	public static boolean isUpdateApplicable(CheckUpdateResult result) {

		if (result == null) {
			return false;
		}
		// Only a strictly lower version code is rejected; an equal code still passes on to the
		// version-name comparison.
		if (result.mVersionCode < DeviceInfo.getVersionCode()) {
			return false;
		}

		return CommonUtils.isVersionNewer(result.mVersionName);
	}

	public static boolean shouldShowUpdateDialog(String versionName) {

		UpdateCancelInfo info = new UpdateCancelInfo();
		try {
			// A stored value that fails to parse leaves the fresh UpdateCancelInfo in place.
			String ignoreVersion = UserSession.getUpdateCancelInfo();
			if (!TextUtils.isEmpty(ignoreVersion)) {
				info = JsonUtils.fromJson(ignoreVersion, UpdateCancelInfo.class);
			}
		} catch (Exception e) {
		}
		// Example: with stored ("2.3.0", 3 cancels), "2.3.0" returns false and "2.4.0" returns
		// true.
		return !TextUtils.equals(versionName, info.mVersionName) || info.mCancelTimes < 3;
	}

	public static void recordUpdateCancel(String versionName) {

		UpdateCancelInfo info = new UpdateCancelInfo();
		try {
			String ignoreVersion = UserSession.getUpdateCancelInfo();
			if (!TextUtils.isEmpty(ignoreVersion)) {
				info = JsonUtils.fromJson(ignoreVersion, UpdateCancelInfo.class);
			}
		} catch (Exception e) {
		}
		// Only the most recent cancelled version is tracked: a cancel on a new version replaces
		// the record and restarts its count at 1.
		if (TextUtils.equals(versionName, info.mVersionName)) {
			info.mCancelTimes++;
		} else {
			info.mVersionName = versionName;
			info.mCancelTimes = 1;
		}
		// Writes back the same record that shouldShowUpdateDialog reads, which closes the loop on
		// the three-cancel limit.
		UserSession.setUpdateCancelInfo(JsonUtils.toJsonString(info));
	}

	public static void showUpdateDialog(BaseActivity activity, CheckUpdateResult result, UpdateDialog.UpdateDialogCallback callback) {
		UpdateDialog dialog = new UpdateDialog(activity, result);
		dialog.setCallback(callback);
		dialog.show();
	}
}
