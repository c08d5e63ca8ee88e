/*
 * Tests the home tab of a freshly built main screen. It checks the banner and the
 * activity-medicine grid filled from the server, and the shortcuts that start other screens.
 * home() relies on the index activity being current in the host right after setup.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavel.host.AppRun;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainIndexAcitivityTest extends AppRun {

	private static MainIndexAcitivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (MainIndexAcitivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void bannerAndActivityMedicinesComeFromTheServer() {
		MainIndexAcitivity home = home();
		GridView grid = home.findViewById(R.id.product);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("布洛芬缓释胶囊", texts(grid.getAdapter().getView(1, null, grid)).trim());
		assertEquals(3, ((ViewFlipper) home.findViewById(R.id.viewPager)).getChildCount());
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		MainIndexAcitivity home = home();
		click(home, R.id.search);
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchAcitivity.class.getName(), search.getComponent().getClassName());
		// The search shortcut sends type 0 and lay_wz sends type 1. The promotion shortcut opens
		// the list screen with type 2.
		assertEquals(0, search.getIntExtra("type", -1));
		click(home, R.id.lay_wz);
		assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("type", -1));
		click(home, R.id.lay_cx);
		Intent cx = shadowOf(home).getNextStartedActivity();
		assertEquals(WxListAcitivity.class.getName(), cx.getComponent().getClassName());
		assertEquals(2, cx.getIntExtra("type", -1));
		click(home, R.id.lay_cat);
		// The category shortcut sets currentTag to msg and starts a new main screen. That screen's
		// current tab shows all classes, 10 rows on the first page.
		assertEquals("msg", MainActivity.currentTag);
		MainCatAcitivity all = (MainCatAcitivity) next(home, MainActivity.class)
				.getLocalActivityManager().getCurrentActivity();
		PullToRefreshListView allList = all.findViewById(R.id.proList);
		waitFor(() -> rows(allList) == 10);

		// The more link opens the category tab with 5 rows. That matches the home grid's 5
		// activity medicines, whose class sits at position 1 in the class list.
		click(home, R.id.more);
		MainCatAcitivity cat = (MainCatAcitivity) next(home, MainActivity.class)
				.getLocalActivityManager().getCurrentActivity();
		PullToRefreshListView list = cat.findViewById(R.id.proList);
		waitFor(() -> rows(list) == 5);
		ListView names = cat.findViewById(R.id.catList);
		assertEquals("活动药品", ((android.widget.TextView) names.getAdapter().getView(1, null, names)).getText());
	}
}
