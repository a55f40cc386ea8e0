/*
 * Checks a camera scan started from the product-tie screen. It shows that a code decoded from a
 * preview frame goes back to the screen that asked for it. The capture screen takes its title from
 * that purpose, and for a trace address it returns just the code. The caller then lists the code
 * as a new row.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.jc.kalkl.activity.GuanLianActivity;
import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CaptureActivityTest extends TestBase {

	@Test
	public void aDecodedCodeGoesBackToTheScreenThatAsked() throws Exception {
		loggedIn("G001", "zhangsan", "0");
		ActivityController<GuanLianActivity> controller = Robolectric.buildActivity(GuanLianActivity.class).setup();
		// code_btn starts the capture screen for a product code, not for a waybill.
		click(controller.get(), R.id.code_btn);
		CaptureActivity capture = cameraScan(controller, "http://trace.example/q?code=100000000006");
		assertEquals("产品关联", text(capture, R.id.capture_title));
		// Result code 1, with the code under the "code" extra, is what the caller gets.
		assertEquals(1, shadowOf(capture).getResultCode());
		assertEquals("100000000006", shadowOf(capture).getResultIntent().getStringExtra("code"));
		ListView list = (ListView) controller.get().findViewById(R.id.list);
		assertEquals(1, rows(list));
		assertEquals("100000000006", rowText(list, 0, R.id.code));
	}
}
