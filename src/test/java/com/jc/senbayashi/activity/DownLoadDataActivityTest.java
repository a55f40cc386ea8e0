/*
 * Checks the download screen that runs after a first login. It fetches shops and then products,
 * stores them in the local database, marks the download as done and opens the menu. If the product
 * download fails, the menu still opens and the shops are kept. DbUtil is also checked directly, to
 * show that storing a shop whose ID is already there updates the row instead of adding a second
 * one.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jc.senbayashi.TestBase;
import com.jc.senbayashi.db.DbUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DownLoadDataActivityTest extends TestBase {

	@Test
	public void storesShopsAndProductsThenOpensTheMenu() {
		loggedIn("G001", "zhangsan", "0");
		DownLoadDataActivity activity = Robolectric.setupActivity(DownLoadDataActivity.class);
		// The screen finishes itself once both downloads have been handled, so finishing marks the
		// end.
		waitFor(activity::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		DbUtil db = new DbUtil(activity);
		assertEquals(3, db.SelectAllShop().size());
		assertEquals("越秀店", db.SelectShopIsExist("S002").get("SHOP_NAME"));
		// The product name is stored exactly as the server sends it; the entity is not decoded.
		assertEquals("森林&reg;蜂蜜", db.SelectProductIsExist("P001").get("PRODUCT_NAME"));
		// isDB set to "true" in the "db" preferences is the flag that later sends a login straight
		// to the menu.
		assertEquals("true", activity.getSharedPreferences("db", Context.MODE_PRIVATE).getString("isDB", ""));
	}

	@Test
	public void aFailedProductDownloadStillOpensTheMenu() throws Exception {
		loggedIn("G001", "zhangsan", "0");
		DownLoadDataActivity activity = Robolectric.setupActivity(DownLoadDataActivity.class);
		joinRequests(); // the shops have come; the products are asked for once the screen takes them
		// Stopping the server between the two downloads makes only the product request fail.
		stopServer();
		waitFor(activity::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(3, new DbUtil(activity).SelectAllShop().size());
	}

	@Test
	public void aStoredShopIsUpdatedNotAddedTwice() {
		DbUtil db = new DbUtil(RuntimeEnvironment.getApplication());
		db.InserShop("S001", "旧店名");
		// SelectShopIsExist reports whether the shop exists as a Boolean under "resultCode".
		assertTrue((Boolean) db.SelectShopIsExist("S001").get("resultCode"));
		db.UpdateShop("S001", "天河店");
		ArrayList<HashMap<String, Object>> shops = db.SelectAllShop();
		assertEquals(1, shops.size());
		assertEquals("天河店", shops.get(0).get("SHOP_NAME"));
	}
}
