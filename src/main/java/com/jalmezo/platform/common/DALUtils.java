/*
 * Static helpers: a null-or-empty check, a one-button dialog, and a string-resource lookup by
 * name.
 */
package com.jalmezo.platform.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 工具类
 */
public class DALUtils
{
	public static boolean isNullOrEmpty(String value)
	{
		// Only null and "" count as empty; a string of spaces does not.
		return value == null || value.length() <= 0;
	}

	/**
	 * 显示只有一个确定按钮、不能取消的对话框
	 */
	public static void doShowDialog(Activity activity, String message, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, listener)
				.show();
	}

	/**
	 * 用DAL SDK初始化时保存的Context读取字符串资源
	 */
	public static String getStringByR(String name)
	{
		// Needs DALDataCenter.mContext to be set first; a null context fails in the lookup below.
		return getStringByR(DALDataCenter.getInstance().mContext, name);
	}

	/**
	 * 按名字读取字符串资源，没有该资源时返回""
	 */
	public static String getStringByR(Context context, String name)
	{
		// getIdentifier returns 0 when the app package has no string of that name, and that case
		// maps to "".
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
