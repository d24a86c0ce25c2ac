// Stand-in for the Bugly crash reporting SDK's CrashReport: records the init and prints it.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {

	/** The app id of the last initCrashReport, null before it. */
	public static String initAppId;
	/** The strategy of the last initCrashReport. */
	public static UserStrategy initStrategy;

	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
		initAppId = appId;
		initStrategy = strategy;
		System.out.println("bugly: init " + appId);
	}

	public static class UserStrategy {

		private CrashHandleCallback mCrashHandleCallback;

		public UserStrategy(Context context) {
		}

		public void setCrashHandleCallback(CrashHandleCallback callback) {
			mCrashHandleCallback = callback;
		}

		public CrashHandleCallback getCrashHandleCallback() {
			return mCrashHandleCallback;
		}
	}

	public static class CrashHandleCallback {

		/** Extra key/value pairs to attach to the report; none by default. */
		public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
			return null;
		}
	}
}
