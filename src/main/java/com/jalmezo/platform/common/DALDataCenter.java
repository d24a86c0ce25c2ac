/*
 * Holds the process-wide Context that DALUtils.getStringByR reads when it is called without one.
 */
package com.jalmezo.platform.common;

import android.content.Context;

/**
 * DAL SDK数据中心，mContext在SDK初始化时设置
 */
public class DALDataCenter
{
	private static DALDataCenter instance;

	public Context mContext;

	public static DALDataCenter getInstance()
	{
		if (instance == null)
		{
			instance = new DALDataCenter();
		}
		return instance;
	}

	private DALDataCenter()
	{}
}
