/*
 * Binds the shopping cart rows held by ExitManager: selection mark, image, title, quantity, style
 * and price of each product. Taps on the mark, plus and minus pass the row's medicineId to
 * ExitManager, then changeList() reloads the cart from ExitManager, notifies the CheckLinstern,
 * redraws and sends message 1 to ExitManager's handler. Typed quantities go through a per-row
 * TextWatcher to ExitManager.changNum and changeWithoutRedraw(). The shared ischange flag lets
 * binding set quantity text without the watcher taking it as user input.
 */
package com.welvavel.kangzai.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavel.kangzai.ProductInfoAcitivity;
import com.welvavel.kangzai.R;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.util.StringUtil;
import com.welvavel.view.SquareImageView11;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CarProductListAdpter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater lay;
	/**
	 * Starts as ExitManager's cart; the constructor swaps it only for a non-null, non-empty
	 * argument.
	 */
	private JSONArray list = ExitManager.getInstance().getCarList();
	private CheckLinstern check;
	/**
	 * One flag serves every row's watcher; setText calls afterTextChanged synchronously, so it
	 * still reads true during binding.
	 */
	private boolean ischange = true; // 为true时忽略数量输入框的文本变化

	public CarProductListAdpter(Context ctx, JSONArray list, CheckLinstern check) {
		this.ctx = ctx;
		lay = LayoutInflater.from(ctx);
		this.check = check;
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
			convertView = lay.inflate(R.layout.car_pro_list_iterm, null);
			x.view().inject(v, convertView);
			convertView.setTag(v);
			// One watcher per row view, made with id 0 and rebound below on each bind.
			v.watcher = new EditChangedListener(0);
			v.num.addTextChangedListener(v.watcher);

		} else {
			v = (ViewHodler) convertView.getTag();
		}
		JSONObject json = list.getJSONObject(position);
		// 复用的条目需要绑定当前商品
		v.watcher.id = json.getIntValue("medicineId");
		if (json.getBooleanValue("check")) {
			v.check.setImageResource(R.drawable.selected);
		} else {
			v.check.setImageResource(R.drawable.unselect);
		}

		Common.displayImage(json.getString("medicineImg"), v.image);
		v.name.setText(json.getString("medicineTitle"));
		ischange = true;
		v.num.setText(json.getString("num"));
		ischange = false;
		v.type.setText("规格:" + json.getString("medicineStyle"));
		v.price.setText("￥" + json.getString("medicinePrice"));

		// Fresh listeners on each bind hold this row's JSON, so a recycled view's buttons act on
		// the product now shown.
		v.add.setOnClickListener(new MyClickLister(json));

		v.minus.setOnClickListener(new MyClickLister(json));
		v.check.setOnClickListener(new MyClickLister(json));
		v.image.setOnClickListener(new MyClickLister(json));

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
			case R.id.check:
				ExitManager.getInstance().check(json.getIntValue("medicineId"));
				changeList();
				break;
			case R.id.add:
				// The second argument is 0 from the plus button and 1 from the minus button.
				ExitManager.getInstance().AddOrJian(json.getIntValue("medicineId"), 0);
				changeList();
				break;
			case R.id.minus:

				ExitManager.getInstance().AddOrJian(json.getIntValue("medicineId"), 1);
				changeList();
				break;
			case R.id.image:
				Intent intent = new Intent(ctx, ProductInfoAcitivity.class);
				intent.putExtra("info", json.toJSONString());
				ctx.startActivity(intent);
				break;
			default:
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
		@ViewInject(R.id.add)
		private ImageView add;
		@ViewInject(R.id.check)
		private ImageView check;
		@ViewInject(R.id.minus)
		private ImageView minus;
		@ViewInject(R.id.num)
		private EditText num;
		@ViewInject(R.id.price)
		private TextView price;
		private EditChangedListener watcher;
	}

	public void changeList() {
		// Takes whatever list ExitManager returns now, which replaces any list given to the
		// constructor.
		list = ExitManager.getInstance().getCarList();
		check.changeBack();
		notifyDataSetChanged();
		ExitManager.getInstance().getHandler().sendEmptyMessage(1);
	}

	/**
	 * Skips notifyDataSetChanged, so the row being typed in is not rebound and its text is not
	 * reset mid-edit.
	 */
	public void changeWithoutRedraw() {
		check.changeBack();
		ExitManager.getInstance().getHandler().sendEmptyMessage(1);
	}

	public interface CheckLinstern {
		void changeBack();
	}

	class EditChangedListener implements TextWatcher {
		private int id;

		public EditChangedListener(int id) {
			this.id = id;
		}

		@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
    	}

    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	}

    	@Override
    	public void afterTextChanged(Editable s) {
    		try {
				// Blank text, such as a cleared field, is skipped; text Integer.valueOf rejects,
				// such as "99999999999" past int range, throws and is swallowed, leaving the
				// stored quantity unchanged.
				if (s != null && StringUtil.isNotBlank(s.toString()) && !ischange) {
					ExitManager.getInstance().changNum(id, Integer.valueOf(s.toString()));
					changeWithoutRedraw();
				}
			} catch (Exception e) {
			}

    	}
	}

}
