/*
 * Opens the info screen once for each type extra from 1 to 5. For each one it checks the title,
 * the URL last loaded into its web view and whether the back button shows. A member is logged in
 * first because the message and order URLs end in that user's id, 2.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvavel.host.AppRun;
import com.welvavel.http.UrlUtil;
import com.welvavel.view.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppRun {

	@Test
	public void eachTypeLoadsItsPageAndTitle() {
		login(MEMBER);
		String[] titles = { "关于我们", "消息中心", "我的订单", "常见问题", "注册协议" };
		String[] urls = { UrlUtil.aboutUs, UrlUtil.news + "/userId/2", UrlUtil.myorder + "/userId/2",
				UrlUtil.qa, UrlUtil.xieyi };
		for (int type = 1; type <= 5; type++) {
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
					new Intent().putExtra("type", type)).setup().get();
			assertEquals(titles[type - 1], ((TextView) about.findViewById(R.id.title)).getText());
			assertEquals(urls[type - 1], shadowOf(about.<ProgressWebView>findViewById(R.id.webView))
					.getLastLoadedUrl());
			// Type 2, the message page, is the only type whose back button is hidden.
			assertEquals(type == 2 ? View.GONE : View.VISIBLE,
					about.findViewById(R.id.back).getVisibility());
		}
	}
}
