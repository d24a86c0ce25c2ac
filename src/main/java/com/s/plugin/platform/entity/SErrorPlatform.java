/*
 * Factory for platform-plugin errors with fixed codes: a login failure (1) carries a localized
 * text, and a pay error (2) carries the caller's message. The constructor is private, so only
 * these factories create instances.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SError;
import com.s.core.language.SLanguage;

/**
 * 平台插件的错误
 */
public final class SErrorPlatform extends SError
{
	public static final int ERROR_LOGIN_FAILURE = 1;

	public static final int ERROR_PAY = 2;

	private SErrorPlatform(int code, String message)
	{
		super(code, message);
	}

	public static SError getLoginFailure()
	{
		return new SErrorPlatform(ERROR_LOGIN_FAILURE, SLanguage.getInstance().getLocalizedString("error_login_fail"));
	}

	public static SError getPayError(String message)
	{
		return new SErrorPlatform(ERROR_PAY, message);
	}
}
