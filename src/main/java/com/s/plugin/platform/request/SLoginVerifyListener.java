/*
 * Login verification reports through one of these four methods: an SLoginVerify arrives only on
 * success, and an SError on failure.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SLoginVerify;

/**
 * 登录验证结果监听
 */
public interface SLoginVerifyListener
{
	void onLoginVerifySuccess(SLoginVerify loginVerify);

	void onLoginVerifyFailure(SError error);

	/** 有新版本，由游戏自己更新 */
	void onGameUpdate(SAppUpdateInfo updateInfo);

	/** 取消输入激活码 */
	void onActivateCanceled();
}
