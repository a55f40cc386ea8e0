/*
 * Checks that the stock list for a logged-in shop narrows as filters are added. It starts with
 * three rows, drops to two once a start date is picked, and drops to one after a product is
 * picked, and the name and quantity of the top row are checked at the first and last step.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyStockActivityTest extends TestBase {

	@Test
	public void listsTheShopsStockInByDateAndProduct() {
		loggedIn("G001", "zhangsan", "0");
		MyStockActivity activity = Robolectric.setupActivity(MyStockActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.inv_list);
		waitFor(() -> text(activity, R.id.tv_num).equals("共3条数据"));
		assertEquals("森林®蜂蜜", rowText(list, 0, R.id.piam));
		assertEquals("38", rowText(list, 0, R.id.shuj));

		click(activity, R.id.start_time_btn);
		pickDate(activity.menuWindow, 2026, 10, 15);
		assertEquals("2026-10-15", text(activity, R.id.time));
		waitFor(() -> text(activity, R.id.tv_num).equals("共2条数据"));

		// The product filter adds to the date filter rather than replacing it, which is why the
		// count falls from 2 to 1 and not to a count across all dates.
		pickProduct(activity, 1);
		waitFor(() -> text(activity, R.id.tv_num).equals("共1条数据"));
		assertEquals("百花蜂蜜", rowText(list, 0, R.id.piam));
		assertEquals("5", rowText(list, 0, R.id.shuj));
	}
}
