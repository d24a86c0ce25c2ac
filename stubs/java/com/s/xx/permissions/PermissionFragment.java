// Stand-in for the XXPermissions library's request fragment: a headless fragment that asks the system and reports the answer.
package com.s.xx.permissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {

	public static final String TAG = "xx_permissions";
	public static final int REQUEST_CODE = 1024;

	private String[] mPermissions;
	private OnPermission mCallback;

	static PermissionFragment newInstance(String[] permissions, OnPermission callback) {
		PermissionFragment fragment = new PermissionFragment();
		fragment.mPermissions = permissions;
		fragment.mCallback = callback;
		return fragment;
	}

	/** The permissions asked for. */
	public String[] getPermissions() {
		return mPermissions;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestPermissions(mPermissions, REQUEST_CODE);
	}

	/**
	 * Re-checks every asked permission rather than trusting grantResults, then removes itself.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || mPermissions == null || getActivity() == null) {
			return;
		}
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		for (String permission : mPermissions) {
			if (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				granted.add(permission);
			} else {
				denied.add(permission);
			}
		}
		if (mCallback != null) {
			if (denied.isEmpty()) {
				mCallback.hasPermission(granted, true);
			} else {
				mCallback.noPermission(denied, false);
			}
		}
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}
}
