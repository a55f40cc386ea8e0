/*
 * Checks the shop list. It lists and searches three stored shops, then opens one shop's details in
 * UserinfoActivity, which fills them from the server. From the details screen, the shop picker
 * dialog searches the same shops and switches the screen to the chosen one.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;
import com.jc.senbayashi.db.DbUtil;
import com.jc.senbayashi.dialog.DialogShop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MessageActivityTest extends TestBase {

	@Test
	public void listsAndSearchesShopsThenShowsAShopWithItsPicker() {
		loggedIn("G001", "zhangsan", "0");
		// Three shops are stored in the local database before the screen opens; the list and the
		// picker both show three rows.
		DbUtil db = new DbUtil(RuntimeEnvironment.getApplication());
		db.InserShop("S001", "天河店");
		db.InserShop("S002", "越秀店");
		db.InserShop("S003", "海珠店");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("type", "shop");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> rows(list) == 3);
		type(activity, R.id.keyword_et, "天");
		click(activity, R.id.search_btn);
		// Searching "天" leaves one row, 天河店.
		waitFor(() -> rows(list) == 1);
		assertEquals("天河店", rowText(list, 0, android.R.id.text1));

		list.performItemClick(null, 0, 0);
		// Clicking a row starts the details screen and passes the shop's ID as "shopId".
		Intent details = nextStarted();
		assertEquals("S001", details.getStringExtra("shopId"));
		UserinfoActivity shop = Robolectric.buildActivity(UserinfoActivity.class, details).setup().get();
		// The details arrive from a request, so the test waits for the shop name before checking
		// the other fields.
		waitFor(() -> text(shop, R.id.shop_name).equals("天河店"));
		assertEquals("陈小红", text(shop, R.id.t1));
		assertEquals("13800135001", text(shop, R.id.t2));
		assertEquals("020-85551001", text(shop, R.id.t3));
		assertEquals("广东省", text(shop, R.id.t6));
		assertEquals("广州市", text(shop, R.id.t7));

		click(shop, R.id.tew1);
		DialogShop picker = (DialogShop) ShadowDialog.getLatestDialog();
		ListView shops = (ListView) picker.findViewById(R.id.shop_list);
		assertEquals(3, rows(shops));
		((EditText) picker.findViewById(R.id.keyword)).setText("越秀");
		picker.findViewById(R.id.search).performClick();
		waitFor(() -> rows(shops) == 1);
		shops.performItemClick(null, 0, 0);
		// Picking a shop closes the dialog. The details screen then reloads and shows the new
		// shop's name.
		assertFalse(picker.isShowing());
		waitFor(() -> text(shop, R.id.shop_name).equals("越秀店"));
	}
}
