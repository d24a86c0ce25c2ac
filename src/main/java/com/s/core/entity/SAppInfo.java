/*
 * Plain holder for game settings; shortName is part of every SHttpUtils request path.
 */
package com.s.core.entity;

/**
 * 游戏信息，由SYSDK.init的game参数创建
 */
public final class SAppInfo
{
	public String name;

	/** 游戏名称缩写，请求路径的一部分 */
	public String shortName;

	/** 1为竖屏，其他为横屏 */
	public int direction;

	public int marketingArea;

	public int language;
}
