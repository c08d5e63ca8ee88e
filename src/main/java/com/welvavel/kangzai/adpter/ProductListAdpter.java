/*
 * Shows product JSON objects in a list, inflating one row per item and reusing rows through a
 * holder kept in the view tag. getView fills image, title, spec and price from the item's fields
 * and hides the add button whenever KZHelper.getState(ctx) is zero or less. Clicks on the row and
 * on the add button both go to MyClickLister: a view with id R.id.main opens ProductInfoAcitivity
 * with the item as JSON text in the "info" extra, and any other id adds the item to the shared
 * cart in ExitManager and shows a hint.
 */
package com.welvavel.kangzai.adpter;

import android.content.Context;
import android.content.Intent;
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

/**
 * 产品列表适配器
 *
 */
public class ProductListAdpter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lay;
    /**
     * Starts as an empty array so getCount returns 0 when the constructor gets null or an empty
     * array.
     */
    private JSONArray list = new JSONArray();

    public ProductListAdpter(Context ctx, JSONArray list) {
        super();
        this.ctx = ctx;
        lay = LayoutInflater.from(ctx);
        // A non-empty array is kept by reference, so the adapter reads the caller's array; call
        // notifyDataSetChanged after changing it.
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
        ViewHodler v;
        // A null convertView means no recycled row exists, so a new row is inflated and its holder
        // is attached as the tag for later reuse.
        if (convertView == null) {
            v = new ViewHodler();
            convertView = lay.inflate(R.layout.pro_list_iterm, null);
            // xUtils fills the holder's @ViewInject fields from the views with those ids inside
            // the row.
            x.view().inject(v, convertView);
            convertView.setTag(v);
        } else {
            v = (ViewHodler) convertView.getTag();
        }
        JSONObject json = list.getJSONObject(position);
        Common.displayImage(json.getString("medicineImg"), v.image);
        v.name.setText(json.getString("medicineTitle"));
        v.type.setText("规格:" + json.getString("medicineStyle"));
        v.price.setText("￥" + json.getString("medicinePrice"));
        // Views are recycled, so the add button is shown again where the state allows it.
        if (KZHelper.getState(ctx) <= 0) {
            v.add.setVisibility(View.GONE);
        } else {
            v.add.setVisibility(View.VISIBLE);
        }
        // New listeners are set on every bind so a recycled row never keeps the item it showed
        // before.
        convertView.setOnClickListener(new MyClickLister(json));
        v.add.setOnClickListener(new MyClickLister(json));
        return convertView;
    }

    /**
     * Holds the item it was bound with and branches on the id of the clicked view.
     */
    class MyClickLister implements View.OnClickListener {
        private JSONObject json;

        public MyClickLister(JSONObject json) {
            super();
            this.json = json;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main:
                    // 执行跳转，带参数 json
                    Intent intent = new Intent(ctx, ProductInfoAcitivity.class);
                    intent.putExtra("info", json.toJSONString());
                    ctx.startActivity(intent);
                    break;
                // The add button lands here; addCar stores this same JSON object and sets "check"
                // and "num" on it.
                default:
                    // 加入购物车
                    ExitManager.getInstance().addCar(json);
                    Common.showHintDialog(ctx, "添加成功！");
                    break;
            }


        }
    }

    /**
     * Field names and view ids differ: name is R.id.title and add is R.id.add.
     */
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
