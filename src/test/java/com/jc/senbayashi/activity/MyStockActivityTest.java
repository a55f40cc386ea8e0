package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.byl.testdate.widget.WheelView;
import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
		View picker = activity.menuWindow.getContentView();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2026 - 2010);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(9);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(14);
		picker.findViewById(R.id.set).performClick();
		assertEquals("2026-10-15", text(activity, R.id.time));
		waitFor(() -> text(activity, R.id.tv_num).equals("共2条数据"));

		click(activity, R.id.pro);
		finishRequests();
		click(activity, R.id.pro);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listt)).performItemClick(null, 1, 1);
		waitFor(() -> text(activity, R.id.tv_num).equals("共1条数据"));
		assertEquals("百花蜂蜜", rowText(list, 0, R.id.piam));
		assertEquals("5", rowText(list, 0, R.id.shuj));
	}
}
