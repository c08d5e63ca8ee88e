/*
 * Runs the registration form. check validates the fields in a fixed order and shows the first
 * failing hint. send posts the values check saved. The company type comes from SelectTypePopWindow
 * through selectType and is stored as a code string. A successful reply stores the user JSON and
 * id in preferences and opens MainActivity.
 */
package com.welvavel.kangzai;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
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

@ContentView(R.layout.register_layout)
public class RegisterAcitivity extends BaseActivity implements
		SelectTypePopWindow.SelectTypePopLister {

	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.contact)
	private EditText contact;
	@ViewInject(R.id.pwd)
	private EditText pwd;
	@ViewInject(R.id.pwd1)
	private EditText pwd1;
	@ViewInject(R.id.email)
	private EditText email;
	@ViewInject(R.id.company_name)
	private EditText company_name;
	@ViewInject(R.id.company_type)
	private TextView company_type;
 
	@ViewInject(R.id.company_address)
	private EditText company_address;
	@ViewInject(R.id.rules)
	private TextView rules;
	
	@ViewInject(R.id.checkIcon)
	private ImageView checkIcon;
	@ViewInject(R.id.view)
	private View v;
	/**
	 * These strings are filled by check and read by send, so send must follow a passing check.
	 */
	private String phoneS;
	private String contactS;
	private String pwdS;
	private String pwd1S;
	private String emailS;
	private String nameS;
	private String address;
	private SelectTypePopWindow select;
	/**
	 * Stays null until a type is chosen in the popup, which makes check fail on it.
	 */
	private String type;
	/**
	 * Starts true, so the agreement counts as accepted until the user taps the icon to clear it.
	 */
	private boolean isCheck=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		select = new SelectTypePopWindow(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);

	}

	@Event(type = android.view.View.OnClickListener.class, value = { R.id.back,
			R.id.register, R.id.select_type,R.id.checkIcon,R.id.rules })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.register:
			// send runs only when every check passes.
			if (check())
				send();
			break;
		case R.id.select_type:
			// The popup's list is set again from KZHelper each time before it is shown.
			select.setList(KZHelper.getTypeList());
			select.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.checkIcon:// 协议
			// Each tap flips the flag and swaps the icon to match.
			if(isCheck){
			checkIcon.setImageResource(R.drawable.un_agree);
			isCheck=false;
			}else{
			checkIcon.setImageResource(R.drawable.check_icon);
		    isCheck=true;
			}
			break;
		case R.id.rules:
			Intent	it=new Intent(this,AboutActivity.class);
			it.putExtra("type", 5);
			this.startActivity(it);
			break;
		}
	}

	/**
	 * Returns true only when every rule passes; otherwise it shows one hint and returns false. For
	 * example, a valid phone and contact with pwd "abc" and pwd1 "abd" stop at "两次输入的密码不一致".
	 */
	public boolean check() {
		phoneS = phone.getText().toString();
		contactS = contact.getText().toString();
		pwdS = pwd.getText().toString();
		pwd1S = pwd1.getText().toString();
		emailS = email.getText().toString();
		nameS = company_name.getText().toString();
		address = company_address.getText().toString();
		if (StringUtil.isBlank(phoneS)) {
			Common.showHintDialog(this, "请输入手机号码");
		} else if (!Common.isMobileNO(phoneS)) {
			Common.showHintDialog(this, "手机号格式错误");
		} else if (StringUtil.isBlank(contactS)) {
			Common.showHintDialog(this, "请输入联系人");
		} else if (StringUtil.isBlank(pwdS)) {
			Common.showHintDialog(this, "请输入密码");
		} else if (StringUtil.isBlank(pwd1S)) {
			Common.showHintDialog(this, "请重复输入密码");
		} else if (!pwdS.equals(pwd1S)) {
			Common.showHintDialog(this, "两次输入的密码不一致");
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
		}  else if (StringUtil.isBlank(type)) {
			Common.showHintDialog(this, "请选择企业类型");
		}else if (!isCheck) {
			Common.showHintDialog(this, "请同意《示例应用注册协议》");
		}
		else {
			return true;
		}
		return false;
	}

	/**
	 * Maps the form to the server's names: contact goes to userName and the selected type code to
	 * comClass.
	 */
	public void send() {
		RequestParams params = new RequestParams(UrlUtil.register);
		params.addBodyParameter("phone", phoneS);
		params.addBodyParameter("pwd", pwdS);
		params.addBodyParameter("userName", contactS);
		params.addBodyParameter("email", emailS);
		params.addBodyParameter("comClass", type);
		params.addBodyParameter("comName", nameS);
		params.addBodyParameter("comAddress", address);
		http.post(this, params, this, true);
	}

	@Override
	public void result(String response, String url) {
		super.result(response, url);

		try {
			JSONObject json = JSONObject.parseObject(response);
			int code = json.getIntValue("code");
			if (code == 1 && UrlUtil.register.equals(url)) {
				JSONObject user = json.getJSONObject("userInfo");
				// The raw userInfo string and the user's id are stored under separate keys. This
				// activity is not finished before MainActivity starts.
				SharedPreferencesUtils.setParam(this, "user",
						json.getString("userInfo"));
				SharedPreferencesUtils.setParam(this, "userID",
						user.getString("id"));
				startActivity(new Intent(this, MainActivity.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void selectType(int kind, String value) {
		if (kind == 1) {
			// Only kind 1 is handled. The label shows the chosen text, while type keeps its
			// numeric code as a string.
			this.type = KZHelper.getTypeCode(value) + "";
			company_type.setText(value);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
