package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALDevice;
import com.s.xx.permissions.PermissionFragment;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.run.ApiServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts AppActivity as the app starts, with the API server stand-in on loopback, and plays the
 * Lua engine and the user. Singletons are reset before each test, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTestBase {

	private static final String[] SINGLETONS = {
			"com.sy.framework.SYSDK", "com.sy.framework.platform.SYSDKPlatform",
			"com.sy.framework.share.SYSDKShare", "com.s.core.module.SModuleManager",
			"com.s.core.plugin.SPluginManager", "com.s.core.common.SDataCenter",
			"com.s.core.language.SLanguage", "com.s.core.notification.SNotificationCenter",
			"com.s.core.network.SRequestCacheManager", "com.s.google.HTGoogle",
			"com.s.facebook.HTFaceBook", "com.s.facebook.HTFacebookLoginController",
			"com.jalmezo.platform.common.DALDataCenter", "com.jalmezo.advertise.DALAdvertiseManager",
			"com.jalmezo.advertise.platform.appsflyer.HTAppsFlyerManager",
			"com.jalmezo.advertise.platform.facebook.HTFacebookManager",
			"com.jalmezo.platform.api.DALOverSeasSDK", "com.facebook.login.LoginManager"};

	protected static ApiServer server;

	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	/** Restarts the API server stand-in with these options. */
	protected static void startServer(String... options) throws Exception {
		if (server != null) server.stop();
		server = new ApiServer(options);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) server.stop();
		server = null;
	}

	@Before
	public void resetProcess() throws Exception {
		startServer();
		for (String name : SINGLETONS) {
			Class<?> type = Class.forName(name);
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		setStatic(DALDevice.class, "mContext", null);
		com.android.billingclient.api.BillingClient.setOwnedPurchases(null);
		Cocos2dxLuaJavaBridge.calls.clear();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts the activity and answers the storage permission request. */
	protected AppActivity start(boolean grant) {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		// As installed on a device, the app is signed.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
		answerPermissions(grant);
		return activity;
	}

	protected void answerPermissions(boolean grant) {
		PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag(PermissionFragment.TAG);
		String[] permissions = fragment.getPermissions();
		if (grant) {
			shadowOf(activity.getApplication()).grantPermissions(permissions);
		} else {
			shadowOf(activity.getApplication()).denyPermissions(permissions);
		}
		int[] results = new int[permissions.length];
		java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		fragment.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, permissions, results);
		idle();
	}

	/** Starts with storage granted and runs initSDK with Lua handles 1 and 2. */
	protected AppActivity startAndInit() throws Exception {
		start(true);
		call("initSDK", 1, 2);
		// As in a new process: DALDevice reads the DAL SDK's context when it is first used.
		setStatic(DALDevice.class, "mContext", DALDataCenter.getInstance().mContext);
		return activity;
	}

	/** Starts, inits and logs in as this device's guest through the login dialog. */
	protected AppActivity startAndLogin() throws Exception {
		startAndInit();
		call("sdkLogin", 5, 6, 7, 8);
		tap(AlertDialog.BUTTON_POSITIVE);
		return activity;
	}

	/** Runs the main looper and waits until requests and Lua calls have been quiet for a while. */
	protected void idle() {
		long deadline = System.currentTimeMillis() + 10000;
		long quietSince = System.currentTimeMillis();
		int last = -1;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			int now = server.received().size() + Cocos2dxLuaJavaBridge.calls.size();
			if (now != last || !shadowOf(Looper.getMainLooper()).isIdle()) {
				last = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 300) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Calls AppActivity's public static method as Lua does through the bridge. */
	protected Object call(String name, Object... args) throws Exception {
		for (Method method : AppActivity.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				Object result = method.invoke(null, args);
				idle();
				return result;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** What Lua received: "handle <- value" and "release handle". */
	protected List<String> lua() {
		synchronized (Cocos2dxLuaJavaBridge.calls) {
			return new ArrayList<String>(Cocos2dxLuaJavaBridge.calls);
		}
	}

	/** The SDK's own log lines (tag SYSDKP), such as the ad managers' events. */
	protected List<String> sdkLog() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SYSDKP")) messages.add(item.msg);
		return messages;
	}

	protected AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	protected String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	protected void tap(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** Returns an activity result, as the sign-in, Facebook or share app would. */
	protected void result(int requestCode, int resultCode, String... extras) {
		Intent data = new Intent();
		for (String extra : extras) {
			String[] pair = extra.split("=", 2);
			data.putExtra(pair[0], pair[1]);
		}
		activity.onActivityResult(requestCode, resultCode, data);
		idle();
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected List<ApiServer.Received> received(String path) {
		return server.received(path);
	}
}
