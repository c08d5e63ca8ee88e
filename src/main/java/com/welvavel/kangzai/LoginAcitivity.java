/*
 * Login screen. Each resume fetches a service phone number, and the forgot link opens a confirm
 * window offering to dial it once it has arrived. Login validates the phone and password and posts
 * them. On success it stores the user JSON and id, sets the id as the JPush alias with the user
 * state as the tag, and closes; on failure it shows the server message. Register opens the
 * registration screen.
 */
package com.welvavel.kangzai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.MyhttpUtil;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.util.SharedPreferencesUtils;
import com.welvavel.util.StringUtil;
import com.welvavel.view.ConfirmWindow;

import java.util.LinkedHashSet;
import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登陆
 * 
 */
@ContentView(R.layout.login_layout)
public class LoginAcitivity extends BaseActivity implements ConfirmWindow.ConfirmLister {

	@ViewInject(R.id.phone)
	private EditText phone;
	private String phoneS;
	@ViewInject(R.id.pwd)
	private EditText pwd;
	private String pwdS;
	@ViewInject(R.id.view)
	private View v;
	private ConfirmWindow confirm;
	/**
	 * Service phone from the tel request. It stays null until that reply arrives, so the forgot
	 * link does nothing before then.
	 */
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		getTel();
	}

	@Event(type = View.OnClickListener.class, value = { R.id.forget, R.id.register,
			R.id.login, R.id.back })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.forget:
			if (StringUtil.isNotBlank(tel)) {
				confirm = new ConfirmWindow(this, this, tel);
				confirm.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.register:
			startActivity(new Intent(this, RegisterAcitivity.class));
			break;

		case R.id.login:
			if (check()) {
				submit();
			}
			break;
		}
	}

	/**
	 * The phone is checked before the password. The method returns false after showing a hint for
	 * the first blank one.
	 */
	public boolean check() {
		boolean yes = false;
		phoneS = phone.getText().toString();
		pwdS = pwd.getText().toString();
		if (StringUtil.isBlank(phoneS)) {
			Common.showHintDialog(this, "请输入手机号");
		} else if (StringUtil.isBlank(pwdS)) {
			Common.showHintDialog(this, "请输入密码");
		} else {
			yes = true;
		}
		return yes;
	}

	public void getTel() {
		RequestParams params = new RequestParams(UrlUtil.tel);
		MyhttpUtil.getIntance().get(this, params, this, true);
	}

	public void submit() {
		RequestParams params = new RequestParams(UrlUtil.login);
		params.addBodyParameter("phone", phoneS);
		params.addBodyParameter("pwd", pwdS);
		http.post(this, params, this, true);
	}

	/**
	 * Dispatches on URL and code. The stored "user" string is what getUid later parses, and
	 * "userID" is what the alias retry reads. Unlike the base handler, this one does not store
	 * "state". A null parse or any exception is dropped silently.
	 */
	public void result(String result, String apiURL) {
		try {
			JSONObject json = JSONObject.parseObject(result);
			if (json != null) {
				int code = json.getIntValue("code");
				if (code == 1 && apiURL.equals(UrlUtil.login)) {
					Common.showHintDialog(getApplicationContext(),
							json.getString("msg"));
					JSONObject user = json.getJSONObject("userInfo");
					SharedPreferencesUtils.setParam(this, "user",
							json.getString("userInfo"));
					SharedPreferencesUtils.setParam(this, "userID",
							user.getString("id"));
					Set<String> tags = new LinkedHashSet<String>();
					tags.add(user.getString("userState"));
					JPushInterface.setAliasAndTags(this, user.getString("id"), tags,
							mAliasCallback);
					finish();
				} else if (code != 1
						&& UrlUtil.login.equals(apiURL)) {
					Common.showHintDialog(getApplicationContext(),
							json.getString("msg"));
				} else if (code == 1 && UrlUtil.tel.equals(apiURL)) {
					tel = json.getString("phone");
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Code 6002 retries with the saved "userID" and null tags. It passes this callback again, so
	 * later failures retry as well, and other codes are ignored.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				String id = (String) SharedPreferencesUtils.getParam(
						LoginAcitivity.this, "userID", "");
				if (StringUtil.isNotBlank(id)) {
					JPushInterface.setAliasAndTags(LoginAcitivity.this, id + "", null,
							mAliasCallback);
				}
				break;
			}

		}

	};

	/**
	 * ACTION_DIAL only opens the dialer with tel filled in, so no call permission is needed.
	 */
	@Override
	public void send(String str) {
		Intent intent = new Intent(Intent.ACTION_DIAL);   
		Uri data = Uri.parse("tel:" + tel);
		intent.setData(data);
		startActivity(intent);
	}
}
