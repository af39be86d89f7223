/*
 * Uses checkCallingOrSelfPermission, so while handling another process's IPC call the check also
 * passes if that caller holds the permission.
 */
package ru.pelraro.mrgservice.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

	/**
	 * Whether the app holds the permission.
	 */
	public static boolean checkSelfPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
