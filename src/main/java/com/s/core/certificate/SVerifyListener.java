/*
 * Callback for SCertificationDialog, called only after the server accepts the submission.
 */
package com.s.core.certificate;

/**
 * 实名认证结果监听，result为服务器返回的real_name_status
 */
public interface SVerifyListener
{
	void onSuccess(String result);
}
