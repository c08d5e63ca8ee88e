/*
 * Shows one product's detail page together with cart actions. The product arrives as a JSON string
 * in the "info" extra and is parsed once in onCreate. onResume loads the detail URL built from
 * medicineId and the user state, hides the bottom purchase bar for low states, and rebuilds the
 * cart badge from ExitManager's cart count. Taps either add the product to ExitManager's cart or
 * switch MainActivity to its car tab.
 */
package com.welvavel.kangzai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.ExitManager;
import com.welvavel.view.BadgeView;
import com.welvavel.view.ProgressWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("ResourceAsColor")
@ContentView(R.layout.product_info)
public class ProductInfoAcitivity extends BaseActivity {
	@ViewInject(R.id.webView)
	private ProgressWebView mWebView;
	@ViewInject(R.id.cars)
	private ImageView cars;
	@ViewInject(R.id.shop_car)
	private RelativeLayout shop_car;
	@ViewInject(R.id.bottom)
	private LinearLayout bottom;
	private JSONObject info;
	private BadgeView badge;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		String infoJson = getIntent().getStringExtra("info");
		// info is reused by onResume and by every cart action, so it holds the product for the
		// activity's lifetime.
		info = JSONObject.parseObject(infoJson);
		 
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在本页面打开
				return false;
			}

		});
		// For example, medicineId 15 and state 3 give medicineInfo + "/medicineId/15/userState/3".
		// fastjson's getIntValue yields 0 when the key is absent.
		String url = UrlUtil.medicineInfo + "/medicineId/" + info.getIntValue("medicineId")
				+ "/userState/" + getState();
		mWebView.loadUrl(url);
		// States of 1 or below hide the buy and add-to-cart bar; higher states show it.
		if (getState() <= 1) {
			bottom.setVisibility(View.GONE);
		} else {
			bottom.setVisibility(View.VISIBLE);
		}
		
		 // A new BadgeView is attached to the cart icon on every resume, so it reflects the cart
		 // size current at that moment.
		 badge = new BadgeView(this, shop_car);
		 badge.setTextSize(8.0f);
		 int size=ExitManager.getInstance().getCarSize();
		 badge.setText(size +"");
		 // The badge is shown only for a positive count; with an empty cart it is created but
		 // stays hidden.
		 if(size>0){
			 badge.setText(size +"");
			 badge.show();
		 }
	}

	@Event(type = android.view.View.OnClickListener.class, value = { R.id.back,
			R.id.cars, R.id.buy, R.id.car })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.car:
		 
		  // addCarAndCount returns the cart size after adding, and the badge updates only when
		  // that size is positive.
		  int size=	ExitManager.getInstance().addCarAndCount(info);
		 if(size>0){
			 badge.setText(size +"");
			 badge.show();
		 }
			break;
		case R.id.cars:
			MainActivity.currentTag = "car";
			startActivity(new Intent(this, MainActivity.class));

			break;
		case R.id.buy:
			// Buy adds the product and then jumps straight to the cart tab. The car entry above
			// adds it and stays on this page.
			ExitManager.getInstance().addCar(info);
			MainActivity.currentTag = "car";
			startActivity(new Intent(this, MainActivity.class));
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
