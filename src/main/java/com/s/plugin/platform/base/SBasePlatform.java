/*
 * Base class for platform plugins that keeps login, role and payment state and funnels every
 * outcome to the platform module as numbered callbacks. init() shows the splash, loads channel
 * parameters, builds the pay callback URL and calls the subclass's initSDK(); the subclass then
 * reports back through the protected do... methods. A login goes out through doLoginVerify() and
 * returns via onLoginVerifySuccess/Failure, which fill user and loginVerify. doPay() checks and
 * completes the pay info, requests an order, and onCreatePayOrderSuccess() hands the order to the
 * subclass's doPay(SPayOrder) unless web pay is used. setRoleInfo() is expected before doPay(),
 * and clearTempData() resets the whole session.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.s.core.analytics.SAnalytics;
import com.s.core.certificate.SCertificationDialog;
import com.s.core.certificate.SVerifyListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.core.language.SLanguage;
import com.s.core.module.SModuleManager;
import com.s.core.network.SRequestCacheManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;
import com.s.plugin.platform.entity.SUser;
import com.s.plugin.platform.request.SCreatePayOrderListener;
import com.s.plugin.platform.request.SLoginVerifyHandler;
import com.s.plugin.platform.request.SLoginVerifyListener;
import com.s.plugin.platform.request.SPayOrderHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class SBasePlatform extends SBasePluginPlatform implements SIPlatformFinal, SLoginVerifyListener, SCreatePayOrderListener {
	
	private static final String LABEL_INIT = "init";
	/** 用户角色信息 */
	private static final String LABEL_ROLE = "role";
	/** 用户角色等级变化 */
	private static final String LABEL_ROLE_LEVEL_UPGRADE= "gamelevelchange";
	/** 用户角色要昵称变化 */
	private static final String LABEL_ROLE_NAME_CHANGED = "rolenamechange";
	
	/**
	 * Built in init() as the API URL, then the app short name, then "/pay/", then the platform
	 * key; it is null until init() runs.
	 */
	protected String callbackURL;
	/** 游戏包体渠道参数，JSON格式 */
	protected JSONObject jsonSDKParams;
	/** 浮动按钮位置 */
	protected int hoverButtonLocation = 1;
	
	protected boolean isInitSucceed;
	/** 是否调用了initSDK接口 */
	protected boolean isDidCallInitSDK;
	/** 用户是否调用了login接口 */
	protected boolean isDidCallLogin;
	/** 是否是Debug模式 */
	protected final boolean isDebug;

	protected SUser user;
	protected SLoginVerify loginVerify;
	protected SRoleInfo roleInfo;
	protected SPayInfo payInfo;
	
	/**
	 * Set after the first token-timeout retry in onLoginVerifyFailure(); only clearTempData()
	 * resets it.
	 */
	private boolean reLogin;
	
	public SBasePlatform() {
		super();
		isDebug = SDataCenter.getInstance().isDebug();
	}
	
	@Override
	public void init(final Activity activity) {
		super.init(activity);
		
		// The splash adds a view, so it is posted to the UI thread while the rest of init()
		// carries on in the current thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showSplash();
			}
		});
		
		jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
		callbackURL = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/pay/"+getPlatformKey();
		if(SDataCenter.getInstance().isDebug()){
			SUtils.showToast(getActivity(), "现在正在使用调试模式");
		}
		// Parameters and callbackURL are set just before this, so the subclass's initSDK() can
		// read them; it reports back through doInitSDKSuccess() or doInitSDKFailure().
		initSDK();
		sendStatisticsData(LABEL_INIT, null);
		
		// The request cache gets the Activity before startAll() runs.
		SRequestCacheManager.getInstance().init(getActivity());
		SRequestCacheManager.getInstance().startAll();
	}
	
	@Override
	public void setRoleInfo(final Map<String, String> p) {
		super.setRoleInfo(p);
		
		// roleInfo is replaced before validation, so even invalid data becomes the current role
		// for statistics and payment.
		roleInfo = new SRoleInfo(p);
		
		// Each check overwrites error, so the message shown comes from the last check that fails,
		// not the first.
		String error = null;
		if(null == getUser()) {
			error = "还未登录成功?";
		}
		if(null == p || null == roleInfo) {
			error = "角色信息为空";
		}
		if(null == roleInfo.roleId || roleInfo.roleId.length() <= 0) {
			error = "角色信息->角色ID为空";
		}
		if(null == roleInfo.roleName || roleInfo.roleName.length() <= 0) {
			error = "角色信息->角色名为空";
		}
		if(0 >= roleInfo.roleLevel) {
			error = "角色信息->角色等级小于或等于0";
		}
		if(0 > roleInfo.roleVipLevel) {
			error = "角色信息->角色VIP等级小于0";
		}
		if(null == roleInfo.zoneId || roleInfo.zoneId.length() <= 0) {
			error = "角色信息->区服ID为空";
		}
		if(null == roleInfo.zoneName || roleInfo.zoneName.length() <= 0) {
			error = "角色信息->区服名为空";
		}
		if(0f > roleInfo.balance) {
			error = "角色信息->用户游戏币余额不能小于0";
		}
		if(null == p.get("isNewRole")) {
			error = "角色信息->是否新角色为空";
		} else {
			final int isNewRole = Integer.parseInt(p.get("isNewRole"));
			if(0 != isNewRole && 1 != isNewRole) {
				error = "角色信息->是否新角色只能传0或1";
			}
		}
		if(null != error) {
			// In debug mode a bad role aborts with an exception; otherwise the message is only
			// toasted and the statistics are still sent.
			if(isDebug) {
				throw new RuntimeException(error);
			}
			SUtils.showToast(getActivity(), error);
		}
		
		final Map<String,String> data = new HashMap<String, String>();
		if(null != roleInfo){
			data.put("level", roleInfo.roleLevel+"");
			data.put("isnew", roleInfo.isNewRole?"1":"0");
		}
		sendStatisticsData(LABEL_ROLE, data);
	}
	
	@Override
	public void onRoleLevelUpgrade(final int roleLevel) {
		super.onRoleLevelUpgrade(roleLevel);
		// The cached role is updated so later statistics and order params carry the new level;
		// nothing changes if setRoleInfo() was never called.
		if(null != roleInfo) {
			roleInfo.roleLevel = roleLevel;
		}
		sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
	}
	
	@Override
	public void onRoleNameUpdate(final String roleName) {
		super.onRoleNameUpdate(roleName);
		if(null != roleInfo) {
			roleInfo.roleName = roleName;
		}
		sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
	}
	
	@Override
	protected void release() {
		super.release();
		// Dropped here; getPlatformSDKParams() reloads it on the next access.
		jsonSDKParams = null;
		clearTempData();
	}
	
	@Override
	public final void setHoverButtonLocation(final int location) {
		super.setHoverButtonLocation(location);
		hoverButtonLocation = location;
	}
	
	protected final void doLoginVerify(final Map<String, String> p) {
		// The handler gets this as its listener, so the result arrives in onLoginVerifySuccess()
		// or onLoginVerifyFailure().
		new SLoginVerifyHandler(getActivity(), p, this);
	}
	
	@Override
	public void onLoginVerifySuccess(SLoginVerify loginVerify) {
		this.loginVerify = loginVerify;
		user = loginVerify.user;
		final Map<String, String> propertys = user.getPropertys();
		// The holiday flag is added to the user's property map before it is reported with code 3.
		propertys.put("isHoliday",""+loginVerify.isHoliday);
		callback(3, propertys);
	}
	
	@Override
	public final void onLoginVerifyFailure(SError error) {
		// A token timeout triggers exactly one silent retry through doLogin(); a second one shows
		// the message and reports failure. The flag is cleared only by clearTempData(), so each
		// session gets one retry.
		if(SLoginVerify.LOGIN_TOKEN_TIME_OUT != error.code) {
			callback(4, null == error ? null : error.getPropertys());
			return;
		}
		if(reLogin) {
			SUtils.showToast(getActivity(), error.message);
			callback(4, null == error ? null : error.getPropertys());
			return;
		}
		doLogin();
		reLogin = true;
	}
	
	@Override
	public void onGameUpdate(SAppUpdateInfo updateInfo) {
		callback(12, null == updateInfo ? null : updateInfo.getPropertys());
	}
	
	@Override
	public final void onActivateCanceled() {
		doPlatformExit();
	}
	//region 支付
	@Override
	public final void doPay(Map<String, String> callbackData) {
		super.doPay(callbackData);
		
		// Checks run in order and each overwrites error, so the last failing check decides the
		// message passed to doPayFailure().
		payInfo = new SPayInfo(callbackData);
		
		String error = null;
		if(null == callbackData) {
			error = "支付信息为空";
		}
		if(null == getUser()) {
			error = "未登录状态不能支付";
		}
		if(0f >= payInfo.productPrice) {
			error = "支付信息中productPrice必须大于0";
		}
		if(0 >= payInfo.productCount) {
			error = "支付信息中productCount必须大于0";
		}
		if(0 >= payInfo.coinRate) {
			error = "支付信息中coinRate必须大于0";
		}
		if(null == roleInfo) {
			error = "角色信息为空，未调用setRoleInfo?";
		}
		if(null != error) {
			doPayFailure(SErrorPlatform.getPayError(error));
			return;
		}
		
		if(null == payInfo.productId || payInfo.productId.length() <= 0) {
			// A missing product id is derived, e.g. short name "abc", price 6.0 and count 2 give
			// "abc_" + productType + "_12.0", since the price is a float.
			payInfo.productId = getAppInfo().shortName + "_" + payInfo.productType + "_" + payInfo.productPrice * payInfo.productCount;
		}
		
		if(null == payInfo.productName || payInfo.productName.length() <= 0) {
			switch (payInfo.productType) {
				case SPayInfo.PRODUCT_DEFAULT:
					// For default products the name is the coin total plus the coin name, e.g.
					// price 6.0, count 2, rate 10 and coin "钻石" give "120.0钻石".
					payInfo.productName = payInfo.productPrice * payInfo.productCount * payInfo.coinRate + payInfo.coinName;
				break;
				case SPayInfo.PRODUCT_MONTH:
					payInfo.productName = payInfo.productPrice * payInfo.productCount + "元月卡";
					payInfo.coinName = "月卡";
				break;
				case SPayInfo.PRODUCT_WEEK:
					payInfo.productName = payInfo.productPrice * payInfo.productCount + "元周卡";
					payInfo.coinName = "周卡";
				break;
				case SPayInfo.PRODUCT_QUARTER:
					payInfo.productName = payInfo.productPrice * payInfo.productCount + "元季卡";
					payInfo.coinName = "季卡";
				break;
				case SPayInfo.PRODUCT_YEAR:
					payInfo.productName = payInfo.productPrice * payInfo.productCount + "元年卡";
					payInfo.coinName = "年卡";
				break;
				case SPayInfo.PRODUCT_TERMLESS:
					payInfo.productName = payInfo.productPrice * payInfo.productCount + "元终身卡";
					payInfo.coinName = "终身卡";
				break;
				case SPayInfo.PRODUCT_OTHER:
					payInfo.productName = "福利";
					payInfo.coinName = "福利";
				break;
			}
		}
		if(null == payInfo.productDesc || payInfo.productDesc.length() <= 0) {
			// The description is the localized "buy" string followed by the product name chosen
			// above.
			payInfo.productDesc = SLanguage.getInstance().getLocalizedString("buy") + payInfo.productName;
		}
		
		// Order creation returns through onCreatePayOrderSuccess() or onCreatePayOrderFailure().
		final Map<String, String> params = getCreatePayOrderParams();
		new SPayOrderHandler(getActivity(), params, this);
	}
	
	protected Map<String, String> getCreatePayOrderParams() {
		final SMap<String, String> result = new SMap<String, String>();
		if(null != user) {
			result.put("uid", user.userId);
		}
		if(null != roleInfo) {
			// A zone id in the pay info takes priority; the role's zone id is used only when it is
			// null or empty.
			String zoneId = payInfo.zoneId;
			if (zoneId == null || zoneId.length() <= 0){
				zoneId = roleInfo.zoneId;				
			}
			result.put("roleid",roleInfo.roleId);
			result.put("rolename", roleInfo.roleName);
			result.put("level", roleInfo.roleLevel+"");
			result.put("psid", zoneId);
			result.put("psname", roleInfo.zoneName);
		}
		if(null != payInfo) {
			// The amount is the float product of price and count, so price 6.0 with count 2 is
			// sent as "12.0".
			result.put("amount",""+payInfo.productPrice * payInfo.productCount);
			result.put("extinfo", payInfo.extendInfo);
			result.put("paytype", payInfo.productType+"");
			result.put("cp_sku", payInfo.productId);
		}
		return result.getMap();
	}
	
	@Override
	public final void onCreatePayOrderSuccess(SPayOrder payOrder) {
		// Web pay only opens the page and returns, with no pay success or failure callback from
		// this path.
		if(payOrder.isUseWebPay) {
			SUtils.openWebView(getActivity(), payOrder.webPayURL);
			return;
		}
		// Native pay goes to the subclass, which reports with doPaySuccess() or doPayFailure().
		doPay(payOrder);
	}
	
	@Override
	public void onCreatePayOrderFailure(SError error) {
		doPayFailure(error);
	}
	
	protected abstract void doPay(SPayOrder payOrder);
	//endregion
	
	protected abstract void initSDK();
	//region 账号
	protected final void doLoginFailure(SError error) {
		callback(4, null == error ? null : error.getPropertys());
	}
	
	protected final void doAccountSwitchLogoutSuccess() {
		clearTempData();
		callback(5, null);
	}
	
	protected final void doAccountSwitchFailure(SError error) {
		callback(6, null == error ? null : error.getPropertys());
	}
	//endregion
	
	protected final void doPaySuccess() {
		callback(7, null);
	}
	
	protected final void doPayFailure(SError error) {
		callback(8, null == error ? null : error.getPropertys());
	}
	
	protected final void doPlatformExit() {
		callback(9, null);
	}
	
	protected final void doGameExit() {
		callback(10, null);
	}
	
	protected final void doInitSDKSuccess() {
		// The flag is set before the callback so a receiver that checks it sees the new state.
		isInitSucceed = true;
		callback(1, null);
		// If a login was requested before init finished, it is replayed now.
		if(isDidCallLogin) {
			doLogin();
		}
	}
	
	protected final void doInitSDKFailure(SError error) {
		// Init failure only reports code 2 and clears the flag; a pending login request is not
		// replayed.
		isInitSucceed = false;
		callback(2, null == error ? null : error.getPropertys());
	}
	
	//region 防沉迷
	@Override
	public void doAntiAddictionQuery() {
		super.doAntiAddictionQuery();
		
		// With no verify result, that is before a successful login or after clearTempData(),
		// nothing is reported.
		if(null != loginVerify) {
			if(1 == loginVerify.antiAddictionEnabledStatus) {
				// 防沉迷已开启
				if(loginVerify.realNameStatus != 0) {
					// 已经通过实名认证
					doAntiAddictionQuerySuccess(loginVerify.realNameStatus);
				} else {
					if(1 == loginVerify.showCertification) {
						// 弹出认证
						new SCertificationDialog(getActivity(), user.userId, new SVerifyListener() {
							@Override
							public void onSuccess(String result) {
								// The dialog's result string is parsed as the status number and
								// reported like a stored status.
								doAntiAddictionQuerySuccess(Integer.parseInt(result));
							}
						}).show();
					} else {
						// 走平台实名认证逻辑
						doPlatformAntiAddiction();	
					}
				}
			} else {
				// 防沉迷未开启
				doAntiAddictionQuerySuccess(2);
			}
		}
	}
	
	protected final void doAntiAddictionQuerySuccess(int result) {
		// The result travels as a string under the "result" key with code 13.
		final Map<String, String> properties = new HashMap<String, String>();
		properties.put("result", result+"");
		callback(13, properties);
	}

	protected final void doAntiAddictionQueryFailure(final SError error) {
		callback(14, null == error ? null : error.getPropertys());
	}
	
	protected abstract void doPlatformAntiAddiction();
	//endregion
	
	//region 自定义接口
	@Override
	public Map<String, String> getCustomRequestParams() {
		return null;
	}	
	
	@Override
	public boolean hasPlatformUserCenter(){
		return false;
	}
	//endregion
	
	protected final void doCallPlatformFuncCallback(String funcName, Map<String, String> params) {
		final Map<String, String> callbackParams = new HashMap<String, String>();
		callbackParams.put("funcName", funcName);
		// The caller's params are merged after funcName, so a "funcName" key in params replaces
		// the name.
		if(null != params && params.size() > 0) {
			callbackParams.putAll(params);
		}
		callback(100, callbackParams);
	}
	
	//region 辅助函数
	private void sendStatisticsData(String label, Map<String,String> data){
		// Built from the caller's data, which may be null; the role and user fields are added only
		// while those objects exist.
		SMap<String, String> temp = new SMap<String, String>(data);
		if(null != roleInfo) {
			temp.put("roleid", roleInfo.roleId);
			temp.put("rolename", roleInfo.roleName);
			temp.put("psid", roleInfo.zoneId);
			temp.put("psname", roleInfo.zoneName);
			temp.put("rolelevel", roleInfo.roleLevel+"");
		}
		if(null != user) {
			temp.put("uid",user.userId);
			temp.put("puid",user.platformUserId);
		}
		SAnalytics.sendData(getActivity(), label, temp.getMap());
	}
	
	protected final SAppInfo getAppInfo() {
		return SDataCenter.getInstance().getAppInfo();
	}
	
	@Override
	public final Map<String, String> getUser() {
		// Returns null before login, which the role and pay checks use as the not-logged-in test.
		return null != user ? user.getPropertys() : null;
	}
	
	/**
	 * Resets the session state, including the login retry flag; release() and
	 * doAccountSwitchLogoutSuccess() call it.
	 */
	protected void clearTempData() {
		loginVerify = null;
		user = null;
		roleInfo = null;
		payInfo = null;
		reLogin = false;
	}
	
	private void callback(int code, Map<String, String> properties) {
		// Every result goes through the SIPlatformFinal module looked up at call time, not through
		// this instance.
		final SIPlatformFinal module = SModuleManager.getInstance().getModule(SIPlatformFinal.class);
		module._callback(code, properties);
	}
	
	private void showSplash() {
		InputStream in;
		try {
			in = getActivity().getAssets().open("SResources/splash.png");
		} catch (IOException e) {
			SLog.w("未放置闪屏图片");
			in = null;
		}
		if(null != in){
			Bitmap image = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			final ImageView imageView = new ImageView(getActivity());
			imageView.setImageBitmap(image);
			// The image is laid over the existing content using the window's layout attributes,
			// cropped to fill.
			getActivity().addContentView(imageView, getActivity().getWindow().getAttributes());	
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The Handler is bound to the thread running showSplash(), the UI thread from init(),
			// and hides the image after 2000 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					imageView.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}
	
	protected JSONObject getPlatformSDKParams() {
		// Reloads lazily when the cache is null, for example after release().
		if(null == jsonSDKParams) {
			jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
		}
		return jsonSDKParams;
	}
	//endregion
}
