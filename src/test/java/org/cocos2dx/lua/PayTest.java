/*
 * Covers role reports, recharges through the test BillingClient, and the AppsFlyer and Facebook
 * events these produce. capturePrinted tees System.out into printed, so that events() can pull
 * event names out of what the ad managers print. sent() and received() read the requests that the
 * API server got, and owned() reads BillingClient's static owned list, so a test can check whether
 * a purchase was consumed. recharge() clears the bridge calls first, so lua() holds only that
 * recharge's lines: "5 <- success" or "6 <- code=2, message=...", followed by the release of both
 * ids. verifyReplyDecidesResultAndConsume swaps in its own HttpServer, which decides the verify
 * answer.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.jalmezo.advertise.platform.appsflyer.HTAppsFlyerManager;
import com.jalmezo.advertise.platform.facebook.HTFacebookManager;
import com.jalmezo.platform.common.DALLog;
import com.s.core.plugin.SPluginManager;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SPayInfo;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.run.ApiServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Role reports, recharge through the billing stand-in, and the ad events they send. */
public class PayTest extends AppTestBase {

	/**
	 * The Google SKU used throughout; the order and verify requests are expected to carry it back.
	 */
	private static final String SKU = "com.hzxjy.gp.v499";
	/** An AppsFlyer or Facebook event as the stand-ins print it. */
	private static final Pattern EVENT = Pattern.compile("^(?:appsflyer: trackEvent|facebook: logEvent) (\\S+)", Pattern.MULTILINE);

	/**
	 * Everything printed during a test; a reset before a step narrows events() to that step.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream console;

	@Before
	public void capturePrinted() {
		// The original stream is kept so output still reaches the console and restore can put it
		// back.
		console = System.out;
		// Both write overloads send the bytes to printed and to the console, and autoflush is on.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				printed.write(b);
				console.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				printed.write(b, off, len);
				console.write(b, off, len);
			}
		}, true));
	}

	@After
	public void restore() {
		System.setOut(console);
		// mLogEnable is a static flag that ownedItemIsVerifiedConsumedAndBoughtAgain switches on,
		// so it is reset here for the tests that follow.
		DALLog.mLogEnable = false;
	}

	private List<String> events() {
		List<String> names = new ArrayList<String>();
		// Decodes all output as UTF-8; with MULTILINE, ^ matches each line start, so every
		// trackEvent or logEvent line gives its name, in print order.
		Matcher m = EVENT.matcher(new String(printed.toByteArray(), StandardCharsets.UTF_8));
		while (m.find()) names.add(m.group(1));
		return names;
	}

	private void role() throws Exception {
		// Role r1 named Hero on server S1; the reports expect level 1 and isnew 1 from these
		// strings.
		call("sdkSetRoleInfo", "r1", "Hero", "1", "S1", "", "1", "0", "0", "1");
	}

	private void recharge(String id, String name, String price, String count, String type) throws Exception {
		// Cleared so that lua() shows only this recharge's callbacks and releases.
		Cocos2dxLuaJavaBridge.calls.clear();
		// Callback 5 hears success and 6 failure. The role fields repeat role()'s, and type with
		// coin Gem and ratio 100 shapes the default product name.
		call("sdkRecharge", 5, 6, id, name, "", price, count, type, "Gem", "100", "", "r1", "Hero", "1", "S1", "", "1", "0", "0");
	}

	/** The params of the last "statistics" event with this action. */
	private Map<String, String> sent(String action) {
		Map<String, String> last = null;
		// The last matching request wins; if there is none the result is null and the caller's get
		// would throw.
		for (ApiServer.Received r : received("statistics")) if (action.equals(r.params.get("action"))) last = r.params;
		return last;
	}

	private Purchase purchase(String order, String token) throws Exception {
		JSONObject json = new JSONObject().put("orderId", "GPA." + token).put("packageName", activity.getPackageName())
				.put("productId", SKU).put("purchaseTime", 1700000000000L).put("purchaseState", 1).put("purchaseToken", token)
				.put("obfuscatedAccountId", "r1").put("obfuscatedProfileId", order);
		return new Purchase(json.toString(), "sig-" + token);
	}

	/** What the billing stand-in still holds as owned, not consumed. */
	private List<Purchase> owned() {
		// build rejects a null listener, so an empty one is given; the owned list is static, so
		// any client sees it.
		return BillingClient.newBuilder(activity).setListener((result, list) -> { }).build()
				.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
	}

