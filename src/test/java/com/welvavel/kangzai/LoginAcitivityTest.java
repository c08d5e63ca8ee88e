/*
 * Exercises the login screen. Each missing field is reported in turn, a wrong password keeps the
 * screen open and stores no user, and the right password stores the user and closes the screen. A
 * second test confirms the forgotten-password popup and checks that it dials the service number.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.host.AppRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginAcitivityTest extends AppRun {

	@Test
	public void checksTheFieldsAndStoresTheUser() {
		LoginAcitivity login = Robolectric.buildActivity(LoginAcitivity.class).setup().get();
		TextView phone = login.findViewById(R.id.phone);
		TextView pwd = login.findViewById(R.id.pwd);
		click(login, R.id.login);
		assertEquals("请输入手机号", toast());
		phone.setText(MEMBER);
		click(login, R.id.login);
		assertEquals("请输入密码", toast());
		pwd.setText("wrong");
		click(login, R.id.login);
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// user() is still empty after the refused attempt, so nothing is stored until the server
		// accepts the password.
		assertEquals("", user());
		pwd.setText("123456");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		assertEquals(2, JSONObject.parseObject(user()).getIntValue("userState"));
	}

	@Test
	public void forgotPasswordDialsTheService() {
		LoginAcitivity login = Robolectric.buildActivity(LoginAcitivity.class).setup().get();
		// The click is repeated until a popup window exists, so the test does not depend on how
		// soon the screen can first open it.
		waitFor(() -> {
			click(login, R.id.forget);
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		popup().findViewById(R.id.ok).performClick();
		Intent dial = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
	}
}
