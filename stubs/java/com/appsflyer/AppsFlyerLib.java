// Stand-in for the AppsFlyer SDK's AppsFlyerLib: prints each call and event as "appsflyer: <call> <args>".
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

	private static AppsFlyerLib sInstance;

	public static AppsFlyerLib getInstance() {
		if (sInstance == null) {
			sInstance = new AppsFlyerLib();
		}
		return sInstance;
	}

	/**
	 * Only logs the key. The listener and context are ignored, so no conversion or attribution
	 * callback ever fires, unlike the real SDK.
	 */
	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
		log("init " + devKey);
		return this;
	}

	public void startTracking(Application application) {
		log("startTracking " + application.getPackageName());
	}

	public void sendDeepLinkData(Activity activity) {
		log("sendDeepLinkData " + activity.getClass().getSimpleName());
	}

	public void setCustomerUserId(String id) {
		log("setCustomerUserId " + id);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		log("trackEvent " + eventName + " " + eventValues);
	}

	private static void log(String text) {
		System.out.println("appsflyer: " + text);
	}
}
