/*
 * Hosts the app's five tabs in a TabHost, each tab running its own activity, and keeps the custom
 * tab bar's icons and labels in step with the shown tab. The static currentTag is the shared
 * selector: other screens set it and start this activity, and onResume passes it to setTab, which
 * calls the matching click handler to restyle the bar and switch tabs. Every tab switch and every
 * resume also asks the server whether there is unread news and toggles a dot. MyHandler,
 * registered with ExitManager, lets other screens request a cart badge refresh or a news check.
 */
package com.welvavel.kangzai;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.MyhttpUtilIndex;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.ExitManager;
import com.welvavel.util.SharedPreferencesUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.main_layout)
public class MainActivity extends TabActivity implements MyhttpUtilIndex.HttpCallBack {

	private TabHost tabHost;
	@ViewInject(R.id.index_icon)
	private ImageView indexIcon;
	@ViewInject(R.id.index_desc)
	private TextView indexDesc;
	@ViewInject(R.id.found_icon)
	private ImageView foundIcon;
	@ViewInject(R.id.found_desc)
	private TextView foundDesc;
	@ViewInject(R.id.msg_icon)
	private ImageView msgIcon;
	@ViewInject(R.id.msg_desc)
	private TextView msgDesc;
	@ViewInject(R.id.me_icon)
	private ImageView meIcon;
	@ViewInject(R.id.me_desc)
	private TextView meDesc;
	@ViewInject(R.id.cat_icon)
	private ImageView catIcon;
	@ViewInject(R.id.cat_desc)
	private TextView catDesc;
	@ViewInject(R.id.msg_news)
	private TextView msgNews;
	@ViewInject(R.id.find_news)
	private ImageView findNews;

	/**
	 * Tag of the tab to show. It is public and static so other screens can pick the tab before
	 * starting this activity, and setTab reads it on each resume; the values used are index, cat,
	 * msg, car and me.
	 */
	public static String currentTag = "index";


	private long time;
	private static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加activity
		ExitManager.getInstance().addActivity(this);
		x.view().inject(this);

