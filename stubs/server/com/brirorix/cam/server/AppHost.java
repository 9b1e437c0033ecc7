/*
 * The start command. Not part of the app: it runs the app in Robolectric from its launcher activity
 * and does the host's part, as a user's device would. It starts the local server with the routes
 * that are present (AppRoutes, AdRoutes, StatsRoutes) and grants the permissions the manifest
 * declares. It runs the main looper and its delays in real time. It creates and runs each service
 * and each activity the app starts, gives the top activity's window focus, and prints each intent
 * that leaves the app. A WebView's loads start and finish their pages as the engine's would
 * (PageLoads). For each screen it prints the visible texts, with the id names to act on, and saves
 * a PNG under target/screens/. It reads one action a line from stdin, and waits up to 10 s for a
 * view that is not there yet:
 *   tap ID | tap TEXT | type ID TEXT | slide ID N | menu ID | search TEXT | row N | link URL | back
 *   | location LAT LON | quit
 * The tests use its host steps: boot() and runUntil().
 */
package com.brirorix.cam.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.brirorix.cam.data.requestmanager.SkeletonRequestManager;
import com.brirorix.cam.util.AppState;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppHost.PageLoads.class)
public class AppHost {

	/**
	 * The engine's part of a WebView: each load, shown or not, starts and then finishes its page on
	 * the main thread, as the engine calls the view's clients. It keeps what the view shows: the
	 * URL, or the loaded HTML's text.
	 */
	@Implements(WebView.class)
	public static class PageLoads extends ShadowWebView {
		@RealObject
		private WebView view;
		private String page;

		@Implementation
		protected void loadUrl(String url, Map<String, String> headers) {
			super.loadUrl(url, headers);
			load(url, null);
		}

		@Implementation
		protected void loadData(String data, String mimeType, String encoding) {
			super.loadData(data, mimeType, encoding);
			load("data:" + mimeType + "," + data, data);
		}

		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
			load(historyUrl == null ? "about:blank" : historyUrl, data);
		}

