/*
 * Parses one server reply into its code, message and data object.
 */
package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回结果：{"errno": 0, "errmsg": "", "data": {...}}
 */
public class SHttpEntityBase
{
	/** 整个返回结果，无法解析时为null */
	public JSONObject jsonResponse;

	/** 返回结果中的data */
	public JSONObject jsonData;

	/** errno，没有时为-1 */
	public int code = -1;

	/** errmsg，没有时为"" */
	public String message = "";

	/** errno为0 */
	public boolean success;

	public SHttpEntityBase(String response)
	{
		try
		{
			jsonResponse = new JSONObject(response);
		}
		catch (JSONException | NullPointerException e)
		{
			// On unparsable or null input, the raw text becomes the message (null gives "null")
			// and success stays false.
			message = "" + response;
			return;
		}
		code = jsonResponse.optInt("errno", -1);
		message = jsonResponse.optString("errmsg", "");
		jsonData = jsonResponse.optJSONObject("data");
		// Example: {"errno":0} gives success true with jsonData null, since there is no data.
		success = 0 == code;
	}
}
