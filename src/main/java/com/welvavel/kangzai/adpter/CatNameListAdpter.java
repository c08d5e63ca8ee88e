/*
 * Lists category names with one row, chosen by position, highlighted. Tapping a name moves the
 * highlight there, reports that row's classId through CatClickBackListern and redraws.
 */
package com.welvavel.kangzai.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavel.kangzai.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("ResourceAsColor")
public class CatNameListAdpter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater lay;
	private JSONArray list = new JSONArray();
	private CatClickBackListern clickBack;
	/**
	 * Index of the highlighted row, 0 by default; it is a position, so it stays put if the list's
	 * contents change.
	 */
	private int current = 0;

	public CatNameListAdpter(Context ctx, JSONArray list, CatClickBackListern clickBack) {
		this.ctx = ctx;
		lay = LayoutInflater.from(ctx);
		this.clickBack = clickBack;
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
			convertView = lay.inflate(R.layout.cat_name_iterm, null);
			x.view().inject(v, convertView);
			convertView.setTag(v);

		} else {
			v = (ViewHodler) convertView.getTag();
		}
		JSONObject json = list.getJSONObject(position);
		// Both branches set background and colour because a recycled view may still carry the
		// other style.
		if (current == position) {
			v.name.setBackgroundResource(R.drawable.nav_on);
			v.name.setTextColor(Color.parseColor("#4DA6FF"));
		} else {
			v.name.setBackgroundResource(R.drawable.nav);
			v.name.setTextColor(ctx.getResources().getColor(R.color.color3));
		}
		v.name.setText(json.getString("className"));
		// The listener holds classId for the callback and position for the highlight.
		v.name.setOnClickListener(new MyClickLister(json.getIntValue("classId"), position));
		return convertView;
	}

	class MyClickLister implements View.OnClickListener {
		private int id;
		private int position;

		public MyClickLister(int id, int position) {
			this.id = id;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.name:
				setchang(id, position);
				break;
			default:
				break;
			}
		}

	}

	class ViewHodler {
		@ViewInject(R.id.name)
		private TextView name;
	}

	public interface CatClickBackListern {
		void catClickBack(int id);
	}

	/**
	 * Only stores the index; the caller must redraw to show it.
	 */
	public void setCurrent(int position) {
		this.current = position;
	}

	/**
	 * The highlight is stored and the callback run before the redraw, so the new highlight shows
	 * right away.
	 */
	public void setchang(int id, int position) {
		setCurrent(position);
		clickBack.catClickBack(id);
		notifyDataSetChanged();
	}

}
