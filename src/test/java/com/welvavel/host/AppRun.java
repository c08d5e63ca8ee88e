package com.welvavel.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavel.http.UrlUtil;
import com.welvavel.kangzai.LoginAcitivity;
import com.welvavel.kangzai.MainActivity;
import com.welvavel.kangzai.MainCatAcitivity;
import com.welvavel.kangzai.R;
import com.welvavel.util.ExitManager;
import com.welvavel.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * The host's part of a run: the shop server's stand-in in this process, the app's data folder as
 * a device's installer makes it, the app's static state as a new process has it, and the main
 * looper pumped while xUtils answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	public static final String CLERK = "13800000001";
	public static final String MEMBER = "13800000002";

	@Before
	public void startHost() throws Exception {
		// Started before every test.
		ShopServer.start();
		// Code that writes app data needs the folder to exist, as it does on a device.
		new File("/data/data/com.welvavel.kangzai").mkdirs();
		// Statics live on between tests in one JVM, so they are reset to what a new process has.
		ExitManager.getInstance().cleanCar();
		ExitManager.getInstance().cleanOrder();
		MainActivity.currentTag = "index";
		MainCatAcitivity.flag = -1;
	}

	/**
	 * Pumps the main looper until the condition holds, for at most ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// Ten seconds from now.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the queued main-thread work, such as callbacks that xUtils posts back.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails the test once ten seconds have passed without the condition.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Gives the request threads time to answer between pumps.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Logs in through the login screen, as a user would.
	 */
	public static void login(String phone) {
		LoginAcitivity login = Robolectric.buildActivity(LoginAcitivity.class).setup().get();
		((TextView) login.findViewById(R.id.phone)).setText(phone);
		((TextView) login.findViewById(R.id.pwd)).setText("123456");
		click(login, R.id.login);
		// The login screen finishes itself on success; a failed login ends in the ten-second
		// timeout.
		waitFor(login::isFinishing);
	}

	/**
	 * Counts the users made in this JVM, so each newUser gets a new phone.
	 */
	private static int users;

	/**
	 * Registers a new member with the server, of company type 3, and logs it in; gives its phone.
	 */
	public static String newUser() throws IOException {
		// The first is 13900000001: 11 digits starting with 1, as isMobileNO wants.
		String phone = String.format("1390000%04d", ++users);
		// Registered straight with the server, not through the register screen.
		fetch(UrlUtil.register + "?pwd=123456&userName=new&email=n@shop.example&comClass=3"
				+ "&comName=company&comAddress=street&phone=" + phone);
		login(phone);
		return phone;
	}

	public static String user() {
		return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "user", "")
				.toString();
	}

	/**
	 * Builds and shows the activity that the given one started last.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so each call gets the next one;
		// with none left it is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Clicks the view as a user would: xUtils drops a click that comes within 300 ms of another.
	 */
	public static void click(View v) {
		try {
			// 310 ms clears the 300 ms window that xUtils keeps after the last click.
			Thread.sleep(310);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		v.performClick();
		// Runs what the click posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/**
	 * Clicks a tab of MainActivity and gives the activity that it shows.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MainActivity main, int tabId) {
		click(main, tabId);
		// The tab's activity comes from ShadowLocalActivityManager.
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The rows that a paged list shows, less its loading views.
	 */
	public static int rows(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		// The paged list wraps its adapter to add loading views; the inner count leaves them out.
		return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	/**
	 * Runs the action and waits until the list has taken a new answer.
	 */
	public static void answer(PullToRefreshListView list, Runnable action) {
		// The wait ends only on a new adapter object, so an answer that updates the old adapter
		// never ends it.
		ListAdapter before = list.getRefreshableView().getAdapter();
		action.run();
		waitFor(() -> list.getRefreshableView().getAdapter() != before);
	}

	/**
	 * The content of the popup window shown last.
	 */
	public static View popup() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails when the latest popup has been closed.
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * What the shop server answers to a GET of the url.
	 */
	public static String fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The texts of the shown views under v, one a line.
	 */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// Hidden or gone views, and all below them, give nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty texts give no line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
