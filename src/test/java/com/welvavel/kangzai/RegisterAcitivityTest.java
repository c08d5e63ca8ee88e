/*
 * Walks the registration form field by field. fill() sets one field, presses register and returns
 * the toast, so each step shows the first rule still failing. Once every rule passes, the stored
 * user must be a member whose company class matches the chosen type.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.host.AppRun;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterAcitivityTest extends AppRun {
	private RegisterAcitivity register;

	private String fill(int id, String text) {
		((TextView) register.findViewById(id)).setText(text);
		click(register, R.id.register);
		return toast();
	}

	@Test
	public void showsTheFirstFailingRuleThenRegisters() {
		register = Robolectric.buildActivity(RegisterAcitivity.class).setup().get();
		// A 10-digit number is refused whether it starts with 2 or with 1. The 11-digit
		// 13800009999 passes, and the next rule is reported.
		assertEquals("手机号格式错误", fill(R.id.phone, "2380000999"));
		assertEquals("手机号格式错误", fill(R.id.phone, "1380000999"));
		assertEquals("请输入联系人", fill(R.id.phone, "13800009999"));
		assertEquals("请输入密码", fill(R.id.contact, "wang"));
		assertEquals("请重复输入密码", fill(R.id.pwd, "secret"));
		// The repeated password is compared case-sensitively, so secreT does not match secret.
		assertEquals("两次输入的密码不一致", fill(R.id.pwd1, "secreT"));
		assertEquals("选择企业类型", fill(R.id.pwd1, "secret"));

		click(register, R.id.select_type);
		ListView types = popup().findViewById(R.id.listview);
		assertEquals(5, types.getAdapter().getCount());
		// Type position 2 is stored as comClass 3, as checked below.
		types.performItemClick(null, 2, 2);
		assertEquals("诊所", ((TextView) register.findViewById(R.id.company_type)).getText());

		assertEquals("请输入邮箱地址", fill(R.id.email, ""));
		assertEquals("邮箱格式错误", fill(R.id.email, "wang@"));
		assertEquals("请输入企业名称", fill(R.id.email, "wang@shop.example"));
		assertEquals("请输入企业地址", fill(R.id.company_name, "clinic"));
		ImageView agree = register.findViewById(R.id.checkIcon);
		// The agreement box starts checked. The first click clears it, so registration then fails
		// on that rule.
		click(agree);
		assertEquals(R.drawable.un_agree, shadowOf(agree.getDrawable()).getCreatedFromResId());
		assertEquals("请同意《示例应用注册协议》", fill(R.id.company_address, "street"));
		click(agree);
		assertEquals(R.drawable.check_icon, shadowOf(agree.getDrawable()).getCreatedFromResId());
		click(register, R.id.register);
		waitFor(() -> !user().isEmpty());
		JSONObject user = JSONObject.parseObject(user());
		assertEquals(2, user.getIntValue("userState"));
		assertEquals(3, user.getIntValue("comClass"));
		next(register, MainActivity.class);
	}
}
