/*
 * Drives the password-change screen through each input check and then a real change. The helper
 * next fills the old, new and repeated fields, taps next and returns the toast that follows. The
 * test compares those toasts in order, then logs in with the new password to confirm the server
 * kept it.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.host.AppRun;
import com.welvavel.http.UrlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdatePwdAcitivityTest extends AppRun {
	private UpdatePwdAcitivity pwd;

	private String next(String old, String created, String again) {
		((TextView) pwd.findViewById(R.id.old_pwd)).setText(old);
		((TextView) pwd.findViewById(R.id.new_pwd)).setText(created);
		((TextView) pwd.findViewById(R.id.sure_pwd)).setText(again);
		click(pwd, R.id.next);
		return toast();
	}

	@Test
	public void checksTheRulesThenChangesThePassword() throws Exception {
		String phone = newUser();
		pwd = Robolectric.buildActivity(UpdatePwdAcitivity.class).setup().get();
		assertEquals("请输入原始密码", next("", "a", "a"));
		assertEquals("请输入您的新密码", next("123456", "", "a"));
		assertEquals("请再次输入您的密码", next("123456", "a", ""));
		assertEquals("两次输入的密码不一致", next("123456", "a", "b"));
		assertEquals("您的设置的新密码与原始密码一样", next("123456", "123456", "123456"));
		// A wrong original password passes every local check, so its failure toast comes back
		// later from the server: waitFor polls for it, and the screen must stay open.
		next("654321", "abcdef", "abcdef");
		waitFor(() -> "原始密码错误".equals(toast()));
		assertFalse(pwd.isFinishing());
		next("123456", "abcdef", "abcdef");
		waitFor(pwd::isFinishing);
		assertEquals("密码修改成功", toast());
		JSONObject login = JSONObject.parseObject(fetch(UrlUtil.login + "?phone=" + phone
				+ "&pwd=abcdef"));
		assertEquals(1, login.getIntValue("code"));
	}
}