		private void load(String url, String html) {
			// No page is fetched or rendered here: a URL load keeps the URL itself as the page
			// text, and HTML is cut down to its text by two regular expressions, where a real
			// engine would load and draw the page.
			page = html == null ? url : html.replaceAll("(?is)<(script|style)\\b.*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
			Handler main = new Handler(Looper.getMainLooper());
			main.post(() -> {
				if (getWebViewClient() != null)
					getWebViewClient().onPageStarted(view, url, null);
			});
			// Progress goes straight to 100 in one call just before onPageFinished, where a real
			// engine may report several steps along the way.
			main.post(() -> {
				if (getWebChromeClient() != null)
					getWebChromeClient().onProgressChanged(view, 100);
				if (getWebViewClient() != null)
					getWebViewClient().onPageFinished(view, url);
			});
		}
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppHost.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static final Map<String, Service> services = new HashMap<>();
	private static int startId;

	/** The device before the app runs: the local server with its routes, and the manifest's permissions. */
	public static LocalServer boot() throws Exception {
		LocalServer server = LocalServer.start();
		for (String routes : new String[] {"AppRoutes", "AdRoutes", "StatsRoutes"}) {
			try {
				Class.forName("com.brirorix.cam.server." + routes).getMethod("install", LocalServer.class).invoke(null, server);
			} catch (ClassNotFoundException absent) {
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		// Every permission the manifest requests is granted at once, while on a current device
		// dangerous permissions stay denied until the user grants them at run time.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// A phone has a device id.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		services.clear();
		// A new process: no request manager yet, so none of an earlier run waits on a result that
		// its run's end dropped from the main looper.
		ReflectionHelpers.setStaticField(SkeletonRequestManager.class, "instance", null);
		// Nor a category icon task of an earlier run that still fills the shared category lists.
		runUntil(() -> !AppState.categoryLoading.contains(true));
		return server;
	}

	/** Creates each service the app started and runs each start; a service that stopped itself is destroyed. */
	public static void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			String name = intent.getComponent().getClassName();
			Service service = services.get(name);
			if (service == null)
				services.put(name, service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
			// One start id counter is shared by all services and the flags are always 0, while
			// Android counts starts per service; the value onStartCommand returns (sticky or
			// redeliver) is ignored here.
			service.onStartCommand(intent, 0, ++startId);
		}
		for (Iterator<Service> it = services.values().iterator(); it.hasNext(); ) {
			Service service = it.next();
			// A service stopped through Context.stopService is not destroyed here, unlike on
			// Android, where onDestroy follows.
			if (shadowOf(service).isStoppedBySelf()) {
				service.onDestroy();
				it.remove();
			}
		}
	}

	/** Runs the main looper and the services until done holds, for up to 10 s. */
	public static boolean runUntil(BooleanSupplier done) throws Exception {
		for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			if (done.getAsBoolean())
				return true;
		}
		return false;
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private String seen = "", shown = "";
	private long seenAt;
	private int toasts, screens;

	@Test
	public void run() throws Exception {
		LocalServer server = boot();
		BlockingQueue<String> input = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null; )
					input.add(line);
			} catch (Exception ignored) {
			}
			input.add("quit");
		});
		reader.setDaemon(true);
		reader.start();
		Application app = RuntimeEnvironment.getApplication();
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		String action = null;
		long actionAt = 0, last = System.nanoTime();
		while (!stack.isEmpty() && !"quit".equals(action)) {
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
			runServices();
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
				start(intent);
			closeFinished();
			if (stack.isEmpty() || !show())
				continue;
			if (action == null && (action = input.poll()) != null)
				actionAt = now;
			if (action != null && !"quit".equals(action)) {
				try {
					if (act(action.trim().split("\\s+", 3))) {
						action = null;
					} else if (now - actionAt > 10_000_000_000L) {
						System.out.println("no view for: " + action);
						action = null;
					}
				} catch (RuntimeException badAction) {
					System.out.println("cannot do: " + action + " (" + badAction + ")");
					action = null;
				}
			}
			Thread.sleep(30);
		}
		System.out.println(stack.isEmpty() ? "The app has closed." : "Quit.");
		server.stop();
	}

	/** Starts an activity of the app, or shows the intent leaving the app. */
	private void start(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
			// The intent is only printed: no other app receives it, as one would on a device.
			System.out.println("intent leaves the app: " + describe(intent));
			return;
		}
		ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// Only singleTop is honoured: other launch modes and flags such as FLAG_ACTIVITY_CLEAR_TOP
		// are ignored, so every other start pushes a new instance, unlike Android's task handling.
		if (top != null && info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
				&& top.get().getClass().getName().equals(info.activityInfo.name)) {
			top.newIntent(intent);
			return;
		}
		if (top != null) {
			focus(top, false);
			top.pause();
		}
		stack.add(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup());
		focus(stack.get(stack.size() - 1), true);
		if (top != null)
			top.stop();
	}

	/** The intent's action, data, type and extras; a wrapped intent's in brackets. */
	private static String describe(Intent intent) {
		StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getDataString() != null)
			out.append(' ').append(intent.getDataString());
		if (intent.getType() != null)
			out.append(" type=").append(intent.getType());
		if (intent.getExtras() != null)
			for (String key : intent.getExtras().keySet()) {
				Object value = intent.getExtras().get(key);
				out.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
			}
		return out.toString();
	}

	/** Gives or takes the window focus of an activity whose window is there. */
	private static void focus(ActivityController<? extends Activity> controller, boolean focus) {
		if (controller.get().getWindow().getDecorView().isAttachedToWindow())
			controller.windowFocusChanged(focus);
	}

	/** Destroys finished activities; the one below a finished top comes back. */
	private void closeFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (!controller.get().isFinishing())
				continue;
			boolean top = i == stack.size() - 1;
			if (top) {
				focus(controller, false);
				controller.pause().stop();
			}
			// No result is passed back here: onActivityResult of the activity below is not called
			// when an activity started for a result finishes, unlike on Android.
			controller.destroy();
			stack.remove(i);
			if (top && !stack.isEmpty())
				focus(stack.get(stack.size() - 1).restart().resume(), true);
		}
	}

	/** The top activity's own showing dialog, the latest shown: the top window. */
	private Dialog dialog() {
		Activity activity = stack.get(stack.size() - 1).get();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context owner = dialogs.get(i).getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity))
				owner = ((ContextWrapper) owner).getBaseContext();
			if (owner == activity && dialogs.get(i).isShowing())
				return dialogs.get(i);
		}
		return null;
	}

	/** Prints the screen once it has stayed the same for 300 ms, and saves its PNG; true once shown. */
	private boolean show() throws Exception {
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Activity activity = stack.get(stack.size() - 1).get();
		Dialog dialog = dialog();
		StringBuilder screen = new StringBuilder("--- " + activity.getLocalClassName() + " ---\n");
		texts(activity.getWindow().getDecorView(), "", screen);
		if (dialog != null)
			texts(dialog.getWindow().getDecorView(), "dialog: ", screen);
		long now = System.nanoTime();
		if (!screen.toString().equals(seen)) {
			seen = screen.toString();
			seenAt = now;
		}
		if (seen.equals(shown))
			return true;
		if (now - seenAt < 300_000_000L)
			return false;
		shown = seen;
		RoboMenu menu = new RoboMenu(activity);
		// Only onCreateOptionsMenu runs, on a fresh menu; onPrepareOptionsMenu, which Android
		// calls before showing a menu, is not called, so items it would hide or add are not
		// reflected in the printed list.
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			screen.append(i == 0 ? "menu:" : "").append(' ').append(name(activity, menu.getItem(i).getItemId()))
					.append(i == menu.size() - 1 ? "\n" : "");
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.print(screen.append("screen: ").append(file).append('\n'));
		return true;
	}

	/** The visible texts under view, with the id names of views that have one; list rows by position. */
	private static void texts(View view, String prefix, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view.getParent() instanceof AdapterView)
			prefix = "row " + ((AdapterView<?>) view.getParent()).getPositionForView(view) + ": ";
		String id = view.getId() > 0 ? "[" + name(view.getContext(), view.getId()) + "] " : "";
		if (view instanceof WebView) {
			String page = ((PageLoads) Shadow.extract(view)).page;
			if (page != null)
				out.append(prefix).append(id).append("web: ").append(page).append('\n');
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 || text.getHint() == null ? text.getText() : "(" + text.getHint() + ")";
			if (shown.length() > 0 || text instanceof EditText)
				out.append(prefix).append(id).append(shown).append('\n');
		} else if (view.isClickable() && !(view instanceof AdapterView) && (!id.isEmpty() || view.getContentDescription() != null)) {
			out.append(prefix).append(id).append('(').append(view.getContentDescription() != null ? view.getContentDescription() : "button").append(")\n");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), prefix, out);
	}

	/** The id's resource name; an id set in code (no package byte) by its number. */
	private static String name(android.content.Context context, int id) {
		try {
			return (id >>> 24) != 0 ? context.getResources().getResourceEntryName(id) : Integer.toString(id);
		} catch (RuntimeException none) {
			return Integer.toString(id);
		}
	}

	private static View find(View view, Predicate<View> match) {
		if (match.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Whether the view shows this text, or has it as its content description. */
	private static boolean labelled(View view, String text) {
		return view instanceof TextView && text.contentEquals(((TextView) view).getText())
				|| view.getContentDescription() != null && text.contentEquals(view.getContentDescription());
	}

	/** Does one action on the top window; false while its view is not there yet. */
	private boolean act(String[] words) {
		Activity activity = stack.get(stack.size() - 1).get();
		Dialog dialog = dialog();
		Window.Callback window = dialog != null ? dialog : activity;
		View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		View view = words.length < 2 ? null : find(root, v -> v.isShown() && v.getId() > 0 && words[1].equals(name(v.getContext(), v.getId())));
		// All that follows the action, for the actions that take a text.
		String text = words.length < 2 ? "" : words.length < 3 ? words[1] : words[1] + " " + words[2];
		switch (words[0]) {
		case "tap":
			// No id name: the shown view with this text, or its clickable parent.
			if (view == null && words.length > 1 && (view = find(root, v -> v.isShown() && labelled(v, text))) != null)
				while (!view.isClickable() && view.getParent() instanceof View)
					view = (View) view.getParent();
			if (view == null)
				return false;
			view.performClick();
			return true;
		case "slide":
			// A drag: start tracking, progress from the user, stop tracking.
			if (view == null)
				return false;
			SeekBar bar = (SeekBar) view;
			SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
			listener.onStartTrackingTouch(bar);
			ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal", ClassParameter.from(int.class, Integer.parseInt(words[2])),
					ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
			listener.onStopTrackingTouch(bar);
			return true;
		case "search":
			// What the system search box sends the searchable activity.
			activity.startActivity(new Intent(Intent.ACTION_SEARCH).setPackage(activity.getPackageName()).putExtra(SearchManager.QUERY, text));
			return true;
		case "link":
			// A tap on a link of the first shown page.
			WebView page = (WebView) find(root, v -> v instanceof WebView && v.isShown());
			if (page == null)
				return false;
			WebViewClient client = shadowOf(page).getWebViewClient();
			if (client == null)
				page.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
			else if (!client.shouldOverrideUrlLoading(page, text))
				page.loadUrl(text);
			return true;
		case "type":
			if (view == null)
				return false;
			((TextView) view).setText(words.length > 2 ? words[2] : "");
			return true;
		case "menu":
			shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(words[1], "id", activity.getPackageName()));
			return true;
		case "row":
			AdapterView<?> list = (AdapterView<?>) find(root, v -> v instanceof AdapterView && v.isShown());
			int position = Integer.parseInt(words[1]);
			View row = list == null ? null : list.getChildAt(position - list.getFirstVisiblePosition());
			if (row == null)
				return false;
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
			return true;
		case "back":
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return true;
		case "location":
			LocationManager manager = activity.getSystemService(LocationManager.class);
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				Location location = new Location(provider);
				location.setLatitude(Double.parseDouble(words[1]));
				location.setLongitude(Double.parseDouble(words[2]));
				location.setTime(System.currentTimeMillis());
				// Both providers get the same fix at the same moment; on a device each provider
				// reports its own fixes.
				shadowOf(manager).simulateLocation(location);
			}
			return true;
		default:
			System.out.println("actions: tap ID | tap TEXT | type ID TEXT | slide ID N | menu ID | search TEXT | row N | link URL | back | location LAT LON | quit");
			return true;
		}
	}
}
