/*
 * Drives the ship-out and take-back screen. Each test logs in, opens the screen, and picks a shop
 * through the real shop picker. It then adds product codes by typing, hardware scan or camera, and
 * submits. Codes that ship leave the list, while codes that fail stay listed with their reason in
 * words. Empty lists and repeated codes are refused with a toast before anything is sent.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ProductDeliveryActivityTest extends TestBase {

	/** Opens the screen and picks the shop at row through MessageActivity, as the user does. */
	private ActivityController<ProductDeliveryActivity> openWithShop(String type, int row) {
		loggedIn("G001", "zhangsan", "0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDeliveryActivity.class).putExtra("type", type);
		ActivityController<ProductDeliveryActivity> controller = Robolectric.buildActivity(ProductDeliveryActivity.class, intent).setup();
		ProductDeliveryActivity activity = controller.get();
		// Clicking the shop name starts MessageActivity for a result; that recorded intent is used
		// to build a real picker, so the choice goes through the picker's own list.
		click(activity, R.id.name);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		MessageActivity picker = Robolectric.buildActivity(MessageActivity.class, pick.intent).setup().get();
		ListView shops = (ListView) picker.findViewById(R.id.list);
		// The picker's rows arrive asynchronously, so all three are awaited before row is clicked.
		waitFor(() -> rows(shops) == 3);
		shops.performItemClick(null, row, row);
		// Robolectric does not pass results between activities built separately, so the picker's
		// result code is handed back by hand.
		shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), null);
		return controller;
	}

	/**
	 * Types a code and presses confirm, the manual path, as opposed to scan or cameraScan.
	 */
	private void add(ProductDeliveryActivity activity, String code) {
		type(activity, R.id.code_ed, code);
		click(activity, R.id.yes_btn);
	}

	/**
	 * Builds one single-pointer event at x, y and dispatches it straight to the list, so the
	 * list's own swipe handling receives it.
	 */
	private static void touch(ListView list, int action, float x, float y) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void shipsToAShopAndKeepsTheFailedCodesWithTheirReasons() throws Exception {
		ActivityController<ProductDeliveryActivity> controller = openWithShop(null, 0);
		ProductDeliveryActivity activity = controller.get();
		assertEquals("天河店", text(activity, R.id.code_code));
		add(activity, "100000000001");
		// The scanner can deliver a full link; only the code carried in it is listed, as row 1
		// shows.
		scan("http://trace.example/q?code=100000000031");
		// The camera button starts a scan, and the code comes back through the controller.
		click(activity, R.id.code_btn);
		cameraScan(controller, "100000000002");
		add(activity, "100000000003");
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(4, rows(list));
		assertEquals("100000000031", rowText(list, 1, R.id.code));

		// a middle row slides left to show its delete area; after the delete no row is left open
		float x = list.getWidth() - 10, y = list.getChildAt(2).getTop() + 10;
		// The touch starts 10 px inside the right edge and the top of row 2, then moves 120 px
		// left in two steps before lifting. The assertion expects that row to be scrolled by
		// exactly the width of its right-hand view.
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 60, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 120, y);
		touch(list, MotionEvent.ACTION_UP, x - 120, y);
		assertEquals(((com.jc.senbayashi.view.SwipeListView) list).getRightViewWidth(), list.getChildAt(2).getScrollX());
		list.getChildAt(2).findViewById(R.id.del).performClick();
		// The looper is drained so the queued list update happens before rows are counted.
		idle();
		assertEquals(3, rows(list));
		// Removing row 2 moves the last added code up into its place.
		assertEquals("100000000003", rowText(list, 2, R.id.code));
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals(0, list.getChildAt(i).getScrollX());

		// Of the three codes left, 100000000031 fails and the other two ship. The alert counts 2
		// and 1, and only the failed row remains, with its reason appended in brackets.
		click(activity, R.id.btn);
		waitFor(() -> alert() != null);
		assertEquals("成功出库2条，出库失败1条，出库失败以及原因保留在列表中，请重新核对。", alertMessage());
		assertEquals(1, rows(list));
		assertEquals("100000000031(条码属于总部)", rowText(list, 0, R.id.code));
		// after 确定 the failed code stays listed, and a code from the camera joins it
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// A new camera code is appended after the failed row, and that row keeps its reason text.
		click(activity, R.id.code_btn);
		cameraScan(controller, "100000000004");
		assertEquals(2, rows(list));
		assertEquals("100000000031(条码属于总部)", rowText(list, 0, R.id.code));
		assertEquals("100000000004", rowText(list, 1, R.id.code));
	}

	@Test
	public void takesCodesBackFromAShop() {
		// With type tuihuo the same screen becomes the take-back screen, and a successful upload
		// empties the list.
		ProductDeliveryActivity activity = openWithShop("tuihuo", 0).get();
		assertEquals("产品扫描退货", text(activity, R.id.tv_title));
		add(activity, "100000000051");
		click(activity, R.id.btn);
		waitFor(() -> alert() != null);
		assertEquals("上传成功", alertMessage());
		assertEquals(0, rows((ListView) activity.findViewById(R.id.list)));
	}

	@Test
	public void refusesAnEmptyListAndARepeatedCode() {
		ProductDeliveryActivity activity = openWithShop(null, 0).get();
		// Submitting with no codes only toasts.
		click(activity, R.id.btn);
		assertEquals("条码不能空！", toast());
		add(activity, "100000000001");
		// A repeat is refused whether it comes from the scanner or is typed, and the list keeps
		// one copy.
		scan("100000000001");
		assertEquals("产品码重复,请确认后重新输入!", toast());
		add(activity, "100000000001");
		assertEquals("产品码重复,请确认后重新输入!", toast());
		add(activity, "100000000002");
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(2, rows(list));
		assertEquals("100000000002", rowText(list, 1, R.id.code));
	}

	@Test
	public void eachReasonLetterIsShownInWords() {
		ProductDeliveryActivity activity = openWithShop(null, 0).get();
		// Each code draws a different failure, and reasons lines up with codes by index, so all
		// five stay listed in order.
		String[] codes = { "100000000041", "100000000031", "100000000021", "100000000013", "100000000061" };
		for (String code : codes)
			add(activity, code);
		click(activity, R.id.btn);
		waitFor(() -> alert() != null);
		String[] reasons = { "(条码没入库)", "(条码属于总部)", "(条码不属于该经销商)", "(条码已积分)", "(条码已发到门店)" };
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(5, rows(list));
		for (int i = 0; i < codes.length; i++)
			assertEquals(codes[i] + reasons[i], rowText(list, i, R.id.code));
	}
}
