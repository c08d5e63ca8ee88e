/*
 * Checks the list screen, where the intent's type extra picks the content: 1 gives articles, 2
 * promotions, each with its own title. The first test covers paging, a reload on resume, sharing a
 * row and opening its page; the second only checks type 2's title and rows.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavel.host.AppRun;
import com.welvavel.http.UrlUtil;
import com.welvavel.view.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WxListAcitivityTest extends AppRun {

	/**
	 * Creates, starts and resumes the screen with the given type in its intent, and keeps the
	 * controller so a test can pause and resume it later.
	 */
	private static ActivityController<WxListAcitivity> list(int type) {
		return Robolectric.buildActivity(WxListAcitivity.class, new Intent().putExtra("type", type))
				.setup();
	}

	@Test
	public void articlesPageShareAndOpenTheirPage() {
		ActivityController<WxListAcitivity> controller = list(1);
		WxListAcitivity wz = controller.get();
		assertEquals("精美文章", ((TextView) wz.findViewById(R.id.title)).getText());
		PullToRefreshListView list = wz.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 10);
		answer(list, () -> wz.onPullUpToRefresh(list));
		// Eleven rows means the pull appended one more row to the first 10 instead of replacing
		// them.
		assertEquals(11, rows(list));
		answer(list, () -> controller.pause().resume());
		// Pausing and resuming is expected to reload from the first page, so the count drops back
		// from 11 to 10.
		assertEquals(10, rows(list));
		ListView rows = list.getRefreshableView();
		View row = rows.getAdapter().getView(1, null, rows);
		row.findViewById(R.id.share).performClick();
		// The share click starts a chooser-style intent; the actual send intent is wrapped in its
		// EXTRA_INTENT extra.
		Intent share = shadowOf(wz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("用药小知识：感冒用药 " + UrlUtil.textInfo + "/textId/1",
				share.getStringExtra(Intent.EXTRA_TEXT));
		row.performClick();
		WzInfoAcitivity info = next(wz, WzInfoAcitivity.class);
		assertEquals(UrlUtil.textInfo + "/textId/1",
				shadowOf(info.<ProgressWebView>findViewById(R.id.webView)).getLastLoadedUrl());
		click(info, R.id.back);
		assertTrue(info.isFinishing());
	}

	@Test
	public void promotionsAreTypeTwo() {
		WxListAcitivity cx = list(2).get();
		assertEquals("促销活动", ((TextView) cx.findViewById(R.id.title)).getText());
		PullToRefreshListView list = cx.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 3);
	}
}
