// Stand-in for the XXPermissions library's Permission: the permission groups callers ask for.
package com.s.xx.permissions;

import android.Manifest;

public final class Permission {

	private Permission() {
	}

	public static final class Group {

		public static final String[] STORAGE = {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};

		private Group() {
		}
	}
}
