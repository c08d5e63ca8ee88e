/*
 * Shows medicine categories and a paged, pull-to-refresh list of the medicines in the chosen
 * category. Each resume reloads the categories. Choosing a category through catClickBack resets
 * paging and fetches page 1, a pull-up fetches the next page and appends it, and a pull-down
 * starts again from page 1. Both kinds of reply arrive in result and are told apart by url, and
 * the static flag lets the home screen ask for the activity category to be preselected.
 */
package com.welvavel.kangzai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavel.http.UrlUtil;
import com.welvavel.kangzai.adpter.CatNameListAdpter;
import com.welvavel.kangzai.adpter.CatProductListAdpter;
import com.welvavel.util.ExitManager;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.cat_index)
@SuppressLint("ResourceAsColor")
public class MainCatAcitivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, CatNameListAdpter.CatClickBackListern {

	@ViewInject(R.id.catList)
	private ListView catList;
	@ViewInject(R.id.proList)
	private PullToRefreshListView proList;
	@ViewInject(R.id.search)
	private ImageView search;

	private int page = 1;
	private int classId;
	private JSONArray list = new JSONArray();
	private CatNameListAdpter cat;
	/**
	 * The home screen's more button sets this to 1. The next category reply then selects the
	 * activity entry and sets it back to 0.
	 */
	public static int flag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		proList.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		list = new JSONArray();
		getCat();

	}

	@Event(type = View.OnClickListener.class, value = {R.id.search,
			R.id.back })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:

			Intent intent = new Intent(this, SearchAcitivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取药品分类
	 */
	public void getCat() {
		RequestParams params = new RequestParams(UrlUtil.medicineClass);
		http.post(this, params, this, true);
	}

	/**
	 * Sends the user state, the current classId and the 1-based page number; result appends the
	 * reply to list.
	 */
	public void getDrug() {

		RequestParams params = new RequestParams(UrlUtil.medicineList);
		params.addBodyParameter("userState", getState() + "");
		params.addBodyParameter("classId", classId + "");
		params.addBodyParameter("page", page + "");
		http.post(this, params, this, true);
	}

	@Override
	public void result(String response, String url) {
		super.result(response, url);
		// Called for every reply, including the category one, so a pending pull spinner stops once
		// any reply arrives.
		proList.onRefreshComplete();
		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			json.getString("msg");

			if (code == 1 && url.equals(UrlUtil.medicineClass)) {
				// Two local entries go ahead of the server's categories: classId 0 for all
				// categories and -1 for activity medicines. The server list therefore starts at
				// position 2.
				JSONArray catlist = new JSONArray();
				JSONObject all = new JSONObject();
				all.put("classId", 0);
				all.put("className", "全部分类");
				catlist.add(all);
				JSONObject activityDrugs = new JSONObject();
				activityDrugs.put("classId", -1);
				activityDrugs.put("className", "活动药品");
				catlist.add(activityDrugs);

				catlist.addAll(json.getJSONArray("classArr"));
				cat = new CatNameListAdpter(this, catlist, this);
				catList.setAdapter(cat);
				// The setchang arguments match the class id and position of the entries added
				// above: -1 at position 1 when flag is 1, otherwise 0 at position 0.
				if (flag == 1) {
					cat.setchang(-1,1);
					flag = 0;
				}else{
					cat.setchang(0,0);
				}
			} else if (code == 1 && url.equals(UrlUtil.medicineList)) {
				// Pages accumulate: after two pull-ups from page 1, list holds pages 1 to 3, and
				// the adapter is replaced each time.
				list.addAll(json.getJSONArray("medicineList"));
				// A later page keeps the rows in view where the user pulled up.
				int first = proList.getRefreshableView().getFirstVisiblePosition();
				proList.setAdapter(new CatProductListAdpter(this, list));
				proList.getRefreshableView().setSelection(page > 1 ? first : 0);
				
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1 with an empty list, so the refreshed first page replaces what was shown
		// instead of extending it.
		page = 1;
		list = new JSONArray();
		getDrug();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getDrug();
	}

	@Override
	public void catClickBack(int id) {
		// A new category discards the loaded rows and the paging before fetching its first page,
		// and clears flag.
		page = 1;
		classId = id;
		list = new JSONArray();
		getDrug();
		flag = 0;
	}
}
