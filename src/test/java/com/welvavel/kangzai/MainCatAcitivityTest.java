/*
 * Tests the category tab: its class list, paging of the medicine list, and the add button for each
 * user role. cat() builds a new main screen, keeps it in the main field so the badge can be
 * checked later, and switches to the category tab. firstRow() logs the user in before that, so the
 * rows are built for that user's role.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavel.host.AppRun;
import com.welvavel.util.ExitManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainCatAcitivityTest extends AppRun {
	private MainActivity main;

	private MainCatAcitivity cat() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return tab(main, R.id.tab_cat);
	}

	@Test
	public void classesListTheirMedicinesAndPullUpAddsThePage() {
		MainCatAcitivity cat = cat();
		ListView names = cat.findViewById(R.id.catList);
		PullToRefreshListView list = cat.findViewById(R.id.proList);
		waitFor(() -> rows(list) == 10);
		ListAdapter classes = names.getAdapter();
		assertEquals(6, classes.getCount());
		String[] expected = { "全部分类", "活动药品", "感冒发烧", "肠胃消化", "维生素", "皮肤外用" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((TextView) classes.getView(i, null, names)).getText());
		}
		// The first page holds 10 rows and a pull-up appends 2 more. A further pull-up adds none.
		// Picking class position 3 shows its 3 medicines, and pulling down reloads the same 3.
		answer(list, () -> cat.onPullUpToRefresh(list));
		assertEquals(12, rows(list));
		answer(list, () -> cat.onPullUpToRefresh(list));
		assertEquals(12, rows(list));
		answer(list, () -> classes.getView(3, null, names).performClick());
		assertEquals(3, rows(list));
		answer(list, () -> cat.onPullDownToRefresh(list));
		assertEquals(3, rows(list));
	}

	/**
	 * The first medicine's row, for the user of that phone.
	 */
	private View firstRow(String phone) {
		login(phone);
		PullToRefreshListView list = cat().findViewById(R.id.proList);
		waitFor(() -> rows(list) == 10);
		return list.getRefreshableView().getAdapter().getView(1, null, list);
	}

	@Test
	public void aMembersAddButtonPutsTheMedicineInTheCart() {
		View row = firstRow(MEMBER);
		row.findViewById(R.id.add).performClick();
		row.findViewById(R.id.add).performClick();
		// Two clicks on one row leave a single cart entry whose num is 2. The badge counts
		// entries, so it shows 1.
		assertEquals(2, ExitManager.getInstance().getCarList().getJSONObject(0).getIntValue("num"));
		TextView badge = main.findViewById(R.id.msg_news);
		waitFor(() -> "1".equals(badge.getText().toString()));
	}

	@Test
	public void aClerkHasNoAddButton() {
		assertEquals(View.GONE, firstRow(CLERK).findViewById(R.id.add).getVisibility());
	}
}
