/*
 * Feedback form. The OK button rejects blank text with a hint and otherwise posts the text with
 * the user id. The reply's message is then shown, and the screen closes only on code 1.
 */
package com.welvavel.kangzai;

import android.annotation.SuppressLint;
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

/**
 * 反馈
 * */
@ContentView(R.layout.feed_back)
@SuppressLint("ResourceAsColor")
public class FeedBackAcitivity extends BaseActivity {

	@ViewInject(R.id.feed)
	private EditText feed;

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

	@Event(type = View.OnClickListener.class, value = { R.id.back, R.id.ok })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			String key = feed.getText().toString();
			if (StringUtil.isBlank(key)) {
				Common.showHintDialog(this, "内容不能为空！");
			} else {
				submit(key);
			}
			break;
		}
	}

	public void submit(String k) {
		RequestParams params = new RequestParams(UrlUtil.advice);
		params.addBodyParameter("userId", getUid() + "");
		params.addBodyParameter("content", k);
		http.post(this, params, this, true);
	}

	/**
	 * The base handler runs first, but it acts only on login, register and user-info URLs. The
	 * server message is then shown for any parsed reply, failures included. An unparsable reply is
	 * printed, and nothing is shown.
	 */
	public void result(String result, String apiURL) {
		super.result(result, apiURL);
		try {
			JSONObject json = JSONObject.parseObject(result);
			int code = json.getIntValue("code");
			String msg = json.getString("msg");
			Common.showHintDialog(this, msg);
			if (code == 1) {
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
