/*
 * Fetches the user's QR code image and lets the user save it with a long press. onCreate builds
 * the save popup and posts to the code URL through the inherited http helper. result draws the
 * image from the "code_android" field. The popup's send callback copies what the image view shows
 * into a bitmap, writes it to a file, and reports the folder.
 */
package com.welvavel.kangzai;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.view.PopSaveWindow;
import com.welvavel.view.SquareImageView11;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.qrcode_layout)
public class QrCodeActivity extends BaseActivity implements
		PopSaveWindow.SendLister {
	
	@ViewInject(R.id.code)
	private SquareImageView11 code;
	@ViewInject(R.id.view)
	private View view;
	private PopSaveWindow save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		
		save = new PopSaveWindow(this, this);
		// The code is requested once per creation, not on resume, so it is not refetched when the
		// user returns.
		getCode();
	}

	@Event(type = android.view.View.OnClickListener.class, value = { R.id.back})
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	public void getCode() {
		RequestParams params = new RequestParams(UrlUtil.code);
		http.post(this, params, this, true);
	}
 
	@Override
	public void send(String content) {
		// The drawing cache must be enabled and built before getDrawingCache, which returns null
		// if the view has not been drawn.
		code.setDrawingCacheEnabled(true);    
		code.buildDrawingCache(); 
		Bitmap bitmap = code.getDrawingCache();
		// With a null bitmap nothing is saved and no dialog is shown.
		if (bitmap != null) {
			File file=Common.saveBitmap(bitmap);
			Common.showHintDialog(
					this,
					"图片已保存到"+file.getParent()
							+ "文件夹中");
		}
	} 
	
	@Event(value = R.id.code, type = View.OnLongClickListener.class)
	private boolean longClick(View v) {
		save.showAtLocation(view, Gravity.CENTER,
				0, 0);
		// Returning true consumes the long press, so no click is delivered afterwards.
		return true;
	}
	@Override
	public void result(String response, String url) {
		super.result(response, url);
		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			json.getString("msg");
			if (code == 1 && UrlUtil.code.equals(url)) {
				// this.code is needed because the local int code hides the image view field.
				Common.displayImage(json.getString("code_android"), this.code);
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
}
