/*
 * Splash screen that waits three seconds, then either opens the Wi‑Fi settings when there is no
 * network or opens MainActivity and closes itself. While the splash animates, the user record
 * cached as JSON under the "user" preference is refreshed from the server. result() writes the
 * fresh record back and registers the user's id as push alias and their userState as push tag.
 * With no cached user, the tag "0" is set with no alias instead. Both registrations report to
 * mAliasCallback.
 */
package com.welvavel.kangzai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.MyhttpUtil;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.Common;
import com.welvavel.util.DvAppUtil;
import com.welvavel.util.ExitManager;
import com.welvavel.util.SharedPreferencesUtils;
import com.welvavel.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.welcome)
public class WelcomActivity extends BaseActivity {
	@ViewInject(R.id.view)
	private View v;
	@ViewInject(R.id.image)
	private ImageView image;
	/**
	 * Created on the main thread, so the delayed runnable runs on the UI thread; it serves only
	 * for that one delayed post.
	 */
	private Handler handler = new Handler() {

	};
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			// When offline the activity neither finishes nor reposts the runnable, so it stays
			// open under the settings screen.
			if (!DvAppUtil.isNetworkAvailable(getApplicationContext())) {
				Common.showTan(getApplicationContext());
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			} else {
				String user = (String) SharedPreferencesUtils.getParam(
						getApplicationContext(), "user", "");
				if (StringUtil.isNotBlank(user)) {
					getUserInfo();
				} else {
					// 设置极光标签
					final Set<String> tags = new LinkedHashSet<String>();
					tags.add("0");
					JPushInterface.setAliasAndTags(getApplicationContext(),
							null, tags, mAliasCallback);
				}

				// This runs whether or not the user refresh started by getUserInfo() has answered
				// yet.
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				finish();

			}
		}
	};
	/**
	 * Only code 6002 is retried, and only when a userID is stored; every other code is ignored.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			// A code of 0 needs no follow-up.
			case 0:
				break;

			case 6002:
				// 重试设置别名
				String id = (String) SharedPreferencesUtils
						.getParam(WelcomActivity.this, "userID", "");
				if (StringUtil.isNotBlank(id)) {
					// The retry sends the stored userID as alias and null for tags.
					JPushInterface.setAliasAndTags(WelcomActivity.this, id
							+ "", null, mAliasCallback);
				}

				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		// 3000 ms leaves room for the 2000 ms scale animation to end before the hand-off.
		handler.postDelayed(run, 3000);
		 
		// Started at once so the server can answer while the splash is shown; with no cached user
		// this sends nothing.
		getUserInfo();//重新获取用户信息

		// Grows the image from 80% to 100% on both axes about its own centre (pivots 0.5, 0.5
		// relative to itself).
		ScaleAnimation sa = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(2000);
		image.setAnimation(sa);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending hand-off, so leaving before three seconds cannot start MainActivity
		// from a destroyed screen.
		handler.removeCallbacks(run);
		super.onDestroy();
	}

	public void getUserInfo() {
		// An empty default means no logged-in user, and then no request is made.
		String user = (String) SharedPreferencesUtils.getParam(this, "user", "");
		if (StringUtil.isNotBlank(user)) {
			JSONObject u = JSONObject.parseObject(user);
			RequestParams params = new RequestParams(UrlUtil.userinfo);
			// The server is asked by the cached record's id, e.g. a cached {"id":"42",...} sends
			// userId=42.
			params.addQueryStringParameter("userId", u.getString("id"));
			// The answer reaches result() because this activity is passed as the callback.
			MyhttpUtil.getIntance().get(this, params, this, false);
		}

	}

	@Override
	public void result(String r, String url) {
		super.result(r, url);
		try {
			// A body that is not JSON, or has no userInfo, throws; the catch prints it and the
			// cached user stays as it was.
			JSONObject json = JSONObject.parseObject(r);
			int code = json.getIntValue("code");
			if (code == 1) {
				// All responses come back through this one method, so the url tells which request
				// answered.
				if (UrlUtil.userinfo.equals(url)) {// 重新获取userinfo
					JSONObject user = json.getJSONObject("userInfo");
					SharedPreferencesUtils.setParam(this, "user",
							user.toJSONString());
					// 设置极光标签
					final Set<String> tags = new LinkedHashSet<String>();
					tags.add(user.getString("userState"));
					JPushInterface.setAliasAndTags(this,
							user.getString("id"), tags, mAliasCallback);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
