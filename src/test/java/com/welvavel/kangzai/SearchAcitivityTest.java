/*
 * Searches from the search screen with type 0. Enter runs a medicine search, and the wz button
 * runs an article search with the same key. Pulling up loads the next page, and a blank key is
 * refused.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavel.host.AppRun;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchAcitivityTest extends AppRun {

	@Test
	public void findsMedicinesAndArticlesByTitleAndPages() {
		SearchAcitivity search = Robolectric.buildActivity(SearchAcitivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		EditText key = search.findViewById(R.id.search);
		PullToRefreshListView list = search.findViewById(R.id.listview);
		key.setText("维生素");
		answer(list, () -> key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_ENTER)));
		assertEquals(2, rows(list));
		ListView rows = list.getRefreshableView();
		// With 2 rows, position 2 still holds a medicine, so adapter positions run one ahead of
		// the count from rows().
		assertEquals("复合维生素B片", ((TextView) rows.getAdapter().getView(2, null, rows)
				.findViewById(R.id.title)).getText());

		answer(list, () -> click(search, R.id.wz));
		assertEquals("用药小知识：补充维生素", ((TextView) rows.getAdapter().getView(1, null, rows)
				.findViewById(R.id.title)).getText());
		assertEquals(2, rows(list));
		key.setText("用药");
		answer(list, () -> click(search, R.id.wz));
		// An article key that fills a first page of 10 gets 1 more row on pull-up.
		assertEquals(10, rows(list));
		answer(list, () -> search.onPullUpToRefresh(list));
		assertEquals(11, rows(list));

		key.setText(" ");
		// A single space counts as an empty key.
		click(search, R.id.product);
		assertEquals("搜索关键字不能为空！", toast());
	}
}
