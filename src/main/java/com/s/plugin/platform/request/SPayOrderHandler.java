/*
 * Creates a payment order: the constructor shows a localized loading dialog and posts params to
 * the "order" path at once, so building the handler is the whole request. Both callbacks dismiss
 * the dialog before reporting. A parsed SPayOrder with success set goes to
 * onCreatePayOrderSuccess. An unsuccessful order or a transport failure goes to
 * onCreatePayOrderFailure as an SError with its code and message.
 */
package com.s.plugin.platform.request;

import android.content.Context;

import com.s.core.common.SProgressDialogHandler;
import com.s.core.entity.SError;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.Map;

/**
 * 创建订单
 */
public final class SPayOrderHandler extends SProgressDialogHandler
{
	private SCreatePayOrderListener createPayOrderListener;

	public SPayOrderHandler(Context context, Map<String, String> params, SCreatePayOrderListener createPayOrderListener)
	{
		super(context);

		// Set before the request starts because both callbacks read it through
		// SPayOrderHandler.this.
		this.createPayOrderListener = createPayOrderListener;

		showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));

		SHttpUtils.requestWithPath(getContext(), SRequest.POST, "order", params, new SRequestListenner()
		{
			@Override
			public void onSuccess(String response)
			{
				dismissProgressDialog();

				SPayOrder payOrder = new SPayOrder(response);
				if (payOrder.success)
				{
					SPayOrderHandler.this.createPayOrderListener.onCreatePayOrderSuccess(payOrder);
				}
				else
				{
					SPayOrderHandler.this.createPayOrderListener.onCreatePayOrderFailure(new SError(payOrder.code, payOrder.message));
				}
			}

			@Override
			public void onFailure(int errorCode, String message)
			{
				dismissProgressDialog();
				SPayOrderHandler.this.createPayOrderListener.onCreatePayOrderFailure(new SError(errorCode, message));
			}
		});
	}
}
