/*
 * Stand-in for TedPermission 2.x (not served in the form the app calls), with only the builder
 * calls the app makes. check() asks the context whether each permission is granted: all granted
 * calls onPermissionGranted, otherwise the denied message is shown and onPermissionDenied gets the
 * missing ones.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {
	private final Context context;
	private PermissionListener listener;
	private String deniedMessage;
	private String[] permissions = new String[0];

	private TedPermission(Context context) {
		this.context = context;
	}

	public static TedPermission with(Context context) {
		return new TedPermission(context);
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setDeniedMessage(String deniedMessage) {
		this.deniedMessage = deniedMessage;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	/**
	 * Never asks the user, unlike TedPermission, which requests missing permissions before
	 * reporting them denied.
	 */
	public void check() {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
		} else {
			Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
			listener.onPermissionDenied(denied);
		}
	}
}
