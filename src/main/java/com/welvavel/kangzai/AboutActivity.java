/*
 * Shows one of several server pages in a progress web view, chosen by the integer "type" extra,
 * which defaults to 1. onCreate reads the extra once. Each onResume re-enables JavaScript, keeps
 * link clicks inside the view and reloads the page for that type. The order and message-center
 * pages add the stored user id to the path.
 */
package com.welvavel.kangzai;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welvavel.http.UrlUtil;
import com.welvavel.util.ExitManager;
import com.welvavel.view.ProgressWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们 消息中心
 * 
 */
@ContentView(R.layout.about_layout)
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.webView)
	private ProgressWebView mWebView;
	// 1关于我们 2消息中心 3订单 4问题 5协议
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		type = getIntent().getIntExtra("type", 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Returning false lets the web view load each clicked link itself, so links are not handed
		// to an outside browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		load(type);
	}

	/**
	 * Sets the title and URL for the given type, and the message center also hides the back arrow.
	 * A type outside 1 to 5 changes nothing. For example, type 3 with a stored user id of 42 loads
	 * myorder + "/userId/42".
	 */
	public void load(int type) {
		switch (type) {
		case 1:
			title.setText("关于我们");
			mWebView.loadUrl(UrlUtil.aboutUs);
			break;
		case 2:
			back.setVisibility(View.GONE);
			title.setText("消息中心");
			mWebView.loadUrl(UrlUtil.news + "/userId/" + getUid());
			break;
		case 3:
			title.setText("我的订单");
			mWebView.loadUrl(UrlUtil.myorder + "/userId/" + getUid());
			break;
		case 4:
			title.setText("常见问题");
			mWebView.loadUrl(UrlUtil.qa);
			break;
		case 5:
			title.setText("注册协议");
			mWebView.loadUrl(UrlUtil.xieyi);
			break;
		}
	}

	@Event(type = View.OnClickListener.class, value = { R.id.back })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
