/*
 * Reads package metadata, including activities, from an uninstalled archive file; the platform
 * returns null if unparsable.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageHelper {

	public static PackageInfo getArchivePackageInfo(Context context, String archivePath) {
		PackageManager manager = context.getPackageManager();
		return manager.getPackageArchiveInfo(archivePath, PackageManager.GET_ACTIVITIES);
	}

}
