// Stand-in for the XXPermissions library's OnPermission: the answer to a permission request.
package com.s.xx.permissions;

import java.util.List;

public interface OnPermission {

	void hasPermission(List<String> granted, boolean isAll);

	void noPermission(List<String> denied, boolean quick);
}
