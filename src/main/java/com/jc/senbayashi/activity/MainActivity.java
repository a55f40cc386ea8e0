/*
 * Home screen that links each button to the screen it opens. onCreate registers the activity with
 * ExitApplication so a later exit closes it, and gives every id in BUTTONS the same click
 * listener. onClick picks the target by view id and adds any extras that target reads.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jc.kalkl.activity.CancelAssociatedActivity;
import com.jc.kalkl.activity.GuanLianActivity;
import com.jc.kalkl.activity.R;
import com.jc.kalkl.activity.TruceInfoActivity;
import com.jc.senbayashi.application.ExitApplication;
import com.jc.senbayashi.util.Constants;

/**
 * 主界面: 每个功能一个按钮
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Each id here must exist in activity_main, since onCreate sets a listener on every one; an id
	 * left out of the list never receives clicks.
	 */
	private static final int[] BUTTONS = { R.id.btn_delivery, R.id.btn_return, R.id.btn_nodot, R.id.btn_guanlian,
			R.id.btn_cancel, R.id.btn_truce, R.id.btn_shop, R.id.btn_sale, R.id.btn_stock_in, R.id.btn_my_stock,
			R.id.btn_user };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_delivery:
			intent = new Intent(this, ProductDeliveryActivity.class);
			break;
		case R.id.btn_return:
			// Returns reuse the delivery screen and are told apart by type "tuihuo".
			intent = new Intent(this, ProductDeliveryActivity.class);
			intent.putExtra("type", "tuihuo");
			break;
		case R.id.btn_nodot:
			intent = new Intent(this, CodeNodotActivity.class);
			break;
		case R.id.btn_guanlian:
			intent = new Intent(this, GuanLianActivity.class);
			break;
		case R.id.btn_cancel:
			intent = new Intent(this, CancelAssociatedActivity.class);
			break;
		case R.id.btn_truce:
			intent = new Intent(this, TruceInfoActivity.class);
			break;
		case R.id.btn_shop:
			intent = new Intent(this, MessageActivity.class);
			intent.putExtra("type", "shop");
			break;
		case R.id.btn_sale:
			intent = new Intent(this, MySaleActivity.class);
			// Passes the shop id stored at login.
			intent.putExtra("shopId", Constants.Shop_Id);
			break;
		case R.id.btn_stock_in:
			intent = new Intent(this, MyStockActivity.class);
			break;
		case R.id.btn_my_stock:
			intent = new Intent(this, ShopSaleActivity.class);
			break;
		// The default branch covers btn_user and any other unmatched id, opening the user info
		// screen.
		default:
			intent = new Intent(this, UserinfoActivity.class);
			intent.putExtra("type", "user");
			break;
		}
		startActivity(intent);
	}
}
