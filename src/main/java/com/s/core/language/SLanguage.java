/*
 * Singleton text table: load picks one language object from the bundled JSON, and
 * getLocalizedString looks keys up in it. Before load runs, or if the file fails to parse, every
 * key comes back unchanged.
 */
package com.s.core.language;

import android.content.Context;

import com.s.core.common.SDataCenter;
import com.s.core.helper.SFileHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多语言文字，读取assets/SResources/language.json中SDataCenter.getLanguageString()对应的语言，
 * 没有该语言时用en
 */
public final class SLanguage
{
	private static final String FILE = "SResources/language.json";

	private static final String DEFAULT_LANGUAGE = "en";

	private static SLanguage instance;

	private JSONObject texts;

	public static SLanguage getInstance()
	{
		if(instance == null)
		{
			instance = new SLanguage();
		}
		return instance;
	}

	private SLanguage()
	{}

	/**
	 * SYSDK.init时读取文字表
	 */
	public void load(Context context)
	{
		try
		{
			JSONObject all = new JSONObject(SFileHelper.openAssetsTextFile(context, FILE));
			texts = all.optJSONObject(SDataCenter.getInstance().getLanguageString());
			if(texts == null)
			{
				// Fallback happens only when the chosen language has no object at all; a language
				// object that lacks a single key is not filled in from en.
				texts = all.optJSONObject(DEFAULT_LANGUAGE);
			}
		}
		catch (JSONException | NullPointerException e)
		{
			texts = null;
		}
	}

	/**
	 * 没有该文字时返回key本身
	 */
	public String getLocalizedString(String key)
	{
		return texts != null ? texts.optString(key, key) : key;
	}
}
