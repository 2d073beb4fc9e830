package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.Serializable;

/**
 * The newest app version the server offers. mForce 1 is a forced update, 2 an optional one.
 */
public class CheckUpdateResult implements Serializable {

	@JSONField(name = "versionCode")
	public int mVersionCode;

	@JSONField(name = "versionName")
	public String mVersionName;

	@JSONField(name = "force")
	public int mForce;

	@JSONField(name = "apkUrl")
	public String mApkUrl;

	@JSONField(name = "updateInfo")
	public String mUpdateInfo;

	/**
	 * The downloaded APK, set by ApkDownloadService; not part of the JSON.
	 */
	@JSONField(serialize = false, deserialize = false)
	public File mApkFile;
}
