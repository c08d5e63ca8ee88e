/*
 * Tests the tabbed main screen: switching tabs, the me tab's login gate, the cart badge and the
 * exit prompt on back. icons() reads the resource each tab icon was created from, in the fixed
 * order index, found, cat, msg, me. Each expected array therefore shows exactly which single icon
 * is lit. The tab helper clicks a tab and hands back the activity the host holds as current
 * afterwards.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.host.AppRun;
import com.welvavel.util.ExitManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppRun {

	private static int[] icons(MainActivity main) {
		int[] ids = { R.id.index_icon, R.id.found_icon, R.id.cat_icon, R.id.msg_icon, R.id.me_icon };
		int[] res = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			res[i] = shadowOf(((ImageView) main.findViewById(ids[i])).getDrawable())
					.getCreatedFromResId();
		}
		return res;
	}

	@Test
	public void eachTabShowsItsActivityAndLightsItsIcon() {
		login(MEMBER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Right after setup only the index icon is lit, because the index tab is the one shown
		// first.
		assertArrayEquals(new int[] { R.drawable.main_on, R.drawable.ling, R.drawable.cat,
				R.drawable.car, R.drawable.my }, icons(main));
		assertEquals(NewsActivity.class, tab(main, R.id.tab_found).getClass());
		assertArrayEquals(new int[] { R.drawable.main, R.drawable.ling_on, R.drawable.cat,
				R.drawable.car, R.drawable.my }, icons(main));
		assertEquals(MainCatAcitivity.class, tab(main, R.id.tab_cat).getClass());
		assertArrayEquals(new int[] { R.drawable.main, R.drawable.ling, R.drawable.cat_on,
				R.drawable.car, R.drawable.my }, icons(main));
		assertEquals(MainCarAcitivity.class, tab(main, R.id.tab_msg).getClass());
		assertArrayEquals(new int[] { R.drawable.main, R.drawable.ling, R.drawable.cat,
				R.drawable.car_on, R.drawable.my }, icons(main));
		assertEquals(MainMeActivity.class, tab(main, R.id.tab_me).getClass());
		assertArrayEquals(new int[] { R.drawable.main, R.drawable.ling, R.drawable.cat,
				R.drawable.car, R.drawable.my_on }, icons(main));
		assertEquals(MainIndexAcitivity.class, tab(main, R.id.tab_index).getClass());
		assertEquals("index", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void meTabOpensLoginWhileNobodyIsLoggedIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With nobody logged in, tapping me leaves the index activity current and starts the login
		// screen instead. currentTag stays index.
		assertEquals(MainIndexAcitivity.class, tab(main, R.id.tab_me).getClass());
		assertEquals(LoginAcitivity.class.getName(),
				shadowOf((android.app.Activity) main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("index", MainActivity.currentTag);
	}

	@Test
	public void cartBadgeShowsTheCartsCount() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = main.findViewById(R.id.msg_news);
		assertEquals(View.GONE, badge.getVisibility());
		// Two entries with different medicine ids give a count of 2. The message sent on the
		// manager's shared handler is what the main screen reacts to when it refreshes the badge
		// the wait below watches.
		ExitManager.getInstance().addCar(new JSONObject().fluentPut("medicineId", 1));
		ExitManager.getInstance().addCar(new JSONObject().fluentPut("medicineId", 2));
		ExitManager.getInstance().getHandler().sendEmptyMessage(1);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void backKeyAsksBeforeItExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both the down and the up event are dispatched, making one complete back key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The prompt appears without the current tab activity finishing. The negative button then
		// dismisses it and leaves the main screen running.
		assertFalse(main.getLocalActivityManager().getCurrentActivity().isFinishing());
		assertEquals("您确定退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());
	}
}
