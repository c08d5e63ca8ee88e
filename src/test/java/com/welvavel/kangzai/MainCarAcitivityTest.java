/*
 * Fills the cart with the first and fifth medicines from the first list page, then opens the cart
 * tab. It checks how quantities and check boxes change the total, the checkout rules and clearing
 * the cart. row() builds a fresh row view for a position with no recycled view, and clicks on that
 * view act on that position's cart entry.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavel.host.AppRun;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.ExitManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainCarAcitivityTest extends AppRun {

	@Test
	public void quantitiesAndChecksChangeTheTotalAndCheckout() throws Exception {
		login(MEMBER);
		JSONArray meds = JSONObject.parseObject(fetch(UrlUtil.medicineList + "?classId=0&page=1"))
				.getJSONArray("medicineList");
		ExitManager.getInstance().addCar(meds.getJSONObject(0));
		ExitManager.getInstance().addCar(meds.getJSONObject(4));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainCarAcitivity car = tab(main, R.id.tab_msg);
		ListView list = car.findViewById(R.id.listView1);
		TextView all = car.findViewById(R.id.all);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("板蓝根颗粒", ((TextView) row(list, 0, R.id.title)).getText());
		// The start total is 12.5 for row 0 plus 9.9 for row 1, giving 22.4. One add gives
		// 12.5×2+9.9 = 34.9, and minus returns it to 22.4.
		assertEquals("￥22.4", all.getText());
		row(list, 0, R.id.add).performClick();
		assertEquals("￥34.9", all.getText());
		row(list, 0, R.id.minus).performClick();
		assertEquals("￥22.4", all.getText());
		((TextView) row(list, 1, R.id.num)).setText("3");
		// Typing 3 into row 1's quantity gives 12.5+9.9×3 = 42.2. Unchecking row 0 then removes
		// its 12.5 and leaves 29.7.
		assertEquals("￥42.2", all.getText());
		row(list, 0, R.id.check).performClick();
		assertEquals("￥29.7", all.getText());
		row(list, 1, R.id.check).performClick();
		// With both rows unchecked, checkout is refused with a toast. Checking row 1 again lets
		// checkout open the submit screen.
		click(car, R.id.button1);
		assertEquals("请选择要结算的药品", toast());
		row(list, 1, R.id.check).performClick();
		click(car, R.id.button1);
		assertEquals(SubmitCarAcitivity.class.getName(),
				shadowOf(car).getNextStartedActivity().getComponent().getClassName());

		click(car, R.id.clear_car);
		assertEquals(0, ExitManager.getInstance().getCarSize());
		assertEquals(View.VISIBLE, car.findViewById(R.id.none).getVisibility());
		TextView badge = main.findViewById(R.id.msg_news);
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	private static View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}
}
