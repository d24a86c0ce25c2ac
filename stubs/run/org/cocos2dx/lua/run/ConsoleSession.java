// Stand-in for the device and the Lua engine: AppActivity under Robolectric, driven by console lines on stdin (see README); started by Console.
package org.cocos2dx.lua.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.s.xx.permissions.PermissionFragment;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Not a test (no Test suffix, surefire skips it): Console runs it through JUnitCore. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConsoleSession {

	/** The system's permission screen, as Robolectric records it among started activities. */
	private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
	private static final String REQUEST_PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

	private ActivityController<AppActivity> controller;
	private AppActivity activity;
	private Application application;
	private int dialogsSeen;
	private int toastsSeen;
	private boolean finishedShown;
	private int logsSeen;
	/** Activities started for a result, by request code, for `result`. */
	private final Map<Integer, Intent> startedForResult = new HashMap<>();

	@Test
	public void run() throws Exception {
		ShadowLog.stream = null;
		application = RuntimeEnvironment.getApplication();
		// An installed app is signed (SPlatformWrapper logs its key hash): give it a certificate.
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
				.signatures = new Signature[] {new Signature("3082010a")};
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		settle();
		System.out.println("ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			List<String> words = split(line);
			if (words.isEmpty()) {
				continue;
			}
			if (words.get(0).equals("quit")) {
				break;
			}
			try {
				handle(words);
			} catch (Throwable t) {
				error(t);
			}
			settle();
		}
	}

	private void handle(List<String> w) throws Exception {
		String cmd = w.get(0);
		switch (cmd) {
			case "tap": {
				int which = w.size() < 2 ? 0
						: w.get(1).equals("positive") ? AlertDialog.BUTTON_POSITIVE
						: w.get(1).equals("negative") ? AlertDialog.BUTTON_NEGATIVE
						: w.get(1).equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
				Dialog dialog = showingDialog();
				if (which == 0) {
					System.out.println("error: tap positive|negative|neutral");
				} else if (!(dialog instanceof AlertDialog)) {
					System.out.println("error: no dialog showing");
				} else {
					Button button = ((AlertDialog) dialog).getButton(which);
					if (button == null || button.getVisibility() != View.VISIBLE) {
						System.out.println("error: the dialog has no " + w.get(1) + " button");
					} else {
						button.performClick();
					}
				}
				return;
			}
			case "type": {
				Dialog dialog = showingDialog();
				List<EditText> fields = new ArrayList<>();
				if (dialog != null && dialog.getWindow() != null) {
					findViews(dialog.getWindow().getDecorView(), EditText.class, fields);
				}
				int n = 1;
				int from = 1;
				if (w.size() >= 3 && w.get(1).matches("\\d+")) {
					n = Integer.parseInt(w.get(1));
					from = 2;
				}
				if (fields.isEmpty()) {
					System.out.println("error: no text field showing");
				} else if (n < 1 || n > fields.size()) {
					System.out.println("error: the dialog has " + fields.size() + " text field(s)");
				} else {
					fields.get(n - 1).setText(join(w.subList(Math.min(from, w.size()), w.size())));
				}
				return;
			}
			case "back": {
				Dialog dialog = showingDialog();
				if (dialog != null) {
					dialog.onBackPressed();
				} else {
					activity.onBackPressed();
				}
				return;
			}
			case "grant":
			case "deny": {
				Fragment fragment = activity.getFragmentManager().findFragmentByTag(PermissionFragment.TAG);
				if (!(fragment instanceof PermissionFragment)) {
					System.out.println("error: no permission request pending");
					return;
				}
				boolean grant = cmd.equals("grant");
				String[] permissions = ((PermissionFragment) fragment).getPermissions();
				int[] results = new int[permissions.length];
				Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
				if (grant) {
					shadowOf(application).grantPermissions(permissions);
				} else {
					shadowOf(application).denyPermissions(permissions);
				}
				fragment.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, permissions, results);
				return;
			}
			case "result": {
				if (w.size() < 3) {
					System.out.println("error: result <requestCode> <resultCode> [key=value ...]");
					return;
				}
				int requestCode = Integer.parseInt(w.get(1));
				int resultCode = Integer.parseInt(w.get(2));
				Intent data = new Intent();
				for (String pair : w.subList(3, w.size())) {
					int eq = pair.indexOf('=');
					data.putExtra(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
				}
				Intent request = startedForResult.remove(requestCode);
				if (request != null) {
					shadowOf(activity).receiveResult(request, resultCode, data);
				} else {
					Method m = AppActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, requestCode, resultCode, data);
				}
				return;
			}
			case "pause":
				controller.pause().stop();
				return;
			case "resume":
				// restart() runs onRestart and onStart.
				controller.restart().resume();
				return;
			default:
				callStatic(cmd, w.subList(1, w.size()));
		}
	}

	/** Calls AppActivity's public static method as Lua does through the bridge. */
	private void callStatic(String name, List<String> args) throws Exception {
		Method method = null;
		for (Method m : AppActivity.class.getMethods()) {
			if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == args.size()) {
				method = m;
			}
		}
		if (method == null) {
			System.out.println("error: no command or AppActivity method " + name + " with " + args.size() + " argument(s)");
			return;
		}
		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			values[i] = convert(args.get(i), types[i]);
		}
		Object value;
		try {
			value = method.invoke(null, values);
		} catch (InvocationTargetException e) {
			error(e.getCause());
			return;
		}
		if (method.getReturnType() != void.class) {
			System.out.println("=> " + value);
		}
	}

	private static Object convert(String text, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return Integer.parseInt(text);
		} else if (type == long.class || type == Long.class) {
			return Long.parseLong(text);
		} else if (type == float.class || type == Float.class) {
			return Float.parseFloat(text);
		} else if (type == double.class || type == Double.class) {
			return Double.parseDouble(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.parseBoolean(text);
		}
		return text;
	}

	/**
	 * Runs the main looper until nothing has happened for 300 ms (no task ran, no HTTP request of
	 * the app in flight, no progress dialog showing), at least 500 ms and at most 10 s; then prints
	 * what a user would see since the last line.
	 */
	private void settle() throws InterruptedException {
		long start = System.currentTimeMillis();
		long last = start;
		while (true) {
			Thread.sleep(20);
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			boolean busy = !looper.isIdle();
			try {
				looper.idle();
			} catch (Throwable t) {
				error(t);
			}
			busy |= requestsInFlight() || progressShowing();
			long now = System.currentTimeMillis();
			if (busy) {
				last = now;
			}
			if ((now - last >= 300 && now - start >= 500) || now - start >= 10000) {
				break;
			}
		}
		report();
	}

	private void report() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogsSeen; i < dialogs.size(); i++) {
			if (dialogs.get(i).isShowing()) {
				System.out.println("dialog: " + describe(dialogs.get(i)));
			}
		}
		dialogsSeen = dialogs.size();

		List<Toast> toasts = shadowOf(application).getShownToasts();
		for (int i = toastsSeen; i < toasts.size(); i++) {
			Object text = ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text");
			System.out.println("toast: " + text);
		}
		toastsSeen = toasts.size();

		// Robolectric hands the started activities back last first.
		List<Intent> started = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null
				|| (intent = shadowOf(application).getNextStartedActivity()) != null) {
			started.add(intent);
		}
		Collections.reverse(started);
		for (Intent i : started) {
			if (REQUEST_PERMISSIONS.equals(i.getAction())) {
				String[] names = i.getStringArrayExtra(REQUEST_PERMISSIONS_NAMES);
				System.out.println("permission request: " + (names != null ? join(Arrays.asList(names), ", ") : ""));
				continue;
			}
			String what = i.getAction() != null ? i.getAction()
					: i.getComponent() != null ? i.getComponent().getClassName() : "";
			System.out.println(("intent: " + what + " " + (i.getData() != null ? i.getData() : "")).trim());
		}
		List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
		ShadowActivity.IntentForResult r;
		while ((r = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			forResult.add(r);
		}
		Collections.reverse(forResult);
		for (ShadowActivity.IntentForResult f : forResult) {
			if (f.requestCode >= 0) {
				startedForResult.put(f.requestCode, f.intent);
			}
		}

		// The SDK's own log lines (tag SYSDKP), such as the ad managers' events.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SYSDKP");
		for (int i = logsSeen; i < logs.size(); i++) {
			System.out.println("log: " + logs.get(i).msg);
		}
		logsSeen = logs.size();

		if (activity.isFinishing() && !finishedShown) {
			finishedShown = true;
			System.out.println("finished");
		}
	}

	private static String describe(Dialog dialog) {
		CharSequence title;
		CharSequence message = null;
		List<String> buttons = new ArrayList<>();
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			ShadowAlertDialog shadow = shadowOf(alert);
			title = shadow.getTitle();
			message = shadow.getMessage();
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = alert.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
					buttons.add(button.getText().toString());
				}
			}
		} else {
			title = shadowOf(dialog).getTitle();
		}
		// A page in the dialog: its address.
		List<WebView> pages = new ArrayList<>();
		if (dialog.getWindow() != null) {
			findViews(dialog.getWindow().getDecorView(), WebView.class, pages);
		}
		if ((message == null || message.length() == 0) && !pages.isEmpty()) {
			message = pages.get(0).getUrl();
		}
		return (title != null ? title : "") + " | " + (message != null ? message : "") + " | " + join(buttons, ", ");
	}

	/** The last shown dialog that still shows. */
	private static Dialog showingDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private static boolean progressShowing() {
		Dialog dialog = showingDialog();
		return dialog instanceof android.app.ProgressDialog;
	}

	/** An android-async-http request is running on one of its threads. */
	private static boolean requestsInFlight() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement element : stack) {
				if (element.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")) {
					return true;
				}
			}
		}
		return false;
	}

	private static <T extends View> void findViews(View view, Class<T> type, List<T> into) {
		if (type.isInstance(view) && view.isShown()) {
			into.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findViews(group.getChildAt(i), type, into);
			}
		}
	}

	/** Splits on spaces; "double quotes" keep spaces, "" is an empty word. */
	static List<String> split(String line) {
		List<String> words = new ArrayList<>();
		StringBuilder word = new StringBuilder();
		boolean inWord = false;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				inWord = true;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (inWord) {
					words.add(word.toString());
					word.setLength(0);
					inWord = false;
				}
			} else {
				word.append(c);
				inWord = true;
			}
		}
		if (inWord) {
			words.add(word.toString());
		}
		return words;
	}

	private static String join(List<String> words) {
		return join(words, " ");
	}

	private static String join(List<String> words, String separator) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < words.size(); i++) {
			text.append(i > 0 ? separator : "").append(words.get(i));
		}
		return text.toString();
	}

	private static void error(Throwable t) {
		System.out.println("error: " + t);
		t.printStackTrace();
	}
}
