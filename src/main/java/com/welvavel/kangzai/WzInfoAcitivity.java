/*
 * Shows one article. onCreate reads the article JSON from the intent and puts its title in the
 * header. onResume loads the article page by its textId into the progress web view. The share
 * button passes the title and url to the system share sheet.
 */
package com.welvavel.kangzai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.view.ProgressWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 文章详情
 * Requires an "info" extra holding the article JSON with textId.
 */
@ContentView(R.layout.wz_info)
public class WzInfoAcitivity extends BaseActivity {
	@ViewInject(R.id.webView)
	private ProgressWebView mWebView;
	@ViewInject(R.id.title)
	private TextView title;
	private JSONObject info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		// info is parsed once here, and both onResume and the share button read this same object.
		info = JSONObject.parseObject(getIntent().getStringExtra("info"));
		title.setText(info.getString("textTitle"));
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// JavaScript is on for the article page. Returning false from shouldOverrideUrlLoading
		// makes the WebView load tapped links itself instead of handing them to another app.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		// The url is the textInfo base, then /textId/, then the id, so id 42 loads base/textId/42,
		// and getIntValue gives 0 when textId is absent. Since this runs in onResume, the page
		// reloads each time the screen comes back.
		mWebView.loadUrl(UrlUtil.textInfo + "/textId/" + info.getIntValue("textId"));
	}

	@Event(type = View.OnClickListener.class, value = { R.id.back, R.id.share })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			Common.shareNew(this, info.getString("textTitle"), info.getString("url"),
					info.getString("textImg"));
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the JPush onResume call above, so JPush sees the same resume and pause as
		// the activity.
		JPushInterface.onPause(this);
	}
}