		// Tags and their activities: index shows MainIndexAcitivity, cat shows NewsActivity, msg
		// shows MainCatAcitivity, car shows MainCarAcitivity and me shows MainMeActivity. These
		// tags must match the strings used by setTab and the click handlers.
		tabHost = getTabHost();
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("index").setIndicator("index").setContent(new Intent(this, MainIndexAcitivity.class)));
		tabHost.addTab(tabHost.newTabSpec("cat").setIndicator("cat").setContent(new Intent(this, NewsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("msg").setIndicator("cat").setContent(new Intent(this, MainCatAcitivity.class)));
		tabHost.addTab(tabHost.newTabSpec("car").setIndicator("car").setContent(new Intent(this, MainCarAcitivity.class)));
		tabHost.addTab(tabHost.newTabSpec("me").setIndicator("me").setContent(new Intent(this, MainMeActivity.class)));
		tabHost.setCurrentTabByTag("index");
		// Registering the handler lets other screens, such as the cart, send message 1 to refresh
		// the cart badge on this bar.
		ExitManager.getInstance().setHandler(handler);
		// The cart badge starts hidden, and in this class only updateCar shows it.
		msgNews.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// setTab runs first so that a tag set by another screen while this one was paused is
		// applied. Message 1 then refreshes the cart badge through MyHandler.
		setTab();
		getNews();
		handler.sendEmptyMessage(1);
		JPushInterface.onResume(this);
	}

	/**
	 * Maps currentTag to its click handler, passing a null view because the handlers do not use
	 * it. An unknown tag leaves the bar and the shown tab unchanged.
	 */
	public void setTab() {
		if ("index".equals(currentTag)) {
			onIndexTabClick(null);
		} else if ("cat".equals(currentTag)) {
			onNewsTabClick(null);
		} else if ("msg".equals(currentTag)) {
			onCatTabClick(null);
		} else if ("car".equals(currentTag)) {
			onCarTabClick(null);
		} else if ("me".equals(currentTag)) {
			onMeTabClick(null);
		}
	}

	/**
	 * Each tab handler sets currentTag, paints its own icon with the _on drawable and the main
	 * color, resets the other four to the plain drawable and the comment color, switches the
	 * TabHost and then checks for news. View ids and tags do not line up by name: tab_found
	 * selects cat, tab_msg selects car and tab_cat selects msg.
	 */
	@Event(type = View.OnClickListener.class, value = R.id.tab_index)
	private void onIndexTabClick(View v) {
		currentTag = "index";
		indexIcon.setImageResource(R.drawable.main_on);
		indexDesc.setTextColor(getResources().getColor(R.color.main));
		foundIcon.setImageResource(R.drawable.ling);
		foundDesc.setTextColor(getResources().getColor(R.color.comment));
		msgIcon.setImageResource(R.drawable.car);
		msgDesc.setTextColor(getResources().getColor(R.color.comment));
		meIcon.setImageResource(R.drawable.my);
		meDesc.setTextColor(getResources().getColor(R.color.comment));
		catIcon.setImageResource(R.drawable.cat);
		catDesc.setTextColor(getResources().getColor(R.color.comment));
		tabHost.setCurrentTabByTag(currentTag);
		getNews();
	}

	@Event(type = View.OnClickListener.class, value = R.id.tab_found)
	private void onNewsTabClick(View v) {
		currentTag = "cat";
		indexIcon.setImageResource(R.drawable.main);
		indexDesc.setTextColor(getResources().getColor(R.color.comment));
		foundIcon.setImageResource(R.drawable.ling_on);
		foundDesc.setTextColor(getResources().getColor(R.color.main));
		msgIcon.setImageResource(R.drawable.car);
		msgDesc.setTextColor(getResources().getColor(R.color.comment));
		meIcon.setImageResource(R.drawable.my);
		meDesc.setTextColor(getResources().getColor(R.color.comment));
		catIcon.setImageResource(R.drawable.cat);
		catDesc.setTextColor(getResources().getColor(R.color.comment));
		tabHost.setCurrentTabByTag(currentTag);
		getNews();
	}
	@Event(type = View.OnClickListener.class, value = R.id.tab_msg)
	private void onCarTabClick(View v) {
		currentTag = "car";
		indexIcon.setImageResource(R.drawable.main);
		indexDesc.setTextColor(getResources().getColor(R.color.comment));
		foundIcon.setImageResource(R.drawable.ling);
		foundDesc.setTextColor(getResources().getColor(R.color.comment));
		msgIcon.setImageResource(R.drawable.car_on);
		msgDesc.setTextColor(getResources().getColor(R.color.main));
		meIcon.setImageResource(R.drawable.my);
		meDesc.setTextColor(getResources().getColor(R.color.comment));
		catIcon.setImageResource(R.drawable.cat);
		catDesc.setTextColor(getResources().getColor(R.color.comment));
		tabHost.setCurrentTabByTag(currentTag);
		getNews();
	}
	@Event(type = View.OnClickListener.class, value = R.id.tab_cat)
	private void onCatTabClick(View v) {
		currentTag = "msg";
		indexIcon.setImageResource(R.drawable.main);
		indexDesc.setTextColor(getResources().getColor(R.color.comment));
		foundIcon.setImageResource(R.drawable.ling);
		foundDesc.setTextColor(getResources().getColor(R.color.comment));
		msgIcon.setImageResource(R.drawable.car);
		msgDesc.setTextColor(getResources().getColor(R.color.comment));
		meIcon.setImageResource(R.drawable.my);
		meDesc.setTextColor(getResources().getColor(R.color.comment));
		catIcon.setImageResource(R.drawable.cat_on);
		catDesc.setTextColor(getResources().getColor(R.color.main));
		tabHost.setCurrentTabByTag(currentTag);
		getNews();
	}

	/**
	 * The me tab needs a positive user id. Otherwise the login screen opens and currentTag, the
	 * bar and the shown tab stay as they were, so the next resume restores the previous tab.
	 */
	@Event(type = View.OnClickListener.class, value = R.id.tab_me)
	private void onMeTabClick(View v) {
		if(getUid() <= 0){
			Intent intent = new Intent(this, LoginAcitivity.class);
			startActivity(intent);
		}else{
			currentTag = "me";
			indexIcon.setImageResource(R.drawable.main);
			indexDesc.setTextColor(getResources().getColor(R.color.comment));
			foundIcon.setImageResource(R.drawable.ling);
			foundDesc.setTextColor(getResources().getColor(R.color.comment));
			msgIcon.setImageResource(R.drawable.car);
			msgDesc.setTextColor(getResources().getColor(R.color.comment));
			meIcon.setImageResource(R.drawable.my_on);
			meDesc.setTextColor(getResources().getColor(R.color.main));
			catIcon.setImageResource(R.drawable.cat);
			catDesc.setTextColor(getResources().getColor(R.color.comment));
			tabHost.setCurrentTabByTag(currentTag);
			getNews();
		}
	}


	public void setBtn(TextView v, int resouse, int bg) {
		v.setTextColor(getResources().getColor(resouse));
	}

	/**
	 * 消息处理handler
	 *
	 */
	private MyHandler handler = new MyHandler();

	/**
	 * Runs on the thread that created this activity. Message 1 refreshes the cart badge from
	 * ExitManager, and message 2 repeats the news check.
	 */
	public final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				updateCar();
			}

			if(msg.what == 2){
				getNews();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 按返回键时弹出退出确认对话框
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first press of a held key opens the dialog, so auto-repeat does not
				// stack dialogs. The key stops here, so the shown tab does not close the app.
				if (event.getRepeatCount() == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							MainActivity.this);
					alertDialog.setTitle("友情提示");
					alertDialog.setMessage("您确定退出吗？");
					alertDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming asks ExitManager to exit, finishes this activity
									// and then ends the process; the cancel button only dismisses
									// the dialog.
									ExitManager.getInstance().exit();
									finish();
									System.exit(0);
								}
							});
					alertDialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}
				return true;
			}
		}
		// Other keys, and back-key releases, go through normal dispatch.
		return super.dispatchKeyEvent(event);
	}


	/**
	 * Posts the current user id to the news state endpoint; when no user is stored that id is -1
	 * or 0. The reply arrives in result.
	 */
	public void getNews(){
		RequestParams params = new RequestParams(UrlUtil.newsState);
		params.addBodyParameter("userId", getUid()+"");
		MyhttpUtilIndex.getIntance().post(this, params,this,false);
	}

	@Override
	public void result(String response, String url) {

		try{
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");

			// The url check stops replies to other requests from toggling the dot. read equal to 1
			// shows the dot, and any other value hides it, including a missing one, which
			// getIntValue reads as 0. A code other than 1 leaves the dot unchanged, and a parse
			// failure is only logged.
			if(code==1&&UrlUtil.newsState.equals(url)){
				int read = json.getIntValue("read");
				if(read==1){
					findNews.setVisibility(View.VISIBLE);
				}else{
					findNews.setVisibility(View.GONE);
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the stored user JSON from shared preferences. It returns the user's id, 0 when parsing
	 * yields no object, and -1 when reading or parsing throws; callers treat any value at or below
	 * 0 as not logged in.
	 */
	public int getUid(){
		int id = -1;
		try {
			String json = SharedPreferencesUtils.getParam(this, "user", "").toString();
			JSONObject user = JSONObject.parseObject(json);
			id = user != null ? user.getIntValue("id") : 0;
		} catch (Exception e) {
		}
		return id;
	}

	public void updateCar(){

		// Shows the cart item count on the badge; for example, a size of 3 displays "3". A size of
		// zero or less hides the badge.
		int size = ExitManager.getInstance().getCarSize();
		if(size>0){
			msgNews.setText(size+"");
			msgNews.setVisibility(View.VISIBLE);
		}else{
			msgNews.setVisibility(View.GONE);
		}


	}

}
