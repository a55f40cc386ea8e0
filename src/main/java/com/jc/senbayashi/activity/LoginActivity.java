/*
 * Logs in by posting the account and password, then routes to the data-download screen or the main
 * screen. AsyncRunner callbacks report each outcome to the handler as what 0 (error text to show)
 * or what 1 (success), and the handler hides the loading dialog, then re-enables the button or
 * moves on. On success the user id, account and staff flag are saved in shared preferences, and
 * the other profile fields go into static fields of Constants for other screens.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.dialog.CustomProgressDialog;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;
import com.jc.senbayashi.util.VersionUpadte;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面: 保存登录用户的资料, 首次登录先下载门店和产品资料, 之后直接进入主界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText accountEt;
	private EditText passwordEt;
	private Button loginBtn;
	private CustomProgressDialog progressDialog = null;

	/**
	 * Handles login outcomes; every message first hides the loading dialog that login showed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The button was disabled on submit, and a failure makes it usable again.
				loginBtn.setClickable(true);
				Toast.makeText(LoginActivity.this, msg.obj.toString(), 1000).show();
				break;
			case 1:
				goNext();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		accountEt = (EditText) findViewById(R.id.et_account);
		passwordEt = (EditText) findViewById(R.id.et_password);
		loginBtn = (Button) findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);
		// Runs a version check as the screen opens.
		new VersionUpadte().checkeVersion(this, false, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The account is trimmed but the password is sent as typed, so spaces in it count.
			String account = accountEt.getText().toString().trim();
			String password = passwordEt.getText().toString();
			if (account.equals("") || password.equals("")) {
				Toast.makeText(this, "请输入账号和密码", 1000).show();
			} else {
				// Blocks repeat taps until a failure message re-enables the button; success leaves
				// the screen.
				loginBtn.setClickable(false);
				login(account, password);
			}
			break;
		}
	}

	private void login(final String account, String password) {
		showLoading("正在登录..");
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("username", account);
		mHashMap.put("password", password);
		AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/login.asp", "POST",
				mHashMap.entrySet(), new AsyncListener() {
			@Override
			public void onException(Object exceptionInfo) {
				// Network failures show the shared network error text.
				sendToHandler(0, Constants.network_error);
			}

			@Override
			public void onComplete(String values) {
				System.out.println(values);
				try {
					JSONObject jsonObject = new JSONObject(values);
					// The server reports success with code "1", and any other code shows its info
					// text. A missing key throws JSONException, which shows the parse error text.
					if (jsonObject.getString("code").equals("1")) {
						SharedPrefUtil.saveString(LoginActivity.this, Constants.User_Id, jsonObject.getString("guestid"));
						SharedPrefUtil.saveString(LoginActivity.this, Constants.User_account, account);
						SharedPrefUtil.saveString(LoginActivity.this, Constants.isdianyuan, jsonObject.getString("isdianyuan"));
						// Static copies let other screens read the logged-in profile; they last
						// only as long as the process.
						Constants.Geust_Id = jsonObject.getString("guestid");
						Constants.Shop_Id = jsonObject.getString("shopid");
						Constants.Name = jsonObject.getString("gname");
						Constants.gfax = jsonObject.getString("gfax");
						Constants.gtel = jsonObject.getString("gtel");
						Constants.gphone = jsonObject.getString("gphone");
						Constants.gadd = jsonObject.getString("gadd");
						Constants.gstate = jsonObject.getString("gstate");
						Constants.gcity = jsonObject.getString("gcity");
						// what 1 only navigates, and the info text is not shown.
						sendToHandler(1, jsonObject.getString("info"));
					} else {
						sendToHandler(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendToHandler(0, Constants.json_error);
				}
			}
		});
	}

	/**
	 * 下载过资料(DownLoadDataActivity 记下 isDB)直接进主界面, 否则先下载
	 */
	private void goNext() {
		// Compares with the string "true"; a missing key yields "" and sends the user to download
		// first.
		boolean isDB = "true".equals(getSharedPreferences("db", Context.MODE_PRIVATE).getString("isDB", ""));
		startActivity(new Intent(this, isDB ? MainActivity.class : DownLoadDataActivity.class));
		// Finishing removes login from the back stack, so Back doesn't return to it.
		finish();
	}

	/**
	 * Can be called from the request callback; the handler was created with the activity on the
	 * main thread and handles the message there.
	 */
	public void sendToHandler(int what, String msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = what;
		handler.sendMessage(message);
	}

	public void showLoading(String msg) {
		// Created on first use and reused for later attempts.
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(this);
		if (msg != null)
			progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void hideLoading() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