	private String failed(String message) {
		return "6 <- code=2, message=" + message;
	}

	@Test
	public void newRoleIsReportedAndTracked() throws Exception {
		startAndLogin();
		role();
		Map<String, String> role = sent("role");
		assertEquals("r1", role.get("roleid"));
		assertEquals("1", role.get("level"));
		assertEquals("1", role.get("isnew"));
		assertEquals("u1", role.get("uid"));
		assertTrue(events().containsAll(Arrays.asList("af_create_role", "fb_event_create_role")));
	}

	@Test
	public void levelUpIsSentAndItsMilestoneTracked() throws Exception {
		startAndLogin();
		role();
		printed.reset();
		call("sdkRoleLVUpgrade", 20);
		assertEquals("20", sent("gamelevelchange").get("rolelevel"));
		assertEquals(Arrays.asList("af_level_achieved_20", "fb_event_complete_level_20"), events());
	}

	@Test
	public void nameChangeIsSentWithTheNewName() throws Exception {
		startAndLogin();
		role();
		call("sdkRoleNameUpdate", "Hero2");
		assertEquals("Hero2", sent("rolenamechange").get("rolename"));
		assertEquals("r1", sent("rolenamechange").get("roleid"));
	}

	@Test
	public void unpaidPurchaseReportsFailureToLua() throws Exception {
		startAndLogin();
		role();
		// No next result is set, so the flow answers USER_CANCELED. An order is still created, but
		// no verify request is sent.
		recharge(SKU, "Gems", "4.99", "1", "0");
		Map<String, String> order = received("order").get(0).params;
		assertEquals(SKU, order.get("cp_sku"));
		assertEquals("4.99", order.get("amount"));
		assertEquals("r1", order.get("roleid"));
		assertEquals(Arrays.asList(failed(activity.getString(R.string.s_purchase_failed)), "release 5", "release 6"), lua());
		assertTrue(received("pay").isEmpty());
	}

	@Test
	public void webPayOpensTheOrdersPageWithoutALuaResult() throws Exception {
		// With --web-pay the recharge opens a WebView dialog on the webpay page for order o1, and
		// Lua receives no callback at all.
		startServer("--web-pay");
		startAndLogin();
		role();
		recharge(SKU, "Gems", "4.99", "1", "0");
		WebView page = findWebView(dialog().getWindow().getDecorView());
		assertEquals("http://api.sdk.example/hzxjy/webpay?orderno=o1", shadowOf(page).getLastLoadedUrl());
		assertTrue(lua().isEmpty());
	}

