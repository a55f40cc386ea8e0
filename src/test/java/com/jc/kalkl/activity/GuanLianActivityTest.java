/*
 * Drives the screen that ties product codes to a courier waybill. It picks a courier, takes a
 * waybill from the PDA scanner or the camera, and adds product codes by scan or by typing.
 * Submitting clears the list and the waybill. The screen also refuses a waybill that is already
 * tied and a product code that is already listed. The stub server answers the waybill and code
 * checks, so every step that makes a request waits for its result.
 */
package com.jc.kalkl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.jc.senbayashi.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GuanLianActivityTest extends TestBase {

	/**
	 * Stores a logged-in user before the screen starts, since the screen is set up with whatever
	 * user is stored.
	 */
	private GuanLianActivity open() {
		loggedIn("G001", "zhangsan", "0");
		return Robolectric.setupActivity(GuanLianActivity.class);
	}

	@Test
	public void tiesProductCodesToACourierWaybill() {
		GuanLianActivity activity = open();
		click(activity, R.id.name);
		waitFor(() -> alert() != null);
		// The first entry of the courier dialog is the one that shows as 顺丰速运.
		shadowOf(alert()).clickOnItem(0);
		assertEquals("顺丰速运", text(activity, R.id.code_code));
		scan("SF2000000001");
		waitFor(() -> text(activity, R.id.kddh_ed).equals("SF2000000001"));
		ListView list = (ListView) activity.findViewById(R.id.list);
		// A scanned trace address gives a row just like a bare code does.
		scan("http://trace.example/q?code=100000000005");
		waitFor(() -> rows(list) == 1);
		type(activity, R.id.code_ed, "100000000009");
		click(activity, R.id.yes_btn);
		waitFor(() -> rows(list) == 2);
		assertEquals("百花蜂蜜", rowText(list, 0, R.id.name));
		assertEquals("100000000009", rowText(list, 1, R.id.code));
		click(activity, R.id.btn);
		waitForToast("关联成功");
		assertEquals(0, rows(list));
		assertEquals("", text(activity, R.id.kddh_ed));
	}

	@Test
	public void afterACameraScannedWaybillThePdaScansProductCodes() throws Exception {
		loggedIn("G001", "zhangsan", "0");
		ActivityController<GuanLianActivity> controller = Robolectric.buildActivity(GuanLianActivity.class).setup();
		GuanLianActivity activity = controller.get();
		click(activity, R.id.kddh_btn);
		// The camera result only reaches the screen after it resumes; cameraScan takes care of the
		// pause, the result and the resume.
		cameraScan(controller, "SF2000000003");
		assertEquals("SF2000000003", text(activity, R.id.kddh_ed));
		ListView list = (ListView) activity.findViewById(R.id.list);
		scan("100000000005");
		// finishRequests joins the app's request threads and then runs what they posted, so the
		// row count is final without polling.
		finishRequests();
		assertEquals(1, rows(list));
		// The product scan leaves the camera-scanned waybill in its field and does not overwrite
		// it.
		assertEquals("SF2000000003", text(activity, R.id.kddh_ed));
	}

	@Test
	public void refusesATiedWaybillAndARepeatedCode() {
		GuanLianActivity activity = open();
		scan("SF1000000001");
		// The tied waybill is refused and the field stays empty, so later product scans have no
		// waybill to attach to.
		waitForToast("该单号已关联");
		assertEquals("", text(activity, R.id.kddh_ed));
		scan("SF2000000002");
		waitFor(() -> text(activity, R.id.kddh_ed).equals("SF2000000002"));
		ListView list = (ListView) activity.findViewById(R.id.list);
		scan("100000000005");
		waitFor(() -> rows(list) == 1);
		scan("100000000005");
		// The repeated code is refused with a toast, and the count of one shows it was not added
		// twice.
		waitForToast("产品码重复,请确认后重新输入!");
		assertEquals(1, rows(list));
	}
}
