/*
 * Parses the server's reply to a login request into typed fields that SLoginVerifyHandler reads to
 * decide what the player sees next. The base class supplies the parsed response, its data object,
 * the result code and the message. Payload is read only for code 0, LOGIN_NEW_VERSION and
 * LOGIN_PLATFORM_PROTECT. User and activation data come from the data object, while update and
 * platform-protect settings come from the top level of the response. Parsing also has side
 * effects: on a successful user parse it reports the login to the advertising manager, and it
 * posts a registration notification first when the server marks the user as new.
 */
package com.s.plugin.platform.entity;

import com.jalmezo.advertise.DALAdvertiseManager;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;
import com.s.core.notification.SNotificationCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录验证结果类
 *
 */
public final class SLoginVerify extends SHttpEntityBase
{	
	// 结果上下显示标题
	public String title;
	
	// 是否显示实名认证提示
	public int showCertification;
	
	// 实名认证状态
	public int realNameStatus;
	
	// 防沉迷状态
	public int antiAddictionEnabledStatus;
	
	// 是否节假日
	public int isHoliday;
	
	// 用户数据
	public SUser user;
	
	// sdk 相关数据
	public JSONObject jsonSDK;

    // 是否自行处理更新
    public boolean isUpdateBySelf;

    // 游戏更新内容：0   跳转浏览器
    // 游戏更新内容：1   app内部下载
    // 具体参照 OPEN_TYPE_ 开头的变量
    public int openType;

	// 激活码数据
	public SLoginActivate activate;
	
	// 更新包数据
	public SAppUpdateInfo appUpdateInfo;

	/**
	 * Server result codes, matched against code here and in SLoginVerifyHandler, where each one
	 * picks a dialog and its follow-up action.
	 */
	public final static int LOGIN_TOKEN_TIME_OUT = 30000;
	
	public final static int LOGIN_LIMIT = 30001;
	
	public final static int LOGIN_NEW_VERSION = 30002;

	public final static int LOGIN_PLATFORM_PROTECT = 40000;

    /**
     * Allowed values of openType. The handler opens the update URL in a browser for 0 and
     * downloads the APK inside the app for 1.
     */
    public final static int OPEN_TYPE_BROWSER = 0;

    public final static int OPEN_TYPE_IN_APP = 1;

    /**
     * 平台保护数据
     */
	public SPlatformProtect platformProtect;
	
