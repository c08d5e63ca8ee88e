/*
 * Common parent for the app's screens. onCreate runs xUtils injection, which gives subclasses
 * their layout, views and click handlers, and keeps the shared HTTP helper that subclasses post
 * through with themselves as the callback. It also reads the logged-in user from stored
 * preferences. Its default result handler keeps JPush alias and tags in step with login state
 * after login, register or user-info calls.
 */
package com.welvavel.kangzai;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.MyhttpUtil;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.CommInterface;
import com.welvavel.util.KZHelper;
import com.welvavel.util.SharedPreferencesUtils;
import com.welvavel.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.xutils.x;

public class BaseActivity extends Activity implements
		CommInterface.CommInterfaceLister, MyhttpUtil.HttpCallBack {
	public MyhttpUtil http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run after super.onCreate, because subclasses use the injected views right
		// after calling this method.
		x.view().inject(this);
		http = MyhttpUtil.getIntance();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Parses the stored "user" JSON and returns its id. A null parse result gives 0, and any
	 * thrown exception leaves -1.
	 */
	public int getUid() {
		int id = -1;
		try {
			JSONObject o = JSONObject.parseObject(SharedPreferencesUtils
					.getParam(this, "user", "").toString());
			id = o != null ? o.getIntValue("id") : 0;
		} catch (Exception e) {
		}
		return id;
	}

	public int getState() {
		return KZHelper.getState(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Code 0 needs no action. The 6002 branch passes this same callback again, so repeated
	 * failures keep retrying while a saved id exists.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				// 超时失败时用保存的用户 ID 重新设置别名
				String id = (String) SharedPreferencesUtils.getParam(
						BaseActivity.this, "userID", "");
				if (StringUtil.isNotBlank(id)) {
					JPushInterface.setAliasAndTags(BaseActivity.this,
							id + "", null, mAliasCallback);
				}
				break;
			}

		}

	};

	/**
	 * Acts only on login, register and user-info replies. Code 1 stores userInfo's userState as
	 * "state" and sets the user id as the alias, with that state as the only tag. Code 0 clears
	 * the stored user, sets state 0 and tags the device "0" with a null alias. Parse errors,
	 * including a missing userInfo, are printed and ignored.
	 */
	public void result(String result, String apiURL) {
		try {
			JSONObject json = JSONObject.parseObject(result);
			int code=json.getIntValue("code");
			if (code == 1
					&& (apiURL.equals(UrlUtil.login)
							|| apiURL.equals(UrlUtil.register) || apiURL.equals(UrlUtil.userinfo))) {
				JSONObject user = json.getJSONObject("userInfo");
				SharedPreferencesUtils.setParam(this, "state",user.getString("userState"));
				Set<String> tags = new LinkedHashSet<String>();
				tags.add(  user.getString("userState"));
				 JPushInterface.setAliasAndTags(this,
					 user.getString("id"), tags, mAliasCallback);
			} else if (code == 0
					&& (apiURL.equals(UrlUtil.login)
							|| apiURL.equals(UrlUtil.register) || apiURL.equals(UrlUtil.userinfo))) {
				SharedPreferencesUtils.setParam(BaseActivity.this, "user", "");
				SharedPreferencesUtils.setParam(BaseActivity.this, "state",0);
				Set<String> tags = new LinkedHashSet<String>();
				tags.add("0");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, tags, mAliasCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void operation(String type) {
	}
}
