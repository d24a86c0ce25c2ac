/*
 * Offers lookups over org.json that return a fallback instead of throwing. A null container, an
 * empty key, an index out of range, a missing key or a value of the wrong type yields the default
 * or null.
 */
package com.jalmezo.platform.common;

import org.json.JSONArray;
import org.json.JSONObject;

public class DALJSONHelper
{
	public static int getInt(JSONObject jsonObject,String name)
	{
		// Defaults to 0, so a missing key and a stored 0 look the same. Use isNull to tell them
		// apart.
		return getInt(jsonObject, name, 0);
	}
	
	public static int getInt(JSONObject jsonObject,String name,int defValue)
	{
		int value = defValue;
		// isNull is true for both an absent key and an explicit JSON null, so both give defValue.
		// A value that getInt cannot convert, such as "abc", is caught and also gives defValue.
		if(jsonObject != null && !DALUtils.isNullOrEmpty(name) && !jsonObject.isNull(name))
		{
			try
			{
				value = jsonObject.getInt(name);
			}
			catch (Exception e) {}
		}
		return value;
	}
	
	public static String getString(JSONObject jsonObject,String name)
	{
		// Defaults to null rather than "".
		return getString(jsonObject, name,null);
	}
	
	public static String getString(JSONObject jsonObject,String name,String defValue)
	{
		String value = defValue;
		if(jsonObject != null && !DALUtils.isNullOrEmpty(name) && !jsonObject.isNull(name))
		{
			try
			{
				value = jsonObject.getString(name);
			}
			catch (Exception e) {}
		}
		return value;
	}
	
	public static JSONObject getJSONObject(JSONObject jsonObject,String name)
	{
		JSONObject value = null;
		// No isNull check is needed here. A missing key, a null value or a value that is not an
		// object makes getJSONObject throw, and the catch turns that into null.
		if(jsonObject != null && !DALUtils.isNullOrEmpty(name))
		{
			try
			{
				value = jsonObject.getJSONObject(name);
			}
			catch (Exception e) {}
		}
		return value;
	}
	
	public static JSONObject getJSONObject(JSONArray jsonArray,int index)
	{
		JSONObject value = null;
		// The index must lie in 0..length-1, so for a three-element array only 0, 1 and 2 are
		// looked up.
		if(jsonArray != null && index >= 0 && index <= jsonArray.length()-1)
		{
			try
			{
				value = jsonArray.getJSONObject(index);
			}
			catch (Exception e) {}
		}
		return value;
	}
	
	public static String getString(JSONArray jsonArray,int index)
	{
		String value = null;
		if(jsonArray != null && index >= 0 && index <= jsonArray.length())
		{
			try
			{
				value = jsonArray.getString(index);
			}
			catch (Exception e) {}
		}
		return value;
	}
	
	public static JSONArray getJSONArray(JSONObject jsonObject,String name)
	{
		JSONArray value = null;
		if(jsonObject != null && !DALUtils.isNullOrEmpty(name))
		{
			try
			{
				value = jsonObject.getJSONArray(name);
			}
			catch (Exception e) {}
		}
		return value;
	}
	
	public static boolean isNull(JSONObject jsonObject,String name)
	{
		// A null object or an empty name counts as null, so one check lets callers skip the
		// lookup.
		boolean value = true;
		if(jsonObject != null && !DALUtils.isNullOrEmpty(name))
		{
			value = jsonObject.isNull(name);
		}
		return value;
	}
	
}
