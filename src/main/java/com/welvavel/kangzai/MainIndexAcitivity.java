/*
 * Home screen showing a banner slideshow and a grid of activity medicines, plus shortcut buttons.
 * Its content loads from the index endpoint on every resume and on pull-down. The catalogue and
 * profile shortcuts do not open those screens directly: they set MainActivity.currentTag (and
 * MainCatAcitivity.flag for more) and start MainActivity, whose onResume switches to that tab.
 */
package com.welvavel.kangzai;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welvavel.http.UrlUtil;
import com.welvavel.kangzai.adpter.IndexProductListAdpter;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.view.MyGridView;
import com.welvavel.view.SlideShowView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.main_index)
public class MainIndexAcitivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	@ViewInject(R.id.slideShowView1)
	private SlideShowView slid;
	@ViewInject(R.id.product)
	private MyGridView product;
	@ViewInject(R.id.more)
	private TextView more;
	@ViewInject(R.id.active_m)
	private TextView active_m;
	@ViewInject(R.id.scroller)
	private PullToRefreshScrollView scroller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		scroller.setOnRefreshListener(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = width / 2; // 轮播图高度为宽度的一半
		// For example, a 1080-pixel-wide screen gives a 1080 by 540 slideshow.
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(width, height);
		slid.setLayoutParams(ly);
		slid.setFocusable(false);
		product.setFocusable(false);
		scroller.scrollTo(0, 20);
		Common.setDrawable(more, R.drawable.add_gray, this, 2, 18, 18);
		Common.setDrawable(active_m, R.drawable.left_icon, this, 0, 10, 30);

	}

	@Override
	protected void onResume() {
		getIndex();
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * 获取首页数据
	 */
	public void getIndex() {

		RequestParams params = new RequestParams(UrlUtil.index);
		params.addBodyParameter("userState", getState() + "");
		http.post(this, params, this, true);
	}

	@Event(type = View.OnClickListener.class, value = { R.id.search,
			R.id.lay_cx, R.id.lay_wz, R.id.lay_cat,
			R.id.lay_register, R.id.more })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.lay_register:
			// A user id at or below 0 means no one is logged in, so the login screen opens instead
			// of the me tab.
			if(getUid() <= 0){
				Intent intent = new Intent(this, LoginAcitivity.class);
				startActivity(intent);
			}else{
				
				MainActivity.currentTag = "me";
				startActivity(new Intent(this, MainActivity.class));
			}
			
			break;
		case R.id.lay_cat:
			// Tag msg is the tab that runs MainCatAcitivity.
			MainActivity.currentTag = "msg";
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.search:
			Intent search = new Intent(this, SearchAcitivity.class);
			search.putExtra("type", 0);
			startActivity(search);
			break;
		case R.id.lay_cx:
			// Both shortcuts open WxListAcitivity and differ only in the type extra: 2 here and 1
			// below.
			Intent cx = new Intent(this, WxListAcitivity.class);
			cx.putExtra("type", 2);
			startActivity(cx);
			break;
		case R.id.lay_wz:
			Intent wz = new Intent(this, WxListAcitivity.class);
			wz.putExtra("type", 1);
			startActivity(wz);
			break;
		case R.id.more:
			MainActivity.currentTag = "msg";
			// A flag of 1 makes the catalogue preselect its activity category when its categories
			// arrive.
			MainCatAcitivity.flag = 1;
			startActivity(new Intent(this, MainActivity.class));
			break;

		}

	}

	@Override
	public void result(String response, String url) {
		// The pull spinner stops before parsing, so it does not stay up when the reply fails to
		// parse.
		scroller.onRefreshComplete();
		super.result(response, url);
		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			json.getString("msg");

			// Only a code of 1 from the index url updates the content: the slideshow gets
			// flashList and the grid gets a new adapter over activityMedicine. Any other reply
			// keeps what is already shown.
			if (code == 1 && UrlUtil.index.equals(url)) {
				JSONArray flash = json.getJSONArray("flashList");
				slid.setListBean(flash);
				JSONArray list = json.getJSONArray("activityMedicine");
				product.setAdapter(new IndexProductListAdpter(this, list));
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getIndex();
	}

	/**
	 * A pull-up has no action on this screen.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}
}
