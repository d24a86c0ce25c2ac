/*
 * Receives either the created SPayOrder or an SError describing why order creation failed.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayOrder;

/**
 * 创建订单结果监听
 */
public interface SCreatePayOrderListener
{
	void onCreatePayOrderSuccess(SPayOrder payOrder);

	void onCreatePayOrderFailure(SError error);
}
