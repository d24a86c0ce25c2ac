/*
 * Forwards each game event to two ad-tracking managers, the AppsFlyer one first and then the
 * Facebook one. onCreate reads the SDK config through DALFileReader, then runs both managers'
 * applicationInit with it, then both onCreate calls, which sets both platforms up before the event
 * methods forward to them. Pause and resume reach the Facebook manager alone.
 */
package com.jalmezo.advertise;

import android.app.Activity;
import android.content.Context;

import com.jalmezo.advertise.platform.appsflyer.HTAppsFlyerManager;
import com.jalmezo.advertise.platform.facebook.HTFacebookManager;
import com.jalmezo.platform.common.DALFileReader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告统计：每个事件都交给AppsFlyer和Facebook
 */
public class DALAdvertiseManager
{
	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static DALAdvertiseManager instance;

	public static DALAdvertiseManager getInstance()
	{
		if (instance == null)
		{
			instance = new DALAdvertiseManager();
		}
		return instance;
	}

	private DALAdvertiseManager()
	{}

	/**
	 * 按ht_proxy_config.json的开关初始化两个广告平台
	 */
	public void onCreate(Activity activity)
	{
		JSONObject config = new DALFileReader().getSDKOriginData(activity);
		HTAppsFlyerManager.getInstance().applicationInit(activity, config);
		HTFacebookManager.getInstance().applicationInit(config);
		// Both applicationInit calls finish before either onCreate starts, so each platform
		// already has its config when it starts.
		HTAppsFlyerManager.getInstance().onCreate(activity);
		HTFacebookManager.getInstance().onCreate(activity);
	}

	public void onLogin(Map<String, Object> info)
	{
		// Copies info into a HashMap because the managers take a HashMap; both managers get this
		// same copy, not the caller's map.
		HashMap<String, Object> logMap = new HashMap<String, Object>(info);
		HTAppsFlyerManager.getInstance().onLogin(logMap);
		HTFacebookManager.getInstance().onLogin(logMap);
	}

	public void onRegister(JSONObject config, HashMap<String, Object> logMap)
	{
		HTAppsFlyerManager.getInstance().onRegister(logMap);
		HTFacebookManager.getInstance().onRegister(logMap);
	}

	public void onCreateRole(JSONObject config, HashMap<String, Object> logMap)
	{
		HTAppsFlyerManager.getInstance().onCreateRole(logMap);
		HTFacebookManager.getInstance().onCreateRole(logMap);
	}

	public void onFinishGuird(JSONObject config, HashMap<String, Object> logMap)
	{
		// Unlike the other events, config is passed on to both managers here.
		HTAppsFlyerManager.getInstance().onFinishGuird(config, logMap);
		HTFacebookManager.getInstance().onFinishGuird(config, logMap);
	}

	public void onMonthPay(JSONObject config, String subCode)
	{
		HTAppsFlyerManager.getInstance().onMonthPay(subCode);
		HTFacebookManager.getInstance().onMonthPay(subCode);
	}

	public void onPay(JSONObject config, HashMap<String, Object> logMap)
	{
		HTAppsFlyerManager.getInstance().onPay(logMap);
		HTFacebookManager.getInstance().onPay(logMap);
	}

	public void onPause(Context context)
	{
		HTFacebookManager.getInstance().onPause(context);
	}

	public void onResume(Context context)
	{
		HTFacebookManager.getInstance().onResume(context);
	}
}
