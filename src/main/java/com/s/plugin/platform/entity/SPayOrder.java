/*
 * Parses the server's reply to a create-order request into an order number, a server id and SDK
 * payment settings. Results are first collected in locals and assigned to the fields at the end in
 * one place. Any code other than 0 therefore leaves every field null, or false for isUseWebPay,
 * while title is read for every reply.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SHttpEntityBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户充值结果类
 *
 */
public final class SPayOrder extends SHttpEntityBase
{
	public static final int PAY_CLOSED = 30010;
	
	// 结果上下显示标题
	public String title;
	
	// 订单号
	public String orderId;
	
	// 自定义服ID
	public String customServerId;
	
	// sdk相关数据集合
	public JSONObject jsonSDK;
	
	// sdk需要
	public String payCode;
	
	// web支付地址
	public String webPayURL;
	
	// web支付
	public boolean isUseWebPay;
	
	public SPayOrder(String responseObject)
	{
		super(responseObject);
		
		// 结果上下显示标题
		title = jsonResponse.optString("title", "");
		
		// 订单号
		String orderId = null;
		
		// 自定义服ID
		String customServerId = null;
		
		// sdk相关数据集合
		JSONObject jsonSDK = null;
		
		// sdk需要
		String payCode = null;
		
		// web支付地址
		String webPayURL = null;
		
		// web支付
		boolean isUseWebPay = false;
		
		// Only code 0 carries an order. For other codes the locals keep their null or false
		// starting values.
		if (0 == code)
		{
			if (jsonData != null)
			{
				try
				{
					// orderno is read before sid. A missing orderno leaves both null, but a
					// missing sid still keeps the order number.
					orderId = jsonData.getString("orderno");
					customServerId = jsonData.getString("sid");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				if (jsonData.has("sdk"))
				{
					// sdk相关数据集合
					jsonSDK = jsonData.optJSONObject("sdk");
					
					// The sdk key can exist while holding something other than an object.
					// optJSONObject then gives null, and the pay fields are skipped.
					if (null != jsonSDK)
					{
						payCode = jsonSDK.optString("code", "");
						
						webPayURL = jsonSDK.optString("web_pay_url", "");
						
						// Web payment is turned on only when use_web_pay is 1. A missing key
						// counts as 0.
						isUseWebPay = (1 == jsonSDK.optInt("use_web_pay", 0)) && (null != webPayURL);
					}
				}
			}
		}
		
		this.orderId = orderId;
		
		this.customServerId = customServerId;
		
		this.jsonSDK = jsonSDK;
		
		this.payCode = payCode;
		
		this.webPayURL = webPayURL;
		
		this.isUseWebPay = isUseWebPay;
	}
}
