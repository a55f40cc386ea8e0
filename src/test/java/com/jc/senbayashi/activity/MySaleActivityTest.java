/*
 * Checks the sales list, which pages through a shop's records ten at a time. It counts the total
 * in the sum text, filters by a start date and by product, and keeps the product filter when
 * loading more. The last test drives the end-date wheels to check that the day wheel follows the
 * length of the chosen month, leap years included.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.byl.testdate.widget.WheelView;
import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;
import com.jc.senbayashi.pull.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MySaleActivityTest extends TestBase {

	/**
	 * S001 has 14 records in the stub data.
	 */
	private MySaleActivity open() {
		return open("S001", "共14数据");
	}

	private MySaleActivity open(String shopId, String sum) {
		loggedIn("G001", "zhangsan", "0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySaleActivity.class).putExtra("shopId", shopId);
		MySaleActivity activity = Robolectric.buildActivity(MySaleActivity.class, intent).setup().get();
		// The sum text is set once the first page's answer is in, so it shows the list has loaded.
		waitFor(() -> text(activity, R.id.sum).equals(sum));
		return activity;
	}

	/**
	 * The adapter's last item is the load-more footer; clicking its view asks for the next page.
	 */
	private static void loadMore(PullListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void listsASalesInPagesAndFiltersThemByDateAndProduct() {
		MySaleActivity activity = open();
		PullListView list = (PullListView) activity.findViewById(R.id.list);
		assertEquals(10, rows(list));
		assertEquals("2026-11-27", rowText(list, 0, R.id.shij));
		assertEquals("天河店", rowText(list, 0, R.id.text1));
		loadMore(list);
		// The first page gives 10 rows and the second adds the other 4, for 14.
		waitFor(() -> rows(list) == 14);

		click(activity, R.id.start_time_btn);
		pickDate(activity.menuWindow, 2026, 11, 1);
		// Dates show with no zero padding: 2026-11-1, not 2026-11-01.
		assertEquals("2026-11-1", text(activity, R.id.time));
		waitFor(() -> text(activity, R.id.sum).equals("共4数据"));

		pickProduct(activity, 2);
		waitFor(() -> rows(list) == 1);
		assertEquals("枣花蜂王浆", rowText(list, 0, R.id.product_name));
	}

	@Test
	public void loadingMoreStopsAtTheLastPage() {
		MySaleActivity activity = open();
		PullListView list = (PullListView) activity.findViewById(R.id.list);
		loadMore(list);
		waitFor(() -> rows(list) == 14);
		// With all 14 rows loaded, a further load is refused with a toast at once and adds no
		// rows.
		loadMore(list);
		assertEquals("已经是最新的数据了", toast());
		assertEquals(14, rows(list));
	}

	@Test
	public void aProductChosenAfterLoadingMoreStartsAtPageOne() {
		MySaleActivity activity = open();
		PullListView list = (PullListView) activity.findViewById(R.id.list);
		loadMore(list);
		waitFor(() -> rows(list) == 14);
		pickProduct(activity, 0);
		// The product filter starts again from page one: it shows 5 rows, not 5 added to the 14
		// already loaded.
		waitFor(() -> text(activity, R.id.sum).equals("共5数据"));
		assertEquals(5, rows(list));
	}

	@Test
	public void loadingMoreKeepsTheProductFilter() {
		MySaleActivity activity = open("S002", "共13数据");
		PullListView list = (PullListView) activity.findViewById(R.id.list);
		pickProduct(activity, 0);
		// S002 has 13 records, 12 of them for this product. The first page shows 10 and the next
		// page adds 2, while the sum stays 共12数据.
		waitFor(() -> text(activity, R.id.sum).equals("共12数据"));
		assertEquals(10, rows(list));
		loadMore(list);
		finishRequests();
		assertEquals("共12数据", text(activity, R.id.sum));
		assertEquals(12, rows(list));
	}

	/**
	 * Sends down, move and up, all with the same time, to drag the wheel up by distance pixels
	 * from y = 100.
	 */
	private static void dragUp(WheelView wheel, float distance) {
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 - distance, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 - distance, 0));
	}

	/** Sets year and month as a user scrolls to them, then the given day, and returns the chosen date. */
	private static String choose(MySaleActivity activity, int year, int month, int day) {
		click(activity, R.id.end_time_btn);
		View picker = activity.menuWindow.getContentView();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 2010);
		WheelView months = (WheelView) picker.findViewById(R.id.month);
		months.setCurrentItem(month - 2);
		dragUp(months, months.getHeight() / 5 + 1);
		// Checks that the drag moved the wheel by exactly one month.
		assertEquals(month - 1, months.getCurrentItem());
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day - 1);
		picker.findViewById(R.id.set).performClick();
		// The chosen end date shows in timeq.
		return text(activity, R.id.timeq);
	}

	@Test
	public void theDayWheelFollowsTheMonthsLength() {
		MySaleActivity activity = open();
		// 2024 is a leap year, so day 29 of February is kept.
		assertEquals("2024-2-29", choose(activity, 2024, 2, 29));
		assertEquals("2023-2-1", choose(activity, 2023, 2, 29));
		assertEquals("2023-4-30", choose(activity, 2023, 4, 30));
		assertEquals("2023-4-1", choose(activity, 2023, 4, 31));
		// May has 31 days, so day 31 is kept.
		assertEquals("2023-5-31", choose(activity, 2023, 5, 31));
	}
}
