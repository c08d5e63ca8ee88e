/*
 * Runs a keyword search over two kinds of results, chosen by type: 0 posts the keyword as
 * medicineTitle to the medicine search, and 1 posts it as textTitle to the text search. Pressing
 * Enter, switching tabs and pulling down each reset page to 1 and list to empty before calling
 * submit. Pulling up only advances page, so result appends that page's rows to list. result tells
 * the two responses apart by URL, rebuilds the matching adapter over the whole list, and ends the
 * pull-to-refresh indicator.
 */
package com.welvavel.kangzai;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavel.http.UrlUtil;
import com.welvavel.kangzai.adpter.ProductListAdpter;
import com.welvavel.kangzai.adpter.WzListAdpter;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.util.StringUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索商品
 * 
 */
@ContentView(R.layout.search)
@SuppressLint("ResourceAsColor")
public class SearchAcitivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.search)
	private EditText search;
	@ViewInject(R.id.product)
	private TextView product;
	@ViewInject(R.id.wz)
	private TextView wz;
	@ViewInject(R.id.pro_line)
	private ImageView pro_line;
	@ViewInject(R.id.wz_line)
	private ImageView wz_line;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	/**
	 * Last keyword read from the search box; submit rereads it on every call.
	 */
	private String key;
	/**
	 * 0 selects the medicine search and 1 the text search; it is set from the launching intent and
	 * by the tabs.
	 */
	private int type = 0;
	/**
	 * 1-based page sent with each request; it is reset to 1 whenever list is emptied.
	 */
	private int page = 1;
	/**
	 * Rows of every page fetched so far for the current keyword and type; a new search replaces
	 * the array instead of clearing it.
	 */
	private JSONArray list = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		listview.setOnRefreshListener(this);
		type = getIntent().getIntExtra("type", 0);
		search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter starts a search, so the matching key-up does not send
				// a second request. Returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					key = search.getText().toString();
					// A blank keyword is ignored here without a dialog, unlike submit, which shows
					// one.
					if (StringUtil.isNotBlank(key)) {
						page = 1;
						list = new JSONArray();
						submit();
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Only repaints the tab highlight for the current type; a value other than 0 or 1 leaves
		// the layout colours unchanged. No search is sent here.
		switch (type) {
		case 0:
			product.setTextColor(Color.parseColor("#4DA6FF"));
			wz.setTextColor(Color.parseColor("#AAAAAA"));
			pro_line.setBackgroundColor(Color.parseColor("#4DA6FF"));
			wz_line.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case 1:
			product.setTextColor(Color.parseColor("#AAAAAA"));
			wz.setTextColor(Color.parseColor("#4DA6FF"));
			pro_line.setBackgroundColor(Color.parseColor("#ffffff"));
			wz_line.setBackgroundColor(Color.parseColor("#4DA6FF"));
			break;
		}
	}

	@Event(type = View.OnClickListener.class, value = { R.id.back, R.id.cancle,
			R.id.wz, R.id.product })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.cancle:
			finish();
			break;
		case R.id.wz:
			product.setTextColor(Color.parseColor("#AAAAAA"));
			wz.setTextColor(Color.parseColor("#4DA6FF"));
			pro_line.setBackgroundColor(Color.parseColor("#ffffff"));
			wz_line.setBackgroundColor(Color.parseColor("#4DA6FF"));
			// Switching tabs restarts from page 1 with an empty list, so rows of the two kinds
			// never share one adapter.
			type = 1;
			page = 1;
			list = new JSONArray();
			submit();
			break;
		case R.id.product:
			product.setTextColor(Color.parseColor("#4DA6FF"));
			wz.setTextColor(Color.parseColor("#AAAAAA"));
			pro_line.setBackgroundColor(Color.parseColor("#4DA6FF"));
			wz_line.setBackgroundColor(Color.parseColor("#ffffff"));
			type = 0;
			page = 1;
			list = new JSONArray();
			submit();
			break;
		}

	}

	/**
	 * Posts the current keyword for page and type. A blank keyword shows a hint and still ends the
	 * refresh indicator, because a pull gesture may have made this call. Any type other than 1
	 * uses the medicine search.
	 */
	public void submit() {
		key = search.getText().toString();
		if (StringUtil.isBlank(key)) {
			Common.showHintDialog(this, "搜索关键字不能为空！");
			listview.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams(UrlUtil.medicineSearch);
			
			// params is rebuilt because the URL is fixed when RequestParams is created, and result
			// relies on that URL to choose the adapter.
			if (type == 1) {
				params = new RequestParams(UrlUtil.textSearch);
				params.addParameter("textTitle", key);
			} else {
				params.addParameter("medicineTitle", key);
			}
			params.addParameter("userState", getState());
			params.addParameter("page", page);
			http.post(this, params, this, true);
		}
	}

	@Override
	public void result(String response, String url) {
		super.result(response, url);
		// Stops the pull indicator before parsing, so it also stops when the response cannot be
		// parsed.
		listview.onRefreshComplete();
		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			json.getString("msg");
			// A later page keeps the rows in view where the user pulled up.
			int first = listview.getRefreshableView().getFirstVisiblePosition();
			if (code == 1 && url.equals(UrlUtil.medicineSearch)) {
				// Example: if each page carries 10 rows, after one pull-up page is 2 and list
				// grows from 10 to 20 rows, and the new adapter is built over all 20.
				list.addAll(json.getJSONArray("medicineList"));
				// The position was read before this call because a new adapter scrolls the list
				// back to its start.
				listview.setAdapter(new ProductListAdpter(this, list));
				listview.getRefreshableView().setSelection(page > 1 ? first : 0);
			}
			if (code == 1 && url.equals(UrlUtil.textSearch)) {
				list.addAll(json.getJSONArray("textList"));
				listview.setAdapter(new WzListAdpter(this, list));
				listview.getRefreshableView().setSelection(page > 1 ? first : 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts the same search from page 1.
		page = 1;
		list = new JSONArray();
		submit();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is advanced before submit so the request asks for the next page; result then
		// appends its rows to list.
		++page;
		submit();
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
