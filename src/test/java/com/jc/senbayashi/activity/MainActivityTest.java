/*
 * Taps each menu button and checks which screen it starts and with which extras. Each started
 * screen is then actually set up with that intent, which shows it can open with what the menu
 * gives it.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jc.kalkl.activity.CancelAssociatedActivity;
import com.jc.kalkl.activity.GuanLianActivity;
import com.jc.kalkl.activity.R;
import com.jc.kalkl.activity.TruceInfoActivity;
import com.jc.senbayashi.TestBase;
import com.jc.senbayashi.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends TestBase {

	/**
	 * The started intent is taken from the queue before the screen is built. This keeps each call
	 * matched with its own button even when the screen being built starts another activity.
	 */
	private static Intent open(MainActivity main, int button, Class<?> screen) {
		click(main, button);
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup();
		return intent;
	}

	@Test
	public void eachButtonOpensItsScreen() {
		loggedIn("G001", "lisi", "1");
		// The sale screen gets its shopId from this static field, which login would fill.
		Constants.Shop_Id = "S001";
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Both buttons open ProductDeliveryActivity; only return sets type "tuihuo", and delivery
		// sets no type at all.
		assertEquals(null, open(main, R.id.btn_delivery, ProductDeliveryActivity.class).getStringExtra("type"));
		assertEquals("tuihuo", open(main, R.id.btn_return, ProductDeliveryActivity.class).getStringExtra("type"));
		open(main, R.id.btn_nodot, CodeNodotActivity.class);
		open(main, R.id.btn_guanlian, GuanLianActivity.class);
		open(main, R.id.btn_cancel, CancelAssociatedActivity.class);
		open(main, R.id.btn_truce, TruceInfoActivity.class);
		assertEquals("shop", open(main, R.id.btn_shop, MessageActivity.class).getStringExtra("type"));
		assertEquals("S001", open(main, R.id.btn_sale, MySaleActivity.class).getStringExtra("shopId"));
		// btn_stock_in opens MyStockActivity and btn_my_stock opens ShopSaleActivity.
		open(main, R.id.btn_stock_in, MyStockActivity.class);
		open(main, R.id.btn_my_stock, ShopSaleActivity.class);
		assertEquals("user", open(main, R.id.btn_user, UserinfoActivity.class).getStringExtra("type"));
	}
}
