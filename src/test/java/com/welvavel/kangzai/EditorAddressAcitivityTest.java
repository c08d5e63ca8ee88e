/*
 * Drives the address editor through its city, area and gender pickers, then checks that the saved
 * values come back when a second editor is opened. The pick helper clicks a field, copies every
 * item the popup list's adapter offers and then clicks one position. That lets a test check both
 * the choices offered and the one taken. The test starts from the user that newUser() sets up.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavel.host.AppRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EditorAddressAcitivityTest extends AppRun {

	private static List<Object> pick(EditorAddressAcitivity screen, int id, int position) {
		click(screen, id);
		ListView list = popup().findViewById(R.id.listview);
		ListAdapter a = list.getAdapter();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			items.add(a.getItem(i));
		}
		list.performItemClick(null, position, position);
		return items;
	}

	private static String text(EditorAddressAcitivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void picksCityAreaAndSexAndKeepsThemOnSave() throws Exception {
		newUser();
		EditorAddressAcitivity edit = Robolectric.buildActivity(EditorAddressAcitivity.class)
				.setup().get();
		// Opening the area picker before any city is chosen is refused with a toast, and no list
		// is read.
		click(edit, R.id.area);
		assertEquals("请先选择城市！", toast());
		assertEquals(List.of("广州市", "深圳市", "佛山市", "杭州市", "宁波市", "温州市"),
				pick(edit, R.id.city, 1));
		assertEquals(List.of("罗湖区", "福田区", "南山区"), pick(edit, R.id.area, 2));
		click(edit, R.id.man);
		((TextView) edit.findViewById(R.id.name)).setText("wang");
		((TextView) edit.findViewById(R.id.phone)).setText("13911112222");
		// With the name and phone filled but no detailed address, saving is refused with a toast.
		click(edit, R.id.save);
		assertEquals("请输入详细的联系地址", toast());
		((TextView) edit.findViewById(R.id.address)).setText("1 road");
		click(edit, R.id.save);
		// The second editor is only built once the first has finished, so the save is complete
		// before anything is read back.
		waitFor(edit::isFinishing);

		EditorAddressAcitivity again = Robolectric.buildActivity(EditorAddressAcitivity.class)
				.setup().get();
		waitFor(() -> "1 road".equals(text(again, R.id.address)));
		assertEquals("wang", text(again, R.id.name));
		assertEquals("13911112222", text(again, R.id.phone));
		assertEquals("深圳市", text(again, R.id.city));
		assertEquals("南山区", text(again, R.id.area));
		// Index 2 of getCompoundDrawables is the right-hand drawable. The chosen gender shows
		// agree and the other shows un_agree.
		assertEquals(R.drawable.agree, shadowOf(((TextView) again.findViewById(R.id.man))
				.getCompoundDrawables()[2]).getCreatedFromResId());
		assertEquals(R.drawable.un_agree, shadowOf(((TextView) again.findViewById(R.id.nv))
				.getCompoundDrawables()[2]).getCreatedFromResId());
	}
}
