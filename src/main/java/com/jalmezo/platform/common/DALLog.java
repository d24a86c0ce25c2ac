/*
 * Writes SDK messages to logcat under one tag. Errors always go out, while info and warnings need
 * mLogEnable and debug output needs the DALConsts flag.
 */
package com.jalmezo.platform.common;

import android.util.Log;

public class DALLog
{
	/**
	 * Public and mutable, so any code can turn info and warning output on at runtime.
	 */
	public static boolean mLogEnable = false;
	
	public static void e(String message)
	{
		Log.e("SYSDKP", message);
	}
	
	public static void i(String message)
	{
		if(mLogEnable)
			Log.i("SYSDKP", message);
	}
	
	public static void w(String message)
	{
		if(mLogEnable)
			Log.w("SYSDKP", message);
	}
	
	public static void d(String message)
	{
		if(DALConsts.HTPlatformSDK_DEBUG)
			Log.d("SYSDKP", message);
	}
}
