/*
 * Opens a medicine's detail screen from the home grid. It checks the page URL, which carries the
 * medicine id and the user state, and the cart bar for a member and for a clerk. open() waits for
 * the grid, clicks its second item and takes the screen that click starts.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.welvavel.host.AppRun;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.ExitManager;
import com.welvavel.view.BadgeView;
import com.welvavel.view.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductInfoAcitivityTest extends AppRun {

	/**
	 * Opens the home page's second activity medicine.
	 */
	private static ProductInfoAcitivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainIndexAcitivity home = (MainIndexAcitivity) main.getLocalActivityManager()
				.getCurrentActivity();
		GridView grid = home.findViewById(R.id.product);
		waitFor(() -> grid.getAdapter() != null);
		grid.getAdapter().getView(1, null, grid).performClick();
		return next(home, ProductInfoAcitivity.class);
	}

	@Test
	public void loadsTheMedicineAndAddsItToTheCart() {
		login(MEMBER);
		ProductInfoAcitivity info = open();
		// The second grid item is medicine 3, and the member's state 2 ends the URL.
		assertEquals(UrlUtil.medicineInfo + "/medicineId/3/userState/2",
				shadowOf(info.<ProgressWebView>findViewById(R.id.webView)).getLastLoadedUrl());
		ViewGroup car = info.findViewById(R.id.shop_car);
		// The badge is taken as the last child of the cart icon's group, and it is hidden while
		// nothing was added here.
		BadgeView badge = (BadgeView) car.getChildAt(car.getChildCount() - 1);
		assertEquals(View.GONE, badge.getVisibility());
		click(info, R.id.car);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// Buy adds the same medicine again, so the single entry's num becomes 2, and it opens a
		// main screen on the cart tab.
		click(info, R.id.buy);
		assertEquals(2, ExitManager.getInstance().getCarList().getJSONObject(0).getIntValue("num"));
		MainActivity main = next(info, MainActivity.class);
		assertEquals(MainCarAcitivity.class, main.getLocalActivityManager().getCurrentActivity()
				.getClass());
	}

	@Test
	public void aClerkGetsNoCartBar() {
		login(CLERK);
		ProductInfoAcitivity info = open();
		assertEquals(UrlUtil.medicineInfo + "/medicineId/3/userState/1",
				shadowOf(info.<ProgressWebView>findViewById(R.id.webView)).getLastLoadedUrl());
		// For a clerk, state 1, the whole bottom bar is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.bottom).getVisibility());
	}
}
