/*
 * Shows the shopping cart held by ExitManager, with its total cost, a checkout button and a clear
 * button. Each resume reloads the cart list and installs either a new CarProductListAdpter or the
 * empty panel. The adapter calls back through changeBack, which rewrites the total from
 * ExitManager.
 */
package com.welvavel.kangzai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.welvavel.kangzai.adpter.CarProductListAdpter;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.car_index)
@SuppressLint("ResourceAsColor")
public class MainCarAcitivity extends BaseActivity implements
		CarProductListAdpter.CheckLinstern {

	@ViewInject(R.id.listView1)
	private ListView proList;
	@ViewInject(R.id.all)
	private TextView all;
	@ViewInject(R.id.clear_car)
	private TextView del;

	@ViewInject(R.id.none)
	private LinearLayout none;
	@ViewInject(R.id.carlist)
	private LinearLayout carlist;
	@ViewInject(R.id.bottom)
	private RelativeLayout bottom;

	private JSONArray list = ExitManager.getInstance().getCarList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExitManager.getInstance().addActivity(this);
		Common.setDrawable(del, R.drawable.del, this, 0, 26, 26);

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		list = ExitManager.getInstance().getCarList();
		// The empty panel also appears when getState() is zero or below, even if the cart has
		// items.
		if (list == null || list.size() == 0||getState()<=0) {
			none.setVisibility(View.VISIBLE);
			carlist.setVisibility(View.GONE);
			bottom.setVisibility(android.view.View.GONE);
		} else {
			proList.setAdapter(new CarProductListAdpter(this, list, this));
			all.setText("￥" + ExitManager.getInstance().getTotalCost());
			none.setVisibility(View.GONE);
			carlist.setVisibility(View.VISIBLE);
			bottom.setVisibility(android.view.View.VISIBLE);
		}
	}

	@Event(type = View.OnClickListener.class, value = {R.id.button1,
			R.id.clear_car })
	private void click(View v) {

		switch (v.getId()) {
		case R.id.button1:

			// Checkout needs a nonzero total; with a zero total a hint dialog asks the user to
			// choose items and nothing opens.
			if(ExitManager.getInstance().getTotalCost() == 0){
				Common.showHintDialog(this,"请选择要结算的药品");
				return;
			}

			Intent intent = new Intent(this, SubmitCarAcitivity.class);
			startActivity(intent);

			break;
		case R.id.clear_car:

			// After clearing, the list and total are rebuilt from ExitManager. Message 1 then goes
			// to MainActivity's handler so the tab bar's cart badge is refreshed.
			ExitManager.getInstance().cleanCar();
			all.setText(ExitManager.getInstance().getTotalCost() + "");
			list = ExitManager.getInstance().getCarList();
			proList.setAdapter(new CarProductListAdpter(this, list, this));
			none.setVisibility(View.VISIBLE);
			carlist.setVisibility(View.GONE);
			bottom.setVisibility(android.view.View.GONE);
			ExitManager.getInstance().getHandler().sendEmptyMessage(1);
			break;

		default:
			break;
		}

	}

	/**
	 * Callback from CarProductListAdpter; it reads the total from ExitManager again rather than
	 * keeping one here.
	 */
	@Override
	public void changeBack() {
		all.setText("￥" + ExitManager.getInstance().getTotalCost());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
