/*
 * Lists the cart's products with their quantity, spec and price, reusing rows through a holder in
 * the view tag. The list defaults to a snapshot of ExitManager's cart and is replaced by a
 * non-empty array passed to the constructor. MyClickLister toggles an item's selection, raises or
 * lowers its quantity, or opens ProductInfoAcitivity, depending on the clicked view's id. After
 * each cart change, changeList takes a fresh snapshot of the cart, calls the host's CheckLinstern
 * and then refreshes the list.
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
import com.welvavel.view.SquareImageView11;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提交购物车列表
 *
 */
public class SubmitCarProductListAdpter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lay;
    /**
     * Field initializers run before the constructor body, so this cart snapshot stays in use when
     * the constructor gets null or an empty array.
     */
    private JSONArray list = ExitManager.getInstance().getCarList();
    private CheckLinstern check;

    public SubmitCarProductListAdpter(Context ctx, JSONArray list, CheckLinstern check) {
        super();
        this.ctx = ctx;
        lay = LayoutInflater.from(ctx);
        // Must be non-null, because changeList calls it after every cart change.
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
        ViewHodler v;
        if (convertView == null) {
            v = new ViewHodler();
            convertView = lay.inflate(R.layout.sub_car_pro_list_iterm, null);
            x.view().inject(v, convertView);
            convertView.setTag(v);
        } else {
            v = (ViewHodler) convertView.getTag();
        }
        JSONObject json = list.getJSONObject(position);
        Common.displayImage(json.getString("medicineImg"), v.image);
        v.name.setText(json.getString("medicineTitle"));
        // "num" is the count that ExitManager writes when an item is added to the cart.
        v.num.setText("×" + json.getString("num"));
        v.type.setText("规格:" + json.getString("medicineStyle"));
        v.price.setText("￥" + json.getString("medicinePrice"));
        // Only the row gets a listener here; MyClickLister also handles the check, add and minus
        // ids.
        convertView.setOnClickListener(new MyClickLister(json));
        return convertView;
    }

    /**
     * getCarList builds a new array on each call, so the adapter must fetch it again after the
     * cart changes; the callback runs before the views are redrawn.
     */
    public void changeList() {
        list = ExitManager.getInstance().getCarList();
        check.changeBack();
        notifyDataSetChanged();
    }

    class MyClickLister implements View.OnClickListener {
        private JSONObject json;

        public MyClickLister(JSONObject json) {
            super();
            this.json = json;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check:
                    // Flips the item's "check" flag, which decides whether it counts in the total
                    // and in the submitted items.
                    ExitManager.getInstance().check(json.getIntValue("medicineId"));
                    changeList();
                    break;
                case R.id.add:
                    // Mode 0 adds one to the item's quantity.
                    ExitManager.getInstance().AddOrJian(
                            json.getIntValue("medicineId"), 0);
                    changeList();
                    break;
                case R.id.minus:
                    ExitManager.getInstance().AddOrJian(
                            json.getIntValue("medicineId"), 1);
                    changeList();
                    break;
                // The intent carries the bound item's full JSON text in "info"; after starting the
                // activity, control falls through to default, which only breaks.
                case R.id.main:
                    // 执行跳转，带参数 json
                    Intent intent = new Intent(ctx, ProductInfoAcitivity.class);
                    intent.putExtra("info", json.toJSONString());
                    ctx.startActivity(intent);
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
        @ViewInject(R.id.num)
        private TextView num;
        @ViewInject(R.id.type)
        private TextView type;
        @ViewInject(R.id.price)
        private TextView price;
        @ViewInject(R.id.check)
        private ImageView check;
        @ViewInject(R.id.add)
        private ImageView add;
        @ViewInject(R.id.minus)
        private ImageView minus;
    }

    /**
     * 接口回调
     */
    public interface CheckLinstern {
        void changeBack();
    }

}
