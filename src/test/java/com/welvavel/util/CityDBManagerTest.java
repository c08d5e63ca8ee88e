/*
 * Checks the city database that CityDBManager copies from a raw resource. Provinces, cities and
 * areas are looked up by name and linked through their codes. An open that follows a copy which
 * broke part way must copy the file again rather than keep the broken one.
 */
package com.welvavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.welvavel.host.AppRun;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The city database's queries, on the copy that CityDBManager makes of R.raw.mycity.
 */
public class CityDBManagerTest extends AppRun {

	@Test
	public void provincesCitiesAndAreasJoinByCode() {
		CityDBManager db = new CityDBManager(RuntimeEnvironment.getApplication());
		db.openDatabase();
		assertEquals(Arrays.asList("广东省", "浙江省"), db.queryProvince());
		String province = db.queryIProvinceCode("浙江省");
		assertEquals(Arrays.asList("杭州市", "宁波市", "温州市"), db.queryCities(province));
		assertEquals(6, db.queryCities().size());
		String city = db.queryICityCode("深圳市");
		assertEquals(Arrays.asList("罗湖区", "福田区", "南山区"), db.queryAreas(city));
		assertEquals("440305", db.queryIAreaCode("南山区"));
		// An unknown name gives null, not an empty code.
		assertNull(db.queryICityCode("北京市"));
		db.closeDatabase();
	}

	@Test
	public void aFailedCopyIsMadeAgainOnTheNextOpen() {
		Context app = RuntimeEnvironment.getApplication();
		// Removes any earlier copy so that the next open has to copy the file.
		new File(CityDBManager.DB_PATH, CityDBManager.DB_NAME).delete();
		// These resources hand out raw streams that throw on the first read, as a full disk would.
		// The copy made through the wrapper below therefore breaks, and the second manager must
		// recover on its own open.
		Resources full = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
				app.getResources().getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new InputStream() {
					@Override
					public int read() throws IOException {
						throw new IOException("No space left on device");
					}
				};
			}
		};
		new CityDBManager(new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return full;
			}
		}).openDatabase();
		CityDBManager db = new CityDBManager(app);
		db.openDatabase();
		assertEquals(Arrays.asList("广东省", "浙江省"), db.queryProvince());
		db.closeDatabase();
	}
}
