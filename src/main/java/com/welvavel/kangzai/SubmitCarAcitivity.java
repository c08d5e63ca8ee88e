/*
 * Shows the order to be submitted and posts it. On each resume it takes the checked cart items and
 * the total from ExitManager, closes at once if there are none, lists them, and fetches the user's
 * saved address. result shows either the address block or the no-address block, depending on
 * whether the response has addressInfo. The submit button posts the order only when an address is
 * held and the total is above zero. A successful order opens AboutActivity with type 3, clears the
 * order and cart in ExitManager, sends message 1 to its handler and closes.
 */
package com.welvavel.kangzai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.UrlUtil;
import com.welvavel.kangzai.adpter.SubmitCarProductListAdpter;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提交订单
 * 
 */
@ContentView(R.layout.submit_car)
@SuppressLint("ResourceAsColor")
public class SubmitCarAcitivity extends BaseActivity {

	@ViewInject(R.id.listView1)
	private ListView proList;
	@ViewInject(R.id.all)
	private TextView all;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.phone)
	private TextView phone;
	@ViewInject(R.id.address_layout)
	private RelativeLayout address_layout;
	@ViewInject(R.id.none_address)
	private RelativeLayout none_address;
	/**
	 * Replaced by the checked cart items in every onResume before it is read.
	 */
	private JSONArray list = ExitManager.getInstance().getSubmitList();
	/**
	 * Empty until the address response arrives, then set to that response's addressInfo, which may
	 * be null.
	 */
	private JSONObject addressInfo = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		list = ExitManager.getInstance().getSubmitList();
		// Null and empty both mean there is nothing to order; the hint is shown and the screen
		// closes without requesting the address.
		if (list == null || list.size() == 0) {
			Common.showHintDialog(this, "您的购物车是空的！");
			finish();
			return;
		}
		proList.setAdapter(new SubmitCarProductListAdpter(this, list, null));
		// The total comes from ExitManager rather than a sum over list, and the same value is
		// later sent as allPrice.
		all.setText(ExitManager.getInstance().getTotalCost() + "");
		// Reloaded on every resume so an address added in EditorAddressAcitivity appears on
		// return.
		getAddress();
	}

	public void getAddress() {
		RequestParams params = new RequestParams(UrlUtil.getAddress);
		params.addBodyParameter("userId", getUid() + "");
		http.post(this, params, this, false);
	}

	public void submitCar() {
		RequestParams params = new RequestParams(UrlUtil.submitOrder);
		params.addBodyParameter("userId", getUid() + "");
		params.addBodyParameter("userState", getState() + "");
		// items and allPrice are both read from ExitManager when the order is sent, not taken from
		// list.
		params.addBodyParameter("items", ExitManager.getInstance()
				.getSubmitPro()
				+ "");
		params.addBodyParameter("allPrice", ExitManager.getInstance()
				.getTotalCost()
				+ "");
		http.post(this, params, this, true);
	}

	@Event(type = View.OnClickListener.class, value = { R.id.back,
			R.id.address_layout, R.id.none_address, R.id.submit })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// addressInfo starts as an empty object and becomes null when the response has no
			// "addressInfo". Both mean there is no address.
			if (addressInfo == null || addressInfo.isEmpty()) {
				Common.showHintDialog(this, "请添加收货地址！");
				startActivity(new Intent(this, EditorAddressAcitivity.class));
				return;
			}
			// A total of zero or less blocks the order even when items are listed.
			if (ExitManager.getInstance().getTotalCost() <= 0) {
				Common.showHintDialog(this, "请选择提交的药品！");
				return;

			}
			submitCar();

			break;
		case R.id.back:
			finish();
			break;
		case R.id.address_layout:
		case R.id.none_address:
			startActivity(new Intent(this, EditorAddressAcitivity.class));
			break;
		}
	}

	@Override
	public void result(String response, String url) {
		super.result(response, url);
		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			json.getString("msg");
			if (code == 1 && UrlUtil.getAddress.equals(url)) {
				addressInfo = json.getJSONObject("addressInfo");
				// A successful response without addressInfo switches to the no-address block, and
				// the submit check then sends the user to add an address.
				if (addressInfo != null) {
					name.setText("联系人：" + addressInfo.getString("name"));
					phone.setText("联系电话：" + addressInfo.getString("tel"));
					address.setText("收货地址：" + addressInfo.getString("address_new"));
					address_layout.setVisibility(View.VISIBLE);
					none_address.setVisibility(View.GONE);
				} else {
					address_layout.setVisibility(View.GONE);
					none_address.setVisibility(View.VISIBLE);
				}
			} else if (code == 1 && url.equals(UrlUtil.submitOrder)) {
				Intent in=new Intent(this,AboutActivity.class);
				in.putExtra("type",3);
				startActivity(in);
				// The order and cart are cleared only after the server reports success; for any
				// other code they stay as they were.
				ExitManager.getInstance().cleanOrder();
				ExitManager.getInstance().cleanCar();
				ExitManager.getInstance().getHandler().sendEmptyMessage(1);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
