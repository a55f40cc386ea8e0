/*
 * Checks the my-info screen opened with type user. After a real login it shows the user's name,
 * phone and address, and its settings row opens SettingActivity. A user logged in with third
 * argument 1 is refused settings with a toast.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserinfoActivityTest extends TestBase {

	private UserinfoActivity myInfo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserinfoActivity.class).putExtra("type", "user");
		return Robolectric.buildActivity(UserinfoActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheLoggedInUserAndOpensSettingsForADistributor() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_account, "zhangsan");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// Login finishes once the server answers; taking the intent it started here leaves only
		// the settings intent for the later check.
		waitFor(login::isFinishing);
		nextStarted();
		UserinfoActivity activity = myInfo();
		assertEquals("我的信息", text(activity, R.id.shop_name));
		assertEquals("张三", text(activity, R.id.t1));
		assertEquals("13800134321", text(activity, R.id.t4));
		assertEquals("广州市天河区体育西路1号", text(activity, R.id.t5));
		click(activity, R.id.ll_userinfo_setting);
		assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void refusesSettingsToAClerk() {
		loggedIn("G001", "lisi", "1");
		UserinfoActivity activity = myInfo();
		click(activity, R.id.ll_userinfo_setting);
		assertEquals("权限不足", toast());
		// No intent is queued, so the refusal happens before anything is started.
		assertNull(nextStarted());
	}
}
