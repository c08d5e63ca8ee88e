/*
 * Shows the signed-in user's profile screen and its menu. Each resume sends two GET requests, one
 * for user info and one for a service phone number, and result tells the replies apart by
 * comparing the request URL. A user reply is cached in shared preferences and drawn by initView. A
 * phone reply fills the tel label and the phone field. Menu taps open other screens, several of
 * them AboutActivity with a numeric "type" extra. The phone entry opens a ConfirmWindow whose send
 * callback dials the stored number.
 */
package com.welvavel.kangzai;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.MyhttpUtil;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.ExitManager;
import com.welvavel.util.SharedPreferencesUtils;
import com.welvavel.util.StringUtil;
import com.welvavel.view.ConfirmWindow;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.mian_me)
public class MainMeActivity extends BaseActivity implements ConfirmWindow.ConfirmLister {
	@ViewInject(R.id.message)
	private ImageView message;
	@ViewInject(R.id.name)
	private TextView nameV;
	@ViewInject(R.id.tel)
	private TextView tel;
	@ViewInject(R.id.level)
	private TextView levelV;
	@ViewInject(R.id.view)
	private View v;
	private String phone;
	private ConfirmWindow confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause in onPause, so push statistics see each resume and
		// pause.
		JPushInterface.onResume(this);
		// Both requests run on every resume, so the name, level and phone refresh whenever the
		// user returns to this screen.
		getUserInfo();
		getTel();

	}

	/**
	 * Maps the numeric userState to a badge. Values 2 to 7 get the yellow style and a member
	 * grade; for example, 4 gives the orange text "银牌会员". 0 and 1 get the blue style. Values above
	 * 7 get the yellow style but keep the previous text, and negative values change nothing. It
	 * also writes the user JSON back to preferences.
	 */
	public void initView(JSONObject user) {

		nameV.setText(user.getString("userName"));
		int level = user.getIntValue("userState");

		if (level > 1) {
			levelV.setBackgroundResource(R.drawable.yellow_bg);
			levelV.setTextColor(Color.parseColor("#ffa200"));

			switch (level) {
			case 2:
				levelV.setText("普通会员");
				break;
			case 3:
				levelV.setText("铜牌会员");
				break;
			case 4:
				levelV.setText("银牌会员");
				break;
			case 5:
				levelV.setText("金牌会员");
				break;
			case 6:
				levelV.setText("白金会员");
				break;
			case 7:
				levelV.setText("钻石会员");
				break;

			}
		} else if (level == 0) {
			levelV.setBackgroundResource(R.drawable.blue_bg);
			levelV.setTextColor(Color.parseColor("#4DA6FF"));
			levelV.setText("游客");
		} else if (level == 1) {
			levelV.setBackgroundResource(R.drawable.blue_bg);
			levelV.setTextColor(Color.parseColor("#4DA6FF"));
			levelV.setText("店员");
		}
		SharedPreferencesUtils.setParam(this, "user", user.toJSONString());
	}

	@Event(type = View.OnClickListener.class, value = { R.id.layout,
			R.id.tab_order, R.id.tab_adds, R.id.tab_pwd, R.id.tab_q,
			R.id.tab_feed, R.id.tab_tel, R.id.tab_about, R.id.qcode,
			R.id.message, R.id.user })
	private void onclick(View v) {
		Intent it = new Intent(this, LoginAcitivity.class);
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.qcode:
			it = new Intent(this, QrCodeActivity.class);
			startActivity(it);
			break;
		case R.id.user:
			it = new Intent(this, UpdateInfoAcitivity.class);
			startActivity(it);
			break;
		case R.id.tab_order:
			it = new Intent(this, AboutActivity.class);
			it.putExtra("type", 3);
			startActivity(it);
			break;
		case R.id.tab_adds: // 收货地址管理
			it = new Intent(this, EditorAddressAcitivity.class);
			startActivity(it);
			break;

		case R.id.tab_pwd:
			it = new Intent(this, UpdatePwdAcitivity.class);
			startActivity(it);
			break;
		case R.id.tab_q:
			it = new Intent(this, AboutActivity.class);
			it.putExtra("type", 4);
			startActivity(it);
			break;
		case R.id.tab_feed:
			it = new Intent(this, FeedBackAcitivity.class);
			startActivity(it);
			break;
		case R.id.tab_tel:
			// phone is set only after a successful getTel reply, so until then a tap on this entry
			// does nothing.
			if (StringUtil.isNotBlank(phone)) {
				confirm = new ConfirmWindow(this, this, phone);
				confirm.showAtLocation(v, Gravity.CENTER, 0, 0);
			}

			break;
		case R.id.tab_about:
			it = new Intent(this, AboutActivity.class);
			it.putExtra("type", 1);
			startActivity(it);
			break;
		case R.id.message:
			it = new Intent(this, AboutActivity.class);
			it.putExtra("type", 2);
			startActivity(it);
			break;
		case R.id.layout:
			// Clears the cached user to an empty string and sets the shared static tab tag to
			// "index" before MainActivity starts.
			SharedPreferencesUtils.setParam(this, "user", "");
			MainActivity.currentTag = "index";
			it = new Intent(this, MainActivity.class);
			startActivity(it);
			break;

		}

	}

	public void getUserInfo() {
		RequestParams params = new RequestParams(UrlUtil.userinfo);
		params.addQueryStringParameter("userId",
				StringUtil.getUserID(this, false));
		// Passes this activity as the callback, so the reply comes back through result with this
		// request's URL.
		MyhttpUtil.getIntance().get(this, params, this, true);

	}
	public void getTel() {
		RequestParams params = new RequestParams(UrlUtil.tel);
		MyhttpUtil.getIntance().get(this, params, this, true);

	}
	@Override
	public void result(String response, String url) {
		super.result(response, url);
		// Any parse failure or missing key is caught and printed, and the views keep their current
		// contents.
		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			if (code == 1 && UrlUtil.userinfo.equals(url)) {
				JSONObject user = json.getJSONObject("userInfo");
				SharedPreferencesUtils.setParam(this, "user",
						user.toJSONString());
				initView(user);
			}else if (code == 1 && UrlUtil.tel.equals(url)) {
				tel.setText(json.getString("phone"));
				// This field is both the condition for showing the confirm window and the number
				// that send dials.
				phone=json.getString("phone");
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

	@Override
	public void send(String content) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		startActivity(intent);
		
	}
}
