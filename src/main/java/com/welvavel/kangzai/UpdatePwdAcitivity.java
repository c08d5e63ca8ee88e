/*
 * Changes the signed-in user's password. The next button runs check, which reads the three fields
 * into the string fields and shows the first problem it finds. Only when every check passes does
 * submit post the user id, with the old value as loginCode and the new one as newCode. result
 * shows the server message and closes the screen only on success.
 */
package com.welvavel.kangzai;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.util.StringUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.update_pwd)
public class UpdatePwdAcitivity extends BaseActivity {

	@ViewInject(R.id.old_pwd)
	private EditText pwdO;
	@ViewInject(R.id.new_pwd)
	private EditText pwdN;
	@ViewInject(R.id.sure_pwd)
	private EditText pwdS;
	private String oldPwd;
	private String newPwd;
	private String surePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Event(type = View.OnClickListener.class, value = { R.id.next, R.id.back })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			if(check()){
				submit();
			}
			break;
		}
	}

	/**
	 * Checks run in this order: old blank, new blank, confirmation blank, confirmation differs,
	 * new equals old. For example, old "a", new "b" and confirmation "c" fail on the mismatch
	 * before the same-value test is reached.
	 */
	public boolean check() {
		boolean valid = false;
		oldPwd = pwdO.getText().toString();
		newPwd = pwdN.getText().toString();
		surePwd = pwdS.getText().toString();
		if (StringUtil.isBlank(oldPwd)) {
			Common.showHintDialog(this, "请输入原始密码");
		} else if (StringUtil.isBlank(newPwd)) {
			Common.showHintDialog(this, "请输入您的新密码");
		} else if (StringUtil.isBlank(surePwd)) {
			Common.showHintDialog(this, "请再次输入您的密码");
		} else if (!surePwd.equals(newPwd)) {
			Common.showHintDialog(this, "两次输入的密码不一致");
		}  else if (oldPwd.equals(newPwd)) {
			Common.showHintDialog(this, "您的设置的新密码与原始密码一样");
		}else {
			valid = true;
		}
		return valid;
	}

	public void submit() {
		// Uses the fields set by the last successful check.
		RequestParams params = new RequestParams(UrlUtil.editpwd);
		String uid = StringUtil.getUserID(this, false);
		params.addBodyParameter("userId", uid);
		params.addBodyParameter("loginCode", oldPwd);
		params.addBodyParameter("newCode", newPwd);
		http.post(this, params, this, true);
	}

	@Override
	public void result(String response, String url) {
		super.result(response, url);
		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			String msg = json.getString("msg");
			// Shown for any parsed response, so on failure the message appears while the screen
			// stays open.
			Common.showHintDialog(this, msg);
			if (code == 1 && UrlUtil.editpwd.equals(url)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
