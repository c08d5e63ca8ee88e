/*
 * Loads a fresh user's profile into the edit screen and checks that a bad email is refused. The
 * saved changes are then read back both from the server and from the stored user.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.host.AppRun;
import com.welvavel.http.UrlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateInfoAcitivityTest extends AppRun {

	@Test
	public void loadsTheProfileAndSavesItOnTheServer() throws Exception {
		String phone = newUser();
		UpdateInfoAcitivity edit = Robolectric.buildActivity(UpdateInfoAcitivity.class).setup().get();
		TextView type = edit.findViewById(R.id.company_type);
		// Waiting on the type text waits for the profile to arrive. The phone shown must be the
		// one newUser() returned.
		waitFor(() -> "诊所".equals(type.getText().toString()));
		assertEquals(phone, ((TextView) edit.findViewById(R.id.phone)).getText().toString());
		assertEquals("company", ((TextView) edit.findViewById(R.id.company_name)).getText().toString());
		((TextView) edit.findViewById(R.id.company_name)).setText("pharmacy");
		((TextView) edit.findViewById(R.id.email)).setText("bad");
		click(edit, R.id.ok);
		assertEquals("邮箱格式错误", toast());
		((TextView) edit.findViewById(R.id.email)).setText("p@shop.example");
		// Type position 1 is saved as comClass 2, one more than the position.
		click(edit, R.id.select_type);
		((ListView) popup().findViewById(R.id.listview)).performItemClick(null, 1, 1);
		click(edit, R.id.ok);
		waitFor(edit::isFinishing);
		String id = JSONObject.parseObject(user()).getString("id");
		JSONObject saved = JSONObject.parseObject(fetch(UrlUtil.userinfo + "?userId=" + id))
				.getJSONObject("userInfo");
		assertEquals("pharmacy", saved.getString("comName"));
		assertEquals(2, saved.getIntValue("comClass"));
		assertEquals("pharmacy", JSONObject.parseObject(user()).getString("comName"));
	}
}
