/*
 * Shows the message center as a web page for the current user. Each resume sets up the WebView and
 * loads the news page keyed by getUid(). It then posts a read marker to newsRead. result reacts
 * only to a successful newsRead reply and ignores everything else, including parse errors.
 */
package com.welvavel.kangzai;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.MyhttpUtil;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.ExitManager;
import com.welvavel.view.ProgressWebView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.about_layout)
public class NewsActivity extends BaseActivity {
	@ViewInject(R.id.webView)
	private ProgressWebView mWebView;
	
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.title)
	private TextView title;
		
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		// Nothing here makes the back arrow visible again, so the click handler's back branch
		// cannot be reached through it while this screen is shown.
		back.setVisibility(View.GONE);
		 
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在本页面打开
				// Returning false lets the WebView load a tapped link itself rather than passing
				// it to another app.
				return false;
			}

		});
		
		title.setText("消息中心");
		// The user id is appended as a path segment; for example, uid 12 gives news +
		// "/userId/12".
		mWebView.loadUrl(UrlUtil.news +  "/userId/" + getUid());
		
		// A separate POST to newsRead. On success it sends message 2 to the shared ExitManager
		// handler.
		getNews();
	
	}

	@Event(type = android.view.View.OnClickListener.class, value = { R.id.back })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	public void getNews() {
		RequestParams params = new RequestParams(UrlUtil.newsRead);
		// getUid() is turned into a string for the body parameter.
		params.addBodyParameter("userId", getUid() + "");
		MyhttpUtil.getIntance().post(this, params, this,false);

	}
	
	@Override
	public void result(String response, String url) {
		super.result(response, url);
		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			 
			// Both the success code and the URL must match. Any exception in parsing is swallowed
			// without logging.
			if (code == 1 && UrlUtil.newsRead.equals(url)) {
				 ExitManager.getInstance().getHandler().sendEmptyMessage(2);
			}
		} catch (Exception e) {
		}
	}
	
}