	/**
	 * Depth-first search of the view tree; returns the first WebView found, or null.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) return (WebView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
		startAndLogin();
		role();
		Purchase paid = purchase("o1", "t1");
		// The purchase is owned and is also the next flow's result, so the consume after verify
		// has a token to remove.
		BillingClient.setOwnedPurchases(Collections.singletonList(paid));
		BillingClient.setNextPurchaseResult(BillingResponseCode.OK, paid);
		// Reset after role(), so the PurchaseM1 count covers only this purchase.
		printed.reset();
		recharge(SKU, "Gems", "4.99", "1", "0");
		Map<String, String> verify = received("pay").get(0).params;
		assertEquals("o1", verify.get("order_number"));
		assertEquals(SKU, verify.get("sku"));
		assertEquals("t1", verify.get("token"));
		assertEquals("google", verify.get("from"));
		assertEquals("r1", verify.get("role_id"));
		assertEquals("sig-t1", verify.get("signature"));
		assertEquals(paid.getOriginalJson(), verify.get("original_json"));
		assertEquals("1", verify.get("purchase_state"));
		// Empty means t1 was consumed after a successful verify.
		assertTrue(owned().isEmpty());
		assertEquals(Arrays.asList("5 <- success", "release 5", "release 6"), lua());
		assertEquals(2, Collections.frequency(events(), "PurchaseM1"));
		assertTrue(events().contains("af_purchase"));
		assertTrue(printed.toString("UTF-8").contains("facebook: logPurchase 4.99 USD"));
	}

	@Test
	public void roleChecksReportTheLastFailureAndStillSendTheRole() throws Exception {
		startAndLogin();
		// Role id and server name are both empty, and only the last failed check, the server-name
		// toast, stays as the latest. The role is still sent, with level and isnew 0.
		call("sdkSetRoleInfo", "", "Hero", "1", "", "", "0", "0", "0", "0");
		assertEquals("角色信息->区服名为空", latestToast());
		assertEquals("0", sent("role").get("level"));
		assertEquals("0", sent("role").get("isnew"));
	}

	@Test
	public void payChecksRefuseWithTheLastFailureAndCreateNoOrder() throws Exception {
		startAndLogin();
		// Without role() the role check fails first. After it, price 0 fails, and with count 0 as
		// well the count message is the one reported, so the last failure wins.
		recharge(SKU, "Gems", "0", "1", "0");
		assertEquals(failed("角色信息为空，未调用setRoleInfo?"), lua().get(0));
		role();
		recharge(SKU, "Gems", "0", "1", "0");
		assertEquals(Arrays.asList(failed("支付信息中productPrice必须大于0"), "release 5", "release 6"), lua());
		recharge(SKU, "Gems", "0", "0", "0");
		assertEquals(failed("支付信息中productCount必须大于0"), lua().get(0));
		// None of the refused recharges reached the order request.
		assertTrue(received("order").isEmpty());
	}

	@Test
	public void missingProductFieldsGetDefaultsPerType() throws Exception {
		startAndLogin();
		role();
		// payInfo is private on SBasePlatform, so it is read by reflection from plugin tag 0.
		java.lang.reflect.Field payInfo = SBasePlatform.class.getDeclaredField("payInfo");
		payInfo.setAccessible(true);
		// Each case is a type, the expected name and the expected coin. Price 6 times count 10
		// gives 60.0, so cp_sku is hzxjy_<type>_60.0. For type 0 the name is 60.0 × ratio 100 plus
		// Gem, giving 6000.0Gem, while types 1 and 6 get fixed words.
		String[][] cases = {{"0", "6000.0Gem", "Gem"}, {"1", "60.0元月卡", "月卡"}, {"6", "福利", "福利"}};
		for (String[] c : cases) {
			recharge("", "", "6", "10", c[0]);
			List<ApiServer.Received> orders = received("order");
			assertEquals("hzxjy_" + c[0] + "_60.0", orders.get(orders.size() - 1).params.get("cp_sku"));
			SPayInfo info = (SPayInfo) payInfo.get(SPluginManager.getInstance().getPluginByTag(0));
			assertEquals(c[1], info.productName);
			assertEquals(c[2], info.coinName);
		}
	}

	@Test
	public void verifyReplyDecidesResultAndConsume() throws Exception {
		startAndLogin();
		role();
		server.stop();
		// A one-element array, because the lambda can only capture effectively final locals;
		// payAnswered writes the answer into it.
		final String[] reply = new String[1];
		HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// /pay returns reply[0] and /order returns order o1 for SKU; every other path gets errno
		// 0.
		canned.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = path.endsWith("/pay") ? reply[0] : path.endsWith("/order")
					? "{\"errno\":0,\"data\":{\"orderno\":\"o1\",\"sid\":\"1\",\"sdk\":{\"sku\":\"" + SKU + "\",\"type\":0}}}"
					: "{\"errno\":0}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		canned.start();
		try {
			// An errno 1 answer sends errmsg to callback 6, and the purchase is still consumed.
			assertEquals(failed("bad receipt"), payAnswered(reply, "{\"errno\":1,\"errmsg\":\"bad receipt\"}", "t1"));
			assertTrue(owned().isEmpty());
			// A reply without errno fails with code 2 and leaves t2 owned.
			assertTrue(payAnswered(reply, "{\"data\":{}}", "t2").startsWith("6 <- code=2, "));
			assertEquals(1, owned().size());
			// Non-JSON sends the JSONException text to Lua, and t3 is not consumed. The count
			// stays 1 because setOwnedPurchases replaced t2 with t3.
			assertTrue(payAnswered(reply, "<html>", "t3").startsWith(failed("org.json.JSONException")));
			assertEquals(1, owned().size());
		} finally {
			// Stopped in finally, so port 80 is freed even when an assert fails.
			canned.stop(0);
		}
	}

	/** Pays with the verify answered by this reply; the Lua result. */
	private String payAnswered(String[] reply, String answer, String token) throws Exception {
		reply[0] = answer;
		Purchase paid = purchase("o1", token);
		BillingClient.setOwnedPurchases(Collections.singletonList(paid));
		BillingClient.setNextPurchaseResult(BillingResponseCode.OK, paid);
		recharge(SKU, "Gems", "4.99", "1", "0");
		// Waits up to 30 idle rounds for the server thread's verify answer to reach Lua; if none
		// arrives, get(0) throws.
		for (int i = 0; i < 30 && lua().isEmpty(); i++) idle();
		return lua().get(0);
	}

