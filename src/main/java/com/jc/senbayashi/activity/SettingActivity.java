/*
 * Settings screen with back, feedback, a manual version check and exit. Exit finishes every
 * activity registered with ExitApplication, including this one, which registers itself in
 * onCreate.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.application.ExitApplication;
import com.jc.senbayashi.util.VersionUpadte;

/**
 * 设置: 意见反馈, 检查更新, 退出
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_feedback).setOnClickListener(this);
		findViewById(R.id.btn_version).setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_feedback:
			startActivity(new Intent(this, FeekBackActivity.class));
			break;
		case R.id.btn_version:
			// Runs the version check on demand; it differs from the login-time call only in the
			// last argument.
			new VersionUpadte().checkeVersion(this, false, false);
			break;
		case R.id.btn_exit:
			ExitApplication.getInstance().exit();
			break;
		}
	}
}
