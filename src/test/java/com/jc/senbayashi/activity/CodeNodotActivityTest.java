/*
 * Checks the screen that ships codes with no shop. Codes are added by typing or by camera, an
 * empty or repeated code is refused, and all listed codes are submitted together. After a partial
 * failure, the dialog reports both counts and the list keeps only the codes that failed, ready to
 * be sent again.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CodeNodotActivityTest extends TestBase {

	@Test
	public void shipsWithNoShopAndListsTheFailedCodesAgain() throws Exception {
		loggedIn("G001", "zhangsan", "0");
		ActivityController<CodeNodotActivity> controller = Robolectric.buildActivity(CodeNodotActivity.class).setup();
		CodeNodotActivity activity = controller.get();
		type(activity, R.id.code_ed, "100000000003");
		click(activity, R.id.yes_btn);
		// Adding a typed code empties the field, ready for the next one.
		assertEquals("", text(activity, R.id.code_ed));
		click(activity, R.id.code_btn);
		// The screen's camera scan adds the second code straight to the list, so there are two
		// rows.
		cameraScan(controller, "100000000041");
		ListView list = (ListView) activity.findViewById(R.id.lv_codes);
		assertEquals(2, rows(list));
		click(activity, R.id.btn_code_submit);
		waitFor(() -> alert() != null);
		assertEquals("部分成功", shadowOf(alert()).getTitle().toString());
		assertEquals("成功了1，失败了1\n失败的数据已保存在列表", alertMessage());
		// Only the failed code is left, and it shows in the list's text1 view.
		assertEquals(1, rows(list));
		assertEquals("100000000041", rowText(list, 0, android.R.id.text1));
	}

	@Test
	public void refusesAnEmptyOrRepeatedCode() {
		CodeNodotActivity activity = Robolectric.setupActivity(CodeNodotActivity.class);
		click(activity, R.id.yes_btn);
		// The toast is read straight after the tap with no wait, because the refusal comes before
		// any request.
		assertEquals("条码不能为空", toast());
		type(activity, R.id.code_ed, "100000000003");
		click(activity, R.id.yes_btn);
		type(activity, R.id.code_ed, "100000000003");
		click(activity, R.id.yes_btn);
		assertEquals("列表中已有该条码", toast());
		assertEquals(1, rows((ListView) activity.findViewById(R.id.lv_codes)));
	}
}
