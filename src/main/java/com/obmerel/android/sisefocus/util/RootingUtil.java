package com.obmerel.android.sisefocus.util;

import android.os.Build;

import java.io.File;

public class RootingUtil {

	/** Where rooting tools put su on Android; only Android's own folders are looked at. */
	static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/system/app/Superuser.apk", "/data/local/su", "/data/local/bin/su",
			"/data/local/xbin/su" };

	/**
	 * True on a build signed with test keys or where su is installed in a system folder.
	 */
	public static boolean isDeviceRooted() {
		// Build.TAGS may be null, so it is checked before contains; any tag list holding
		// "test-keys" counts as rooted.
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
