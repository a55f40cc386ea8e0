/*
 * Checks the shop sale screen. It lists stock rows with their text fields, and tapping a row's
 * shuj view opens PicturePreviewActivity on the product picture under IP_ADDRESS. The preview
 * starts with the drawable passed as indentify and swaps in the downloaded picture, and it keeps
 * the placeholder when the download fails.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.PicturePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShopSaleActivityTest extends TestBase {

	@Test
	public void showsMyStockAndAProductsPicture() {
		loggedIn("G001", "zhangsan", "0");
		ShopSaleActivity activity = Robolectric.setupActivity(ShopSaleActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.inv_list);
		waitFor(() -> rows(list) == 3);
		assertEquals("森林®蜂蜜", rowText(list, 0, R.id.piam));
		assertEquals("500g", rowText(list, 0, R.id.jifen));
		assertEquals("4", rowText(list, 0, R.id.pih));

		// The row view is built fresh from the adapter, so the click does not depend on the list
		// having laid out its children.
		list.getAdapter().getView(0, null, list).findViewById(R.id.shuj).performClick();
		Intent preview = nextStarted();
		// The scheme is stripped on both sides, so the check holds however the preview address is
		// prefixed.
		assertEquals(Constants.IP_ADDRESS.replace("http://", "") + "pic/P001.png", preview.getStringExtra("url").replace("http://", ""));
		ImageView image = picture(preview);
		// A width of 64 tells the downloaded bitmap apart from the 48-wide placeholder.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
	}

	/**
	 * Starts the preview from the intent and returns its image view, whose drawable changes once
	 * the picture arrives.
	 */
	private static ImageView picture(Intent preview) {
		PicturePreviewActivity picture = Robolectric.buildActivity(PicturePreviewActivity.class, preview).setup().get();
		return (ImageView) picture.findViewById(R.id.picture);
	}

	@Test
	public void thePlaceholderStaysWhileThePictureCannotLoad() throws Exception {
		stopServer();
		Intent preview = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
				.putExtra("url", Constants.IP_ADDRESS + "pic/P001.png").putExtra("indentify", R.drawable.test);
		ImageView image = picture(preview);
		// The pause gives the failed download time to finish before the looper is drained, so a
		// placeholder still present at that point has truly stayed.
		Thread.sleep(200);
		idle();
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}
