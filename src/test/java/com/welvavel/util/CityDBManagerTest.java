package com.welvavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welvavel.host.AppRun;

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
		assertNull(db.queryICityCode("北京市"));
		db.closeDatabase();
	}
}
