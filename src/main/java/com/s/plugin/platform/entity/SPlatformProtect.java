package com.s.plugin.platform.entity;

/**
 * 平台保护数据
 */
public final class SPlatformProtect
{
	/** 是否每次都弹框 */
	public boolean showMessageBox;

	/** 取消时的操作：0 继续登录，1 登录失败，2 退出游戏 */
	public int cancelAction;

	/** 确定时打开的下载地址 */
	public String downloadURL;
}
