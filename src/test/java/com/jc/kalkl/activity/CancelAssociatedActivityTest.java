/*
 * Checks the screen that undoes a courier waybill's tie to product codes. A lookup fills the
 * waybill's details and product rows, and cancelling clears them. Looking the same number up again
 * is then refused as untied. Each step waits through TestBase, which runs the main looper until
 * the request's answer is on screen or in a toast.
 */
package com.jc.kalkl.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.jc.senbayashi.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CancelAssociatedActivityTest extends TestBase {

	@Test
	public void undoesATieAndFreesTheWaybill() {
		loggedIn("G001", "zhangsan", "0");
		CancelAssociatedActivity activity = Robolectric.setupActivity(CancelAssociatedActivity.class);
		View info = activity.findViewById(R.id.info_view);
		type(activity, R.id.kddh_ed, "SF1000000001");
		click(activity, R.id.add_btn);
		// The info panel turns visible only after the lookup's answer has been handled on the main
		// looper, so its visibility shows that the answer is in.
		waitFor(() -> info.getVisibility() == View.VISIBLE);
		assertEquals("SF1000000001", text(activity, R.id.ID_tv));
		assertEquals("顺丰速运", text(activity, R.id.company_tv));
		assertEquals("2026-10-20", text(activity, R.id.time_tv));
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(2, rows(list));
		assertEquals("100000000031", rowText(list, 0, R.id.code));
		assertEquals("百花蜂蜜", rowText(list, 1, R.id.name));

		click(activity, R.id.btn);
		waitForToast("取消关联成功");
		assertEquals(View.GONE, info.getVisibility());
		assertEquals(0, rows(list));
		// A second lookup of the same number shows that the cancel reached the stub server, not
		// just the screen.
		click(activity, R.id.add_btn);
		waitForToast("该单号未关联");
	}
}
