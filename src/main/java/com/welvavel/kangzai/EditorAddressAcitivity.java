/*
 * Edit form for the user's contact address. Each resume posts a fetch of the saved address and
 * fills the fields from the reply, and the save button validates the fields and then posts them
 * all. City and area are picked from one shared bottom popup list, filled from a local city
 * database. The flag field records which of the two the popup is serving, so selectType writes the
 * picked value to the right field. A two-option toggle holds the sex value sent with the form.
 */
package com.welvavel.kangzai;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.CityDBManager;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.util.StringUtil;
import com.welvavel.view.SelectTypePopWindow;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.editor_address)
public class EditorAddressAcitivity extends BaseActivity implements SelectTypePopWindow.SelectTypePopLister {

	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.city)
	private TextView city;
	@ViewInject(R.id.area)
	private TextView area;
	@ViewInject(R.id.address)
	private EditText address;
	@ViewInject(R.id.nv)
	private TextView nv;
	@ViewInject(R.id.man)
	private TextView man;

	/**
	 * check fills these from the edit texts and submit reads them, so check must run before
	 * submit.
	 */
	private String phoneS, nameS, addressS;
	/**
	 * 0 while the popup lists cities, 1 while it lists the areas of the chosen city.
	 */
	private int flag = 0;

	@ViewInject(R.id.layout)
	private View v;
	private SelectTypePopWindow type;
	private String cityS, areaS;
	/**
	 * 1 for the nv option, 0 for man. It starts at 1 to match the icons set in onCreate.
	 */
	private int sex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		type = new SelectTypePopWindow(this, this);
		Common.setDrawable(nv, R.drawable.agree, this, 2, 25, 25);
		Common.setDrawable(man, R.drawable.un_agree, this, 2, 25, 25);
		Common.setDrawable(city, R.drawable.down, this, 2, 20, 20);
		Common.setDrawable(area, R.drawable.down, this, 2, 20, 20);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		getAddress();
	}

	@Event(type = View.OnClickListener.class, value = { R.id.man, R.id.nv,
			R.id.city, R.id.area, R.id.save, R.id.back })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.save:
			if (check()) {
				submit();
			}
			break;
		// Picking a city again clears the area text and value, because an area from the earlier
		// city would no longer match.
		case R.id.city:
			flag = 0;
			type.setList(getCity());
			type.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			area.setText("请选择区域");
			areaS = "";
			break;
		case R.id.area:
			// Areas are looked up by the code of cityS, so a city must first be picked or loaded
			// from the server.
			if (StringUtil.isBlank(cityS)) {
				Common.showHintDialog(EditorAddressAcitivity.this,
						"请先选择城市！");
			} else {
				flag = 1;
				type.setList(getArea(getCityCode(cityS)));
				type.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.nv:
			Common.setDrawable(nv, R.drawable.agree, this, 2, 25, 25);
			Common.setDrawable(man, R.drawable.un_agree, this, 2, 25, 25);
			sex = 1;
			break;
		case R.id.man:
			Common.setDrawable(nv, R.drawable.un_agree, this, 2, 25, 25);
			Common.setDrawable(man, R.drawable.agree, this, 2, 25, 25);
			sex = 0;
			break;
		}
	}

	public boolean check() {
		boolean yes = false;
		phoneS = phone.getText().toString();
		nameS = name.getText().toString();
		addressS = address.getText().toString();

		// Checks run in the order address, name, phone, and only the first blank one is reported.
		if (StringUtil.isBlank(addressS)) {
			Common.showHintDialog(this, "请输入详细的联系地址");
		} else if (StringUtil.isBlank(nameS)) {
			Common.showHintDialog(this, "请输入联系人姓名");
		} else if (StringUtil.isBlank(phoneS)) {
			Common.showHintDialog(this, "请输入手机号");
		} else {
			yes = true;
		}
		return yes;
	}

	public void getAddress() {
		RequestParams params = new RequestParams(UrlUtil.getAddress);
		params.addBodyParameter("userId", getUid() + "");
		http.post(this, params, this, false);
	}

	public void submit() {
		RequestParams params = new RequestParams(UrlUtil.editAddress);
		params.addBodyParameter("userId", getUid() + "");
		params.addBodyParameter("tel", phoneS);
		params.addBodyParameter("address_new", addressS);
		params.addBodyParameter("name", nameS);
		params.addBodyParameter("city", cityS);
		params.addBodyParameter("area", areaS);
		params.addBodyParameter("sex", sex + "");
		http.post(this, params, this, true);
	}

	/**
	 * Handles both requests by URL. A successful save shows the server message and closes the
	 * screen. A successful fetch copies tel, name, address_new, city, area and sex into the views
	 * and into the fields submit reads, so saving unchanged data resends the same values. A sex
	 * other than 0 or 1 leaves the icons as they were. Any error, such as a missing addressInfo,
	 * is printed and ignored, and BaseActivity.result is not called.
	 */
	public void result(String result, String apiURL) {
		try {

			JSONObject json = JSONObject.parseObject(result);
			if (json != null) {
				int code = json.getIntValue("code");
				if (code == 1 && apiURL.equals(UrlUtil.editAddress)) {
					Common.showHintDialog(getApplicationContext(),
							json.getString("msg"));
					this.finish();
				} else if (code == 1 && UrlUtil.getAddress.equals(apiURL)) {
					JSONObject addressInfo = json.getJSONObject("addressInfo");
					phone.setText(addressInfo.getString("tel"));
					name.setText(addressInfo.getString("name"));
					address.setText(addressInfo.getString("address_new"));
					cityS = addressInfo.getString("city");
					city.setText(cityS);
					areaS = addressInfo.getString("area");
					area.setText(areaS);
					sex = addressInfo.getIntValue("sex");
					switch (sex) {
					case 1:
						Common.setDrawable(nv, R.drawable.agree, this, 2, 25,
								25);
						Common.setDrawable(man, R.drawable.un_agree, this, 2,
								25, 25);
						break;
					case 0:
						Common.setDrawable(nv, R.drawable.un_agree, this, 2,
								25, 25);
						Common.setDrawable(man, R.drawable.agree, this, 2, 25,
								25);
						break;

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of these three lookups builds a new CityDBManager and opens it before querying. getArea
	 * expects a city code, not a city name.
	 */
	public List<String> getArea(String city) {
		CityDBManager dataBaseHelper = new CityDBManager(
				EditorAddressAcitivity.this);
		dataBaseHelper.openDatabase();
		return dataBaseHelper.queryAreas(city);
	}

	public List<String> getCity() {
		CityDBManager dataBaseHelper = new CityDBManager(
				EditorAddressAcitivity.this);
		dataBaseHelper.openDatabase();
		return dataBaseHelper.queryCities();
	}

	public String getCityCode(String city) {
		CityDBManager dataBaseHelper = new CityDBManager(
				EditorAddressAcitivity.this);
		dataBaseHelper.openDatabase();
		return dataBaseHelper.queryICityCode(city);
	}

	/**
	 * Only picks of kind 1 are used. The flag set when the popup opened decides whether the value
	 * becomes the city or the area.
	 */
	@Override
	public void selectType(int kind, String typeValue) {
		if (flag == 0 && kind == 1) {
			cityS = typeValue;
			city.setText(typeValue);
		} else if (flag == 1 && kind == 1) {
			areaS = typeValue;
			area.setText(typeValue);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
