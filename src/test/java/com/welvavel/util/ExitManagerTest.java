/*
 * Tests ExitManager's cart rules. Entries are keyed by medicineId and carry a num count and a
 * check flag, and totals and submit strings are built only from checked entries. A direct purchase
 * takes the cart's place until it is cleared. The last test reads the shared instance's activity
 * list rather than a cart.
 */
package com.welvavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.kangzai.FeedBackAcitivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cart's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitManagerTest {
	private final ExitManager cart = new ExitManager();

	private static JSONObject medicine(int id, double price) {
		return new JSONObject().fluentPut("medicineId", id).fluentPut("medicinePrice", price);
	}

	@Test
	public void addingAgainRaisesTheCountOfOneEntry() {
		cart.addCar(medicine(3, 12.5));
		cart.addCar(medicine(3, 12.5));
		// A third add of id 3 still leaves one entry, now with num 3. addCarAndCount returns the
		// number of distinct entries, so adding id 7 gives 2.
		assertEquals(1, cart.addCarAndCount(medicine(3, 12.5)));
		assertEquals(3, cart.getCarList().getJSONObject(0).getIntValue("num"));
		assertEquals(2, cart.addCarAndCount(medicine(7, 3)));
	}

	@Test
	public void minusToZeroAndATypedZeroRemove() {
		cart.addCar(medicine(3, 12.5));
		cart.addCar(medicine(7, 3));
		// Type 0 adds one, taking num from 1 to 2. Two type-1 calls then bring it to 0, which
		// removes the entry entirely.
		cart.AddOrJian(3, 0);
		cart.AddOrJian(3, 1);
		assertEquals(1, cart.carMap.get(3).getIntValue("num"));
		cart.AddOrJian(3, 1);
		assertNull(cart.carMap.get(3));
		cart.changNum(7, 5);
		assertEquals(5, cart.carMap.get(7).getIntValue("num"));
		cart.changNum(7, 0);
		assertEquals(0, cart.getCarSize());
	}

	@Test
	public void totalAndSubmitCountCheckedItemsOnly() {
		cart.addCar(medicine(3, 12.5));
		cart.addCar(medicine(3, 12.5));
		cart.addCar(medicine(7, 3.333));
		cart.addCar(medicine(9, 100));
		// Worked total: 2 × 12.5 + 3.333 + 100 = 128.333. It is expected as 128.33 with zero
		// tolerance, so the total is rounded to two places.
		assertEquals(128.33, cart.getTotalCost(), 0);
		cart.check(9);
		assertFalse(cart.carMap.get(9).getBooleanValue("check"));
		assertEquals(28.33, cart.getTotalCost(), 0);
		// The string holds id|num pairs joined by semicolons, here 3 then 7, leaving out unchecked
		// id 9.
		assertEquals("3|2;7|1", cart.getSubmitPro());
		assertEquals(2, cart.getSubmitList().size());
		cart.check(9);
		assertEquals(3, cart.getSubmitList().size());
		cart.check(3);
		cart.check(7);
		cart.check(9);
		assertEquals("", cart.getSubmitPro());
		assertEquals(0, cart.getTotalCost(), 0);
	}

	@Test
	public void aDirectPurchaseIsSubmittedInPlaceOfTheCart() {
		cart.addCar(medicine(3, 12.5));
		cart.addCarAndChecked(medicine(7, 3));
		assertEquals(7, cart.getSubmitList().getJSONObject(0).getIntValue("medicineId"));
		cart.cleanOrder();
		assertEquals(3, cart.getSubmitList().getJSONObject(0).getIntValue("medicineId"));
	}

	@Test
	public void finishedActivitiesLeaveTheListWhenTheNextIsAdded() throws Exception {
		Activity closed = Robolectric.buildActivity(FeedBackAcitivity.class).setup().get();
		closed.finish();
		Activity open = Robolectric.buildActivity(FeedBackAcitivity.class).setup().get();
		Field field = ExitManager.class.getDeclaredField("activityList");
		field.setAccessible(true);
		// Reads the private list of the shared instance by reflection. The finished screen is
		// expected to be gone once the open one has registered.
		List<?> list = (List<?>) field.get(ExitManager.getInstance());
		assertFalse(list.contains(closed));
		assertTrue(list.contains(open));
	}
}
