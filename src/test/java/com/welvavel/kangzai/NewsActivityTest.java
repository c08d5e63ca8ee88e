/*
 * Checks that opening the messages tab of a clerk's main screen loads the message page for user id
 * 1. It also checks that the unread dot, visible once the main screen loads, is hidden after the
 * tab opens.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.welvavel.host.AppRun;
import com.welvavel.http.UrlUtil;
import com.welvavel.view.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsActivityTest extends AppRun {

	/**
	 * The clerk's messages are read here only: the other tests leave them unread.
	 */
	@Test
	public void loadsTheUsersMessagesAndMarksThemRead() {
		login(CLERK);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View dot = main.findViewById(R.id.find_news);
		// The dot has to be seen visible first, or the later wait for it to be gone would prove
		// nothing.
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		NewsActivity news = tab(main, R.id.tab_found);
		assertEquals(UrlUtil.news + "/userId/1",
				shadowOf(news.<ProgressWebView>findViewById(R.id.webView)).getLastLoadedUrl());
		waitFor(() -> dot.getVisibility() == View.GONE);
	}
}
