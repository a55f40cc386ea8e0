/*
 * Checks login against the stub server. A first login stores the user, fills Constants and opens
 * the download screen. Once the download flag has been set, a login goes straight to the menu
 * instead. Empty fields and a wrong password leave the user on the login screen.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends TestBase {

	/**
	 * Starts a new login screen each time, types both fields and taps login. The result may come
	 * from a request still running, so callers wait for it themselves.
	 */
	private LoginActivity loginWith(String account, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.et_account, account);
		type(activity, R.id.et_password, password);
		click(activity, R.id.btn_login);
		return activity;
	}

	@Test
	public void firstLoginStoresTheUserAndDownloadsData() {
		LoginActivity activity = loginWith("lisi", "123456");
		waitFor(activity::isFinishing);
		// With no download flag stored, the next screen is DownLoadDataActivity, not the menu.
		assertEquals(DownLoadDataActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("G001", SharedPrefUtil.getString(activity, Constants.User_Id));
		assertEquals("lisi", SharedPrefUtil.getString(activity, Constants.User_account));
		assertEquals("1", SharedPrefUtil.getString(activity, Constants.isdianyuan));
		// The shop and name come from the server's login answer and are kept in static fields, not
		// in preferences.
		assertEquals("S001", Constants.Shop_Id);
		assertEquals("李四", Constants.Name);
	}

	@Test
	public void laterLoginGoesStraightToTheMenu() {
		// A first login screen is set up only to reach the "db" preferences and mark the download
		// as done. commit writes the flag before the second login screen starts.
		Robolectric.setupActivity(LoginActivity.class).getSharedPreferences("db", Context.MODE_PRIVATE)
				.edit().putString("isDB", "true").commit();
		LoginActivity activity = loginWith("zhangsan", "123456");
		waitFor(activity::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		LoginActivity activity = loginWith("zhangsan", "");
		// The empty password is refused before any request, so the toast is read at once.
		assertEquals("请输入账号和密码", toast());
		activity = loginWith("zhangsan", "654321");
		waitForToast("用户名或密码错误");
		// After the refusal, the screen does not finish.
		assertEquals(false, activity.isFinishing());
	}
}
