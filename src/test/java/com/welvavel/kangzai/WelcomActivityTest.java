/*
 * Checks app start-up. The splash screen must finish and hand over to the main screen, whose home
 * tab fills from the server, and a user saved in shared preferences must be replaced by the
 * server's copy.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.host.AppRun;
import com.welvavel.util.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomActivityTest extends AppRun {

	/**
	 * The start: splash, then MainActivity on the home tab filled from the server. Prints the
	 * screen that it reached and what it shows.
	 */
	@Test
	public void splashOpensHomeTab() {
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// Advances the main looper by three seconds of virtual time so any work the splash posts
		// with a delay up to then runs; the next assert expects the splash finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(welcome.isFinishing());
		MainActivity main = next(welcome, MainActivity.class);
		MainIndexAcitivity home = (MainIndexAcitivity) main.getLocalActivityManager().getCurrentActivity();
		GridView grid = home.findViewById(R.id.product);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		assertEquals("index", main.getTabHost().getCurrentTabTag());
		System.out.println("Screen: " + main.getClass().getSimpleName() + ", tab "
				+ main.getTabHost().getCurrentTabTag() + " (" + home.getClass().getSimpleName()
				+ ")\n" + texts(main.getWindow().getDecorView()));
	}

	@Test
	public void aStoredUserIsRefreshedFromTheServer() {
		// Saves a stale user (id 2, userState 0) before start-up; the test expects start-up to
		// fetch id 2 again and store a copy whose name contains 李会员 and whose userState is 2.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "user",
				"{\"id\":2,\"userName\":\"old\",\"userState\":0}");
		Robolectric.buildActivity(WelcomActivity.class).setup();
		waitFor(() -> user().contains("李会员"));
		assertEquals(2, JSONObject.parseObject(user()).getIntValue("userState"));
	}
}
