/*
 * Binds a category's product rows with image, title, price and style. When KZHelper reports a
 * state above 1, an add button shows that puts the product into ExitManager's cart and sends
 * message 1 to its handler. A tap on a view with id main opens ProductInfoAcitivity with the
 * product JSON.
 */
package com.welvavel.kangzai.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavel.kangzai.ProductInfoAcitivity;
import com.welvavel.kangzai.R;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.util.KZHelper;
import com.welvavel.view.SquareImageView11;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CatProductListAdpter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater lay;
	private JSONArray list = new JSONArray();
	private Handler handler = new Handler();

	public CatProductListAdpter(Context ctx, JSONArray list) {
		this.ctx = ctx;
		lay = LayoutInflater.from(ctx);
		// Null or empty input keeps the empty array, so getCount returns 0.
		if (list != null && list.size() > 0) {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler v = null;
		if (convertView == null) {
			v = new ViewHodler();
			convertView = lay.inflate(R.layout.cat_pro_list_iterm, null);
			x.view().inject(v, convertView);
			convertView.setTag(v);

		} else {
			v = (ViewHodler) convertView.getTag();
		}
		JSONObject json = list.getJSONObject(position);
		Common.displayImage(json.getString("medicineImg"), v.image);
		v.name.setText(json.getString("medicineTitle"));
		v.price.setText("￥" + json.getString("medicinePrice"));
		// Checked on every bind, e.g. state 1 hides the button and state 2 shows it.
		if (KZHelper.getState(ctx) > 1) {
			v.add.setVisibility(View.VISIBLE);
		} else {
			v.add.setVisibility(View.GONE);
		}
		v.type.setText("规格" + json.getString("medicineStyle"));
		v.type.setTextColor(Color.parseColor("#AAAAAA"));
		// Style colour and size are set in code on each bind; setTextSize(float) takes scaled
		// pixels.
		v.type.setTextSize(12F);
		// Row and button share one listener class; onClick tells them apart by view id.
		convertView.setOnClickListener(new MyClickLister(json));
		v.add.setOnClickListener(new MyClickLister(json));
		return convertView;
	}

	class MyClickLister implements View.OnClickListener {
		private JSONObject json;

		public MyClickLister(JSONObject json) {
			this.json = json;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main:
				Intent intent = new Intent(ctx, ProductInfoAcitivity.class);
				intent.putExtra("info", json.toJSONString());
				ctx.startActivity(intent);
				break;
			default:
				// Reached by the add button and by any id other than main; the state is read again
				// at tap time, not taken from the bind.
				if (KZHelper.getState(ctx) > 1) {

					ExitManager.getInstance().addCar(json);
					ExitManager.getInstance().getHandler().sendEmptyMessage(1);
				}
				break;
			}
		}

	}

	class ViewHodler {
		@ViewInject(R.id.image)
		private SquareImageView11 image;
		@ViewInject(R.id.title)
		private TextView name;
		@ViewInject(R.id.type)
		private TextView type;
		@ViewInject(R.id.price)
		private TextView price;
		@ViewInject(R.id.add)
		private ImageView add;
	}
}
