/*
 * Drives SDK init, exit, user center, release and lifecycle through the Lua bridge, and checks the
 * Lua lines, dialogs and statistics requests that follow. Other tests set a recorder as
 * SYSDKPlatform's listener, to see which codes the module sends and when. The request cache tests
 * take the API server down so that a statistics event fails and stays cached, then run startAll to
 * resend it or to use up its retries. serverRepliesAreParsed builds SHttpEntityBase from raw
 * replies without starting the app.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.s.core.analytics.SAnalytics;
import com.s.core.common.SDataCenter;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.network.SRequestCache;
import com.s.core.network.SRequestCacheManager;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import org.cocos2dx.lua.run.ApiServer;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** SDK init, exit, user center, release and lifecycle, and the framework parts they rest on. */
public class SdkTest extends AppTestBase {

	/** Records the platform module's listener codes in place of AppActivity's. */
	private final List<Integer> codes = new ArrayList<Integer>();
	private final SYSDKListener recorder = new SYSDKListener() {
		@Override
		public void onCallBack(int code, Map<String, String> result) {
			codes.add(code);
		}
	};

	@Test
	public void initReportsSuccessToLuaAndSendsInitEvent() throws Exception {
		startAndInit();
		assertEquals(Arrays.asList("1 <- success", "release 1", "release 2"), lua());
		// Index 0 is the init event, the first statistics request this test gets.
		ApiServer.Received init = received("statistics").get(0);
		assertEquals("init", init.params.get("action"));
		assertEquals("hzxjy", init.shortName);
		assertEquals("hzxjy-app-key", init.params.get("appkey"));
		assertEquals("google", init.params.get("platform"));
	}

	@Test
	public void exitLetsTheGameShowItsExitDialog() throws Exception {
		startAndInit();
		// Cleared so that lua() shows only what the exit call produced.
		org.cocos2dx.lib.Cocos2dxLuaJavaBridge.calls.clear();
		call("sdkExit", 3, 4);
		// Callback 4, the second id, is told exitGame, and both ids are released.
		assertEquals(Arrays.asList("4 <- exitGame", "release 3", "release 4"), lua());
	}

	@Test
	public void userCenterIsAbsentAndEnteringItChangesNothing() throws Exception {
		startAndInit();
		// Bridge answers come back as strings, here "false".
		assertEquals("false", call("sdkIsExistUserCenter"));
		int before = lua().size();
		call("sdkUserCenter");
		assertEquals(before, lua().size());
		// No dialog opened, and no Lua line was added.
		assertNull(dialog());
	}

	@Test
	public void releaseDropsTheLogin() throws Exception {
		startAndLogin();
		assertEquals("true", call("sdkIslogined"));
		call("sdkRelease");
		assertEquals("false", call("sdkIslogined"));
		// After release the user message is an empty string.
		assertEquals("", call("sdkGetUserMsg"));
	}

	@Test
	public void lifecycleReachesThePlatformPlugin() throws Exception {
		startAndInit();
		ShadowLog.clear();
		// Running pause and stop, then restart, start and resume, must reach the plugin as
		// facebook onPause and onResume.
		controller.pause().stop();
		controller.restart().start().resume();
		assertTrue(sdkLog().toString(), sdkLog().containsAll(Arrays.asList("facebook onPause", "facebook onResume")));
	}

	@Test
	public void initWithoutGoogleIdOffersOnlyExit() throws Exception {
		// Started without init, so the SDK params can be replaced before initSDK runs.
		start(true);
		JSONObject params = new JSONObject("{\"platform\":{\"face_book_id\":\"1\",\"app_key\":\"k\"}}");
		// jsonSDKParams is private on the SDataCenter singleton and is set by reflection; this
		// params object has no Google id.
		setField(SDataCenter.getInstance(), "jsonSDKParams", params);
		SYSDKPlatform.getInstance().setListener(recorder);
		call("initSDK", 1, 2);
		assertEquals(activity.getString(R.string.s_param_error), dialogMessage());
		// No code is sent while the error dialog is showing; its positive button then sends code 9
		// and nothing else.
		assertTrue(codes.isEmpty());
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Collections.singletonList(9), codes);
	}

	@Test
	public void callbacksBeforeAListenerArriveLaterInOrder() throws Exception {
		start(true);
		SYSDKPlatform module = SYSDKPlatform.getInstance();
		module.setListener(null);
		// Codes sent with no listener are held, not dropped.
		module._callback(3, null);
		module._callback(7, null);
		assertTrue(codes.isEmpty());
		module.setListener(recorder);
		module._callback(8, null);
		// Held codes 3 and 7 come first, in order, and only then 8.
		assertEquals(Arrays.asList(3, 7, 8), codes);
	}

	@Test
	public void failedEventStaysCachedUntilTheNextStart() throws Exception {
		startAndInit();
		SRequestCacheManager cache = SRequestCacheManager.getInstance();
		server.stop();
		SAnalytics.sendData(activity, "offline", null);
		// idle lets the failing send finish, leaving exactly one cached request.
		idle();
		assertEquals(1, cache.getAllRequestCaches().size());
		server.start();
		cache.startAll();
		idle();
		// Index 1, because init's event is index 0; the entry is removed once it is sent.
		assertEquals("offline", received("statistics").get(1).params.get("action"));
		assertTrue(cache.getAllRequestCaches().isEmpty());
	}

	@Test
	public void cachedRequestIsDroppedAfterFiveFailures() throws Exception {
		startAndInit();
		SRequestCacheManager cache = SRequestCacheManager.getInstance();
		server.stop();
		SAnalytics.sendData(activity, "offline", null);
		idle();
		// Each startAll with the server down adds one to retryTimes; after 4 failures the entry is
		// still there, and the fifth removes it.
		for (int failures = 1; failures <= 4; failures++) {
			cache.startAll();
			idle();
			List<SRequestCache> left = cache.getAllRequestCaches();
			assertEquals(1, left.size());
			assertEquals(failures, left.get(0).retryTimes);
		}
		cache.startAll();
		idle();
		assertTrue(cache.getAllRequestCaches().isEmpty());
		server.start();
	}

	@Test
	public void serverRepliesAreParsed() {
		// errno 0 counts as success, and data becomes jsonData.
		SHttpEntityBase ok = new SHttpEntityBase("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"a\":1}}");
		assertTrue(ok.success);
		assertEquals(1, ok.jsonData.optInt("a"));
		// A non-zero errno keeps code and message, and jsonData stays null.
		SHttpEntityBase refused = new SHttpEntityBase("{\"errno\":30001,\"errmsg\":\"limit\"}");
		assertFalse(refused.success);
		assertEquals(30001, refused.code);
		assertEquals("limit", refused.message);
		assertNull(refused.jsonData);
		// An unparsable body leaves jsonResponse null and code -1.
		SHttpEntityBase garbage = new SHttpEntityBase("<html>");
		assertFalse(garbage.success);
		assertNull(garbage.jsonResponse);
		assertEquals(-1, garbage.code);
	}

	private static void setField(Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only at the target's own class, not at its superclasses.
		java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
