/*
 * Exercises the settings screen. Feedback opens FeekBackActivity, and exit finishes the main
 * screen together with settings. The version check compares the installed version name with what
 * the server reports. It toasts that the app is current, alerts with an upgrade offer, or toasts a
 * failure when the name cannot be compared or the server cannot be reached.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;
import com.jc.senbayashi.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends TestBase {

	@Test
	public void opensFeedbackChecksTheVersionAndExits() {
		// MainActivity is started first so that exit has a main screen to finish as well.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		click(activity, R.id.btn_feedback);
		assertEquals(FeekBackActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(activity, R.id.btn_version);
		waitForToast("当前为最新版本");
		click(activity, R.id.btn_exit);
		assertTrue(main.isFinishing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aVersionCheckThatCannotCompareSaysSo() throws Exception {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// The check reads the version name from this package info, so changing it here steers the
		// result; 1.0.2 is a name the check cannot compare.
		info.versionName = "1.0.2";
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		click(activity, R.id.btn_version);
		waitForToast("检查更新失败");

		// The toast history is cleared so the second failure toast can be told apart from the
		// first.
		ShadowToast.reset();
		info.versionName = "1.0";
		// With the server down, the check fails with the same message.
		stopServer();
		click(activity, R.id.btn_version);
		waitForToast("检查更新失败");
	}

	@Test
	public void aNewerVersionOffersTheApkAddress() {
		// An older version name makes the check offer an upgrade, and confirming it opens the APK
		// address under IP_ADDRESS with a view intent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		click(activity, R.id.btn_version);
		waitFor(() -> alert() != null);
		assertEquals("版本升级", shadowOf(alert()).getTitle().toString());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse(Constants.IP_ADDRESS + "pda/app_release.apk"), download.getData());
	}
}
