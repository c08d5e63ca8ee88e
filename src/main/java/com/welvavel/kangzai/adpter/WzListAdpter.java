/*
 * Lists article JSON objects with image, title, summary and time, reusing rows through a holder
 * kept in the view tag. A null or empty array leaves the list empty. One MyClickLister bound to
 * the item is set on the row and one on the share icon. A view with id R.id.main opens
 * WzInfoAcitivity with the article's JSON text in "info", and R.id.share passes the title, "url"
 * and image to Common.shareNew.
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
import com.welvavel.kangzai.R;
import com.welvavel.kangzai.WzInfoAcitivity;
import com.welvavel.util.Common;
import com.welvavel.view.SquareImageView54;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文章页面
 *
 */
public class WzListAdpter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lay;
    /**
     * Empty default so a null or empty constructor argument gives a count of 0.
     */
    private JSONArray list = new JSONArray();

    public WzListAdpter(Context ctx, JSONArray list) {
        super();
        this.ctx = ctx;
        lay = LayoutInflater.from(ctx);
        // A non-empty array is kept by reference, not copied.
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
        // With no recycled row, one is inflated, xUtils injects the holder fields, and the holder
        // is saved as the tag so later binds skip the lookup.
        if (convertView == null) {
            v = new ViewHodler();
            convertView = lay.inflate(R.layout.wx_list_iterm, null);
            x.view().inject(v, convertView);
            convertView.setTag(v);
        } else {
            v = (ViewHodler) convertView.getTag();
        }
        // Keys read here are textImg, textTitle, textInfo and textTime; getString yields null for
        // a missing key.
        JSONObject json = list.getJSONObject(position);
        Common.displayImage(json.getString("textImg"), v.image);
        v.name.setText(json.getString("textTitle"));
        v.desc.setText(json.getString("textInfo"));
        v.time.setText(json.getString("textTime"));
        // Listeners are replaced on every bind so a reused row acts on the article it now shows.
        v.share.setOnClickListener(new MyClickLister(json));
        convertView.setOnClickListener(new MyClickLister(json));
        return convertView;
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
                case R.id.main:
                    Intent wz = new Intent(ctx, WzInfoAcitivity.class);
                    wz.putExtra("info", json.toJSONString());
                    ctx.startActivity(wz);
                    break;
                case R.id.share:
                    // Share needs the "url" field, which the row itself never shows.
                    Common.shareNew(ctx, json.getString("textTitle"), json.getString("url"), json.getString("textImg"));
                    break;
                // Other ids are ignored.
                default:
                    break;
            }
        }
    }

    class ViewHodler {
        /**
         * Uses the 5:4 square image view type, unlike the 1:1 type in the product lists.
         */
        @ViewInject(R.id.image)
        private SquareImageView54 image;
        @ViewInject(R.id.title)
        private TextView name;
        @ViewInject(R.id.desc)
        private TextView desc;
        @ViewInject(R.id.time)
        private TextView time;
        @ViewInject(R.id.share)
        private ImageView share;
    }
}