	/**
	 * Parsing happens entirely in the constructor, so every field is final once the object is
	 * returned.
	 */
	public SLoginVerify(String responseObject)
	{
		super(responseObject);
		
		// The defaults are set before any parsing, so a reply with any other code still carries a
		// displayable title and known status values. realNameStatus starts at 2 but falls to 0
		// when a data object exists without that key.
		title = SLanguage.getInstance().getLocalizedString("hint");
		realNameStatus = 2;
		showCertification = 0;
		isHoliday = 0;
		
		if (jsonResponse != null)
		{
			title = jsonResponse.optString("title", SLanguage.getInstance().getLocalizedString("hint"));
		}
		
		// Any other code, such as 30000 or 30001, leaves user, activate, appUpdateInfo and
		// platformProtect null.
		if (0 == code || LOGIN_NEW_VERSION == code || LOGIN_PLATFORM_PROTECT == code)
		{
			if (jsonData != null)
			{
				// 防沉迷开关
				antiAddictionEnabledStatus = jsonData.optInt("anti_addiction", 0);
				// 是否显示实名认证提示
				showCertification = jsonData.optInt("show_certification", 0);
				// SDK返回实名认证状态
				realNameStatus = jsonData.optInt("real_name_status", 0);
				// 是否是节假日
				isHoliday = jsonData.optInt("is_holiday", 0);
				
				// uid, puid, pfid and token are required. If any one is missing, the get call
				// throws, this.user stays null, and the notification and advertising callback
				// further down this block are skipped.
				try
				{
				    // 解析用户数据
					SUser user = new SUser();
					user.userId = jsonData.getString("uid");
					user.platformUserId = jsonData.getString("puid");
					user.platformId = jsonData.getInt("pfid");
					user.token = jsonData.getString("token");
					user.appId = jsonData.optInt("appid", 0);
					user.extend = jsonData.optJSONObject("custom");
					// -1 marks "no group". SUser.getPropertys then leaves groupId out of its map.
					user.groupId = jsonData.optInt("groupid", -1);
					
					// mediaId is assigned only when mdid is present, so otherwise it stays null
					// and SUser.getPropertys omits it.
					if (jsonData.optString("mdid", null) != null)
					{
						user.mediaId = jsonData.optString("mdid", null);
					}
					
					// 该用户是不是第一次登录
					if (1 == jsonData.optInt("is_register", 0))
					{
						// The registration notice is posted before the ad callback and before
						// this.user is assigned.
						SNotificationCenter.getInstance().post("HTP_USER_REGISTER", user.userId);
					}
					
					// 广告接口统一回调
					Map<String, Object> info = new HashMap<String, Object>();
					info.put("userid", user.userId);
					DALAdvertiseManager.getInstance().onLogin(info);
					
					// 登录成功
					this.user = user;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				// sdk数据
				if (jsonData.has("sdk"))
				{
					jsonSDK = jsonData.optJSONObject("sdk");
				}
				
				// 激活码
				if (jsonData.has("activate"))
				{
					// status, title and message are required. A missing button text becomes an
					// empty string, and a missing url becomes "".
					JSONObject jsonActivate = jsonData.optJSONObject("activate");
					
					try
					{
						SLoginActivate activate = new SLoginActivate();
						activate.status = jsonActivate.getInt("status");
						activate.title = jsonActivate.getString("title");
						activate.message = jsonActivate.getString("message");
						activate.confirmTitle = jsonActivate.optString("ok_btn_text");
						activate.cancelTitle = jsonActivate.optString("cancel_btn_text");
						activate.url = jsonActivate.optString("url", "");
						
						this.activate = activate;
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			// The update values sit at the top level of the response, not inside the data object.
			if (LOGIN_NEW_VERSION == code) // 新版本更新数据
			{
				try
				{
					isUpdateBySelf = (1 == jsonResponse.optInt("is_update_by_self"));
					openType = jsonResponse.optInt("open_type");

					SAppUpdateInfo appUpdateInfo = new SAppUpdateInfo();
					appUpdateInfo.versionCode = jsonResponse.getInt("vcode");
					appUpdateInfo.versionName = jsonResponse.getString("vname");
					// message comes from the base class. Each pipe becomes a line break, so
					// "Fixes|New map" is shown on two lines.
					appUpdateInfo.content = message.replace("|", "\n");
					appUpdateInfo.url = jsonResponse.getString("updateurl");
					// Only isforce 1 counts as forced. Any other number lets the handler offer a
					// cancel button.
					appUpdateInfo.isForce = (1 == jsonResponse.getInt("isforce"));

					this.appUpdateInfo = appUpdateInfo;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else if (LOGIN_PLATFORM_PROTECT == code) // 平台保护机制
			{
				try
				{
					SPlatformProtect platformProtect = new SPlatformProtect();
					// showMessageBox is true only for popout_type 1. The handler reads cancel_act
					// as 0 (continue as success), 1 (report failure) or 2 (exit the app).
					platformProtect.showMessageBox = (1 == jsonResponse.getInt("popout_type"));
					platformProtect.cancelAction = jsonResponse.getInt("cancel_act");
					platformProtect.downloadURL = jsonResponse.getString("dl_url");
					
					this.platformProtect = platformProtect;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Activation prompt data. The handler shows the code-entry dialog only when status equals
	 * STATUS_ENABLED, that is 1.
	 */
	public final class SLoginActivate
	{
		public final int STATUS_DISABLED = 0;
		
		public final int STATUS_ENABLED = 1;
		
		public int status;
		
		public String title;
		
		public String message;
		
		public String url;
		
		public String confirmTitle;
		
		public String cancelTitle;
	}
}
