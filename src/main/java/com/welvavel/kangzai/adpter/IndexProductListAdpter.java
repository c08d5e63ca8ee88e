/*
 * Binds product rows that show only image and title; tapping anywhere on a row opens
 * ProductInfoAcitivity with that product's JSON as the "info" extra.
 */
package com.welvavel.kangzai.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavel.kangzai.ProductInfoAcitivity;
import com.welvavel.kangzai.R;
import com.welvavel.util.Common;
import com.welvavel.view.SquareImageView11;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IndexProductListAdpter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater lay;
	private JSONArray list = new JSONArray();

	public IndexProductListAdpter(Context ctx, JSONArray list) {
		this.ctx = ctx;
		lay = LayoutInflater.from(ctx);
		// Null or empty input keeps the empty array, so no rows show rather than failing.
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
		// Row ids are list positions, not product ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler v = null;
		if (convertView == null) {
			v = new ViewHodler();
			convertView = lay.inflate(R.layout.index_prduct_iterm, null);
			x.view().inject(v, convertView);
			convertView.setTag(v);

		} else {
			v = (ViewHodler) convertView.getTag();
		}
		JSONObject json = list.getJSONObject(position);
		Common.displayImage(json.getString("medicineImg"), v.image);
		v.name.setText(json.getString("medicineTitle"));
		// A new listener on each bind carries this row's JSON, so a recycled view opens the
		// product it now shows.
		convertView.setOnClickListener(new MyClickLister(json));
		return convertView;
	}

	class MyClickLister implements View.OnClickListener {
		private JSONObject json;

		public MyClickLister(JSONObject json) {
			this.json = json;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ctx, ProductInfoAcitivity.class);
			// The whole product object goes as a JSON string, so the detail screen receives every
			// field the list row had.
			intent.putExtra("info", json.toJSONString());
			ctx.startActivity(intent);

		}

	}

	class ViewHodler {
		@ViewInject(R.id.image)
		private SquareImageView11 image;
		@ViewInject(R.id.name)
		private TextView name;
	}
}