	@Test
	public void ownedItemIsVerifiedConsumedAndBoughtAgain() throws Exception {
		startAndLogin();
		role();
		// Switched on so the Google Pay steps appear in the log that sdkLog() reads.
		DALLog.mLogEnable = true;
		ShadowLog.clear();
		BillingClient.setOwnedPurchases(Collections.singletonList(purchase("o1", "t0")));
		// t0 is already owned and the flow answers ITEM_ALREADY_OWNED without a purchase, so
		// history must be queried and t0 verified and consumed before buying again.
		BillingClient.setNextPurchaseResult(BillingResponseCode.ITEM_ALREADY_OWNED, null);
		recharge(SKU, "Gems", "4.99", "1", "0");
		assertEquals("t0", received("pay").get(0).params.get("token"));
		assertTrue(owned().isEmpty());
		List<String> steps = new ArrayList<String>();
		for (String message : sdkLog()) {
			// substring(18) drops the 18 characters of "Google Pay info : ", leaving the step
			// name.
			if (message.matches("Google Pay info : (do purchase|do queryHistory|consume success)")) steps.add(message.substring(18));
		}
		assertEquals(Arrays.asList("do purchase", "do queryHistory", "consume success", "do purchase"), steps);
		assertEquals(Arrays.asList("5 <- success", "release 5", "release 6"), lua());
	}

	@Test
	public void adEventsFollowTheSwitchesTutorialLevelAndMilestones() throws Exception {
		// A plain Activity is enough, because the managers are called directly here, without the
		// game's activity.
		Activity host = Robolectric.setupActivity(Activity.class);
		HTAppsFlyerManager af = HTAppsFlyerManager.getInstance();
		HTFacebookManager fb = HTFacebookManager.getInstance();
		// finish_guide_level 10 is the level that counts as tutorial completion.
		JSONObject params = new JSONObject("{\"finish_guide_level\":10}");
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("userid", "u1");

		// With both switches closed, neither role creation nor levels 10 and 20 print any event.
		JSONObject closed = new JSONObject("{\"appsflyer_event_is_close\":1,\"facebook_event_is_close\":1}");
		af.applicationInit(host, closed);
		fb.applicationInit(closed);
		af.onCreate(host);
		fb.onCreate(host);
		af.onCreateRole(user);
		fb.onCreateRole(user);
		for (int level : new int[] {10, 20}) levelUp(af, fb, params, user, level);
		assertTrue(events().isEmpty());

		// Only the AppsFlyer key is given, yet Facebook events appear below, so an absent key
		// counts as open.
		JSONObject open = new JSONObject("{\"appsflyer_event_is_close\":0}");
		af.applicationInit(host, open);
		fb.applicationInit(open);
		af.onCreate(host);
		fb.onCreate(host);
		Map<Integer, List<String>> got = new LinkedHashMap<Integer, List<String>>();
		for (int level = 1; level <= 100; level++) {
			// Reset for each level, so events() lists just that level's names.
			printed.reset();
			levelUp(af, fb, params, user, level);
			if (!events().isEmpty()) got.put(level, events());
		}
		Map<Integer, List<String>> expected = new LinkedHashMap<Integer, List<String>>();
		expected.put(10, Arrays.asList("af_tutorial_completion", "fb_event_complete_tutorial"));
		for (int level : new int[] {20, 40, 60, 90}) {
			expected.put(level, Arrays.asList("af_level_achieved_" + level, "fb_event_complete_level_" + level));
		}
		// Of levels 1 to 100, only 10 (tutorial) and milestones 20, 40, 60 and 90 print anything.
		assertEquals(expected, got);
	}

	private static void levelUp(HTAppsFlyerManager af, HTFacebookManager fb, JSONObject params, HashMap<String, Object> user, int level) {
		// A fresh copy for each call, so newLevel never lands in the shared user map.
		HashMap<String, Object> values = new HashMap<String, Object>(user);
		values.put("newLevel", level);
		af.onFinishGuird(params, values);
		fb.onFinishGuird(params, values);
	}
}
