/*
 * Stand-in for TedPermission 2.x's PermissionListener (not served in the form the app calls).
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
	void onPermissionGranted();

	void onPermissionDenied(List<String> deniedPermissions);
}
