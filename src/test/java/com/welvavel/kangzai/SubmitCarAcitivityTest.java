/*
 * Tests order submission from the cart. Without an address the submit screen sends the user to the
 * address editor. With one, it sends the checked medicines, empties the cart and opens the orders
 * page. submitScreen() adds the first medicine, the fifth twice and the second, then builds a main
 * screen before the submit screen.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavel.host.AppRun;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.ExitManager;
import com.welvavel.view.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SubmitCarAcitivityTest extends AppRun {

	private static SubmitCarAcitivity submitScreen() throws Exception {
		JSONArray meds = JSONObject.parseObject(fetch(UrlUtil.medicineList + "?classId=0&page=1"))
				.getJSONArray("medicineList");
		ExitManager.getInstance().addCar(meds.getJSONObject(0));
		ExitManager.getInstance().addCar(meds.getJSONObject(4));
		// The repeated fifth medicine stays a single entry with num 2, so the cart has three
		// entries and index 2 is the second medicine.
		ExitManager.getInstance().addCar(meds.getJSONObject(4));
		ExitManager.getInstance().addCar(meds.getJSONObject(1));
		// check(2) leaves that entry out of the order, which is why only two rows reach the submit
		// list.
		ExitManager.getInstance().check(2);
		Robolectric.buildActivity(MainActivity.class).setup();
		return Robolectric.buildActivity(SubmitCarAcitivity.class).setup().get();
	}

	@Test
	public void withoutAnAddressItAsksForOne() throws Exception {
		newUser();
		SubmitCarAcitivity submit = submitScreen();
		click(submit, R.id.submit);
		assertEquals("请添加收货地址！", toast());
		assertEquals(EditorAddressAcitivity.class.getName(),
				shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theOrderReachesTheServerAndTheOrdersPageOpens() throws Exception {
		login(MEMBER);
		String id = JSONObject.parseObject(user()).getString("id");
		// The member's address is written straight to the server first, so the submit screen has
		// one to load.
		fetch(UrlUtil.editAddress + "?userId=" + id + "&tel=13911112222&name=wang"
				+ "&address_new=street&city=x&area=y&sex=1");
		SubmitCarAcitivity submit = submitScreen();
		TextView name = submit.findViewById(R.id.name);
		waitFor(() -> "联系人：wang".equals(name.getText().toString()));
		// 32.3 is one of the first medicine at 12.5 plus two of the fifth at 9.9 each.
		assertEquals("32.3", ((TextView) submit.findViewById(R.id.all)).getText());
		assertEquals(2, ((ListView) submit.findViewById(R.id.listView1)).getCount());
		click(submit, R.id.submit);
		waitFor(submit::isFinishing);
		assertEquals(0, ExitManager.getInstance().getCarSize());
		AboutActivity orders = next(submit, AboutActivity.class);
		String url = shadowOf(orders.<ProgressWebView>findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(UrlUtil.myorder + "/userId/" + id, url);
		String page = fetch(url);
		assertTrue(page, page.contains("板蓝根颗粒 ×1") && page.contains("健胃消食片 ×2")
				&& page.contains("合计 ￥32.30") && !page.contains("感冒灵颗粒"));
	}
}
