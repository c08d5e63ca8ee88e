/*
 * Shows a pull-to-refresh list of text items fetched page by page, with the "type" extra choosing
 * the title and the list asked for. onResume and a pull down start again at page 1 with an empty
 * list, while a pull up asks for the next page. result() appends each answered page and rebuilds
 * the adapter. A search button opens SearchAcitivity.
 */
package com.welvavel.kangzai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavel.http.UrlUtil;
import com.welvavel.kangzai.adpter.WzListAdpter;
import com.welvavel.util.ExitManager;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.wx_list)
@SuppressLint("ResourceAsColor")
public class WxListAcitivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.title)
	private TextView title;
	/**
	 * 1 or 2 picks a title; any other value, including the default 0, keeps the layout's title and
	 * is still sent to the server.
	 */
	private int type = 0;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	private int page = 1;

	private JSONArray list = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		type = getIntent().getIntExtra("type", 0);
		listview.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Reloads from the first page every time the screen returns.
		page = 1;
		list = new JSONArray();
		if (type == 1) {
			title.setText("精美文章");
		} else if (type == 2) {
			title.setText("促销活动");
		}
		submit();
	}

	public void submit() {
		RequestParams params = new RequestParams(UrlUtil.textList);
		// User state, list type and page go as POST body fields; the answer returns through
		// result().
		params.addBodyParameter("userState", getState() + "");
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("page", page + "");
		http.post(this, params, this, true);
	}

	@Override
	public void result(String r, String url) {
		// Runs before parsing so the refresh indicator stops even when the response cannot be
		// used.
		listview.onRefreshComplete();
		super.result(r, url);
		try {
			JSONObject json = JSONObject.parseObject(r);
			int code = json.getIntValue("code");
			if (code == 1) {
				// Results are appended, so pull-up paging adds to the rows already shown; a new
				// adapter is set each time, scrolled back to where a later page was pulled up.
				list.addAll(json.getJSONArray("textList"));
				// Read before the adapter is swapped, e.g. on page 3 with row 17 at the top,
				// setSelection(17) puts the user back at that row.
				int first = listview.getRefreshableView().getFirstVisiblePosition();
				listview.setAdapter(new WzListAdpter(this, list));
				listview.getRefreshableView().setSelection(page > 1 ? first : 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting both page and list makes this answer replace the rows rather than add to them.
		page = 1;
		list = new JSONArray();
		submit();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// The next page number is sent and its rows are appended in result().
		page++;
		submit();
	}

	@Event(value = { R.id.back, R.id.search }, type = View.OnClickListener.class)
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			Intent intent = new Intent(this, SearchAcitivity.class);
			// The search screen always gets type 1, whatever this list's own type is.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
