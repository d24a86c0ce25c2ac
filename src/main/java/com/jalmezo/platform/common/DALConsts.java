package com.jalmezo.platform.common;

/**
 * DAL SDK常量
 */
public class DALConsts
{
	/** 为true时DALLog.d输出调试日志 */
	public static boolean HTPlatformSDK_DEBUG = false;
}
