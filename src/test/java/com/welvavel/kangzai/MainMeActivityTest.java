/*
 * Tests the me tab: the name and level shown for each user state, the service number dial, each
 * row's target screen, and logging out. me() logs in the given phone, builds a new main screen and
 * switches to the me tab.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.host.AppRun;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainMeActivityTest extends AppRun {
	private MainActivity main;

	private MainMeActivity me(String phone) {
		login(phone);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return tab(main, R.id.tab_me);
	}

	@Test
	public void nameAndLevelFollowTheUserState() {
		MainMeActivity me = me(MEMBER);
		TextView level = me.findViewById(R.id.level);
		waitFor(() -> "李会员".equals(((TextView) me.findViewById(R.id.name)).getText().toString()));
		assertEquals("普通会员", level.getText());
		// The member has user state 2, which shows the third level name on the yellow background.
		assertEquals(R.drawable.yellow_bg, shadowOf(level.getBackground()).getCreatedFromResId());
		String[] names = { "游客", "店员", "普通会员", "铜牌会员", "银牌会员", "金牌会员", "白金会员", "钻石会员" };
		// initView is called directly with each state from 0 to 7, and the level text is the names
		// entry at that index. State 1, the clerk, switches the background to blue.
		for (int state = 0; state < names.length; state++) {
			me.initView(new JSONObject().fluentPut("userName", "x").fluentPut("userState", state));
			assertEquals(names[state], level.getText());
		}
		me.initView(new JSONObject().fluentPut("userName", "x").fluentPut("userState", 1));
		assertEquals(R.drawable.blue_bg, shadowOf(level.getBackground()).getCreatedFromResId());
	}

	@Test
	public void rowsOpenTheirScreensAndTheServiceNumberDials() {
		MainMeActivity me = me(CLERK);
		waitFor(() -> "400-800-1234".equals(((TextView) me.findViewById(R.id.tel)).getText()
				.toString()));
		click(me, R.id.tab_tel);
		popup().findViewById(R.id.ok).performClick();
		Intent dial = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());

		int[] rows = { R.id.tab_order, R.id.message, R.id.tab_q, R.id.tab_about, R.id.tab_adds,
				R.id.tab_pwd, R.id.tab_feed, R.id.qcode, R.id.user };
		Class<?>[] screens = { AboutActivity.class, AboutActivity.class, AboutActivity.class,
				AboutActivity.class, EditorAddressAcitivity.class, UpdatePwdAcitivity.class,
				FeedBackAcitivity.class, QrCodeActivity.class, UpdateInfoAcitivity.class };
		// Only the first four rows open the info screen, so aboutTypes lines up with them by
		// index: orders 3, messages 2, questions 4 and about 1.
		int[] aboutTypes = { 3, 2, 4, 1 };
		for (int i = 0; i < rows.length; i++) {
			click(me, rows[i]);
			Intent it = shadowOf(me).getNextStartedActivity();
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			if (i < aboutTypes.length) {
				assertEquals(aboutTypes[i], it.getIntExtra("type", 0));
			}
		}

		// The logout row clears the stored user, resets currentTag to index and starts a new main
		// screen.
		click(me, R.id.layout);
		assertEquals("", user());
		assertEquals("index", MainActivity.currentTag);
		assertEquals(MainActivity.class.getName(),
				shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}
}
