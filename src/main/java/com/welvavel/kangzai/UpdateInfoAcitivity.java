/*
 * Edits the user's profile and company details. Each resume fetches the stored user info by GET
 * and fills the fields, including type, the company type code used with KZHelper. The type can
 * also be changed through SelectTypePopWindow, which calls back selectType. The OK button runs
 * check, which reads every field into the string fields and stops at the first missing or invalid
 * one, and send then posts those strings. A successful edit stores the returned userInfo JSON
 * under "user" in shared preferences and closes the screen.
 */
package com.welvavel.kangzai;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.http.MyhttpUtil;
import com.welvavel.http.UrlUtil;
import com.welvavel.util.Common;
import com.welvavel.util.ExitManager;
import com.welvavel.util.KZHelper;
import com.welvavel.util.SharedPreferencesUtils;
import com.welvavel.util.StringUtil;
import com.welvavel.view.SelectTypePopWindow;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.update_info)
public class UpdateInfoAcitivity extends BaseActivity implements
		SelectTypePopWindow.SelectTypePopLister {
	/**
	 * Root view, used only as the anchor when the type picker is shown at the bottom.
	 */
	@ViewInject(R.id.view)
	private View v;
	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.contact)
	private EditText contact;
	@ViewInject(R.id.email)
	private EditText email;
	@ViewInject(R.id.company_name)
	private EditText company_name;
	@ViewInject(R.id.company_address)
	private EditText company_address;

	@ViewInject(R.id.company_type)
	private TextView company_type;
	private String nameS;
	private String phoneS;
	/**
	 * Company type code as a string, sent as comClass. It stays null until it is loaded from user
	 * info or picked, and check rejects it while blank.
	 */
	private String type;
	private String address;

	private String contactS;

	private String emailS;
	private SelectTypePopWindow select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		select=new SelectTypePopWindow(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Reloads on every resume, so text typed into the fields is replaced whenever the screen
		// resumes, for example after returning from the rules page.
		getUserInfo();
	}

	@Event(type = View.OnClickListener.class, value = { R.id.back, R.id.ok,
			R.id.rules, R.id.select_type })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			if(check()){
			send();
			}
			break;
		case R.id.select_type:
			// The picker's list is set again each time before it is shown.
			select.setList(KZHelper.getTypeList());
			select.showAtLocation(this.v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rules:
			Intent in=new Intent(this,AboutActivity.class);
			in.putExtra("type",1);
			startActivity(in);
			break;
		}
	}

	/**
	 * Reads all fields first, then tests them in this order: phone, contact, type, email, email
	 * format, company name, company address. Only the first failure is shown; for example, a blank
	 * phone and a bad email give only the phone hint.
	 */
	public boolean check() {
		boolean valid = false;
		phoneS = phone.getText().toString();
		contactS = contact.getText().toString();
		emailS = email.getText().toString();
		nameS = company_name.getText().toString();
		address = company_address.getText().toString();
		if (StringUtil.isBlank(phoneS)) {
			Common.showHintDialog(this, "请输入手机号码");
		} else if (StringUtil.isBlank(contactS)) {
			Common.showHintDialog(this, "请输入联系人");
		} else if (StringUtil.isBlank(type)) {
			Common.showHintDialog(this, "选择企业类型");
		} else if (StringUtil.isBlank(emailS)) {
			Common.showHintDialog(this, "请输入邮箱地址");
		} else if (!Common.isEmail(emailS)) {
			Common.showHintDialog(this, "邮箱格式错误");
		} else if (StringUtil.isBlank(nameS)) {
			Common.showHintDialog(this, "请输入企业名称");
		} else if (StringUtil.isBlank(address)) {
			Common.showHintDialog(this, "请输入企业地址");
		}else {
			valid = true;
		}
		return valid;
	}
	
	

	public void getUserInfo() {
		RequestParams params = new RequestParams(UrlUtil.userinfo);
		params.addQueryStringParameter("userId",
				StringUtil.getUserID(this, false));
		MyhttpUtil.getIntance().get(this, params, this, true);
	}
	
	/**
	 * Sends the strings captured by the last check, not the current field text, so check must run
	 * first.
	 */
	public void send() {
		RequestParams params = new RequestParams(UrlUtil.useredit);
		params.addBodyParameter("userId", getUid() + "");
		params.addBodyParameter("phone", phoneS);
		params.addBodyParameter("userName",contactS);
		params.addBodyParameter("email", emailS);
		params.addBodyParameter("comClass", type);
		params.addBodyParameter("comName", nameS);
		params.addBodyParameter("comAddress", address);
		http.post(this, params,this, true);
	}

	@Override
	public void result(String response, String url) {
		super.result(response, url);
		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			String msg = json.getString("msg");
			// The server message is shown for every parsed response, including the initial info
			// load and failures.
			Common.showHintDialog(this, msg);
			if(code==1&&UrlUtil.useredit.equals(url)){
				// A response without userInfo throws here and is caught below, so the screen stays
				// open.
				SharedPreferencesUtils.setParam(this, "user", json.getJSONObject("userInfo").toJSONString());
				finish();
			}else  if (code == 1&&UrlUtil.userinfo.equals(url)) {
				JSONObject u=json.getJSONObject("userInfo");
				phone.setText(u.getString("phone"));
				contact.setText(u.getString("userName"));
				email.setText(u.getString("email"));
				company_name.setText(u.getString("comName"));
				company_address.setText(u.getString("comAddress"));
				type=u.getString("comClass");
				// comClass is parsed as an integer to look up its label. A missing or non-numeric
				// value throws and is caught below, which leaves the label unchanged while type
				// already holds the raw value.
				company_type.setText(KZHelper.getType(Integer.valueOf(type)));
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectType(int kind, String value) {
		// Only selections of kind 1 set the company type; other kinds are ignored.
		if(kind==1){
			// Stores the code for the chosen label, which keeps type in the same code form as the
			// server's comClass.
			this.type=KZHelper.getTypeCode(value)+"";
			company_type.setText(value);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
