// Stand-in for the XXPermissions library's XXPermissions: checks, asks the system through PermissionFragment, opens the app's settings.
package com.s.xx.permissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

	private final Activity mActivity;
	private final List<String> mPermissions = new ArrayList<>();

	private XXPermissions(Activity activity) {
		mActivity = activity;
	}

	public static XXPermissions with(Activity activity) {
		return new XXPermissions(activity);
	}

	public XXPermissions permission(String... permissions) {
		mPermissions.addAll(Arrays.asList(permissions));
		return this;
	}

	/**
	 * Reports at once when all are granted; otherwise PermissionFragment asks the system and
	 * reports from its onRequestPermissionsResult.
	 */
	public void request(OnPermission callback) {
		List<String> missing = new ArrayList<>();
		for (String permission : mPermissions) {
			if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			callback.hasPermission(new ArrayList<>(mPermissions), true);
			return;
		}
		PermissionFragment fragment = PermissionFragment.newInstance(missing.toArray(new String[0]), callback);
		FragmentManager manager = mActivity.getFragmentManager();
		manager.beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	public static void gotoPermissionSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
