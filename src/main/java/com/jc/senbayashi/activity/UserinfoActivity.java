/*
 * Shows contact details either for the signed-in user or for a shop chosen from a picker. In shop
 * mode, initUI loads the locally stored shop list into a DialogShop and fetches the passed-in
 * shop's details by POST, while search replaces that list from the server. Network callbacks only
 * store results in fields and call sendToHandler. The handler then writes those fields into the
 * views or reopens the dialog, so the display always changes after a message rather than inside
 * the callback itself.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.application.ExitApplication;
import com.jc.senbayashi.bean.DBShop;
import com.jc.senbayashi.db.DbUtil;
import com.jc.senbayashi.dialog.DialogShop;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserinfoActivity extends Activity implements View.OnClickListener,DialogShop.Callback{
    private Button back_btn;
    private TextView title;
    private TextView nameView;
	private TextView faxView;
	private TextView telView;
	private TextView phoneView;
	private TextView addressView;
	private TextView stateView;
	private TextView cityView;
	private TextView t8;
	private TextView t9;
	private TextView t10;
	private TextView t11;
	private LinearLayout contactLayout;
	private LinearLayout nameLayout;
	private LinearLayout productLayout;
	private LinearLayout addressLayout;
	TextView shopNumberView;
	private DbUtil dbUtil;
	/**
	 * Shop entries offered by the picker dialog; filled from the local database in initUI and
	 * cleared and refilled by search.
	 */
	private ArrayList<DBShop> shops;
	private TextView telLabel;
	private TextView phoneLabel;
	private TextView stateLabel;
	private TextView q7;
	private DialogShop dialog;
	private TextView shopPickerView;
	private TextView mobilePrefixLabel;
	private TextView mobileSuffixLabel;
	private String spareText9;
	private String spareText10;
	private String spareText11;
	/**
	 * Latest values parsed by loadData; they are written in the request callback and read only in
	 * handler case 1, so they must be set before message 1 is sent.
	 */
	private String shopName = "";
	private String contactName = "";
	private String contactMobile = "";
	private String contactTel = "";
	private String contactAddress = "";
	private String contactProduct = "";
	private String contactState = "";
	private String contactCity = "";
	/**
	 * Set from the intent extra at start and replaced when a shop is picked in the dialog.
	 */
	String shopId = "";// 商店ID
	public ArrayList<HashMap<String, Object>> mData= new ArrayList<HashMap<String, Object>>();
	/**
	 * Built in a field initializer without a looper argument, so it runs on the thread that
	 * constructs the activity. Message 0 shows msg.obj as a toast, 1 copies the contact fields
	 * into the views, and 4 and 5 both reopen the dialog so search results or failures are seen
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {// 根据消息内容执行操作
			case 0:
				Toast.makeText(UserinfoActivity.this, msg.obj.toString(), 1000)
						.show();
				break;
			case 1:
				title.setText(shopName);
				// The empty-string prefix turns each field into text; faxView receives the mobile
				// value and phoneView the product value.
				telView.setText("" + contactTel);
				phoneView.setText("" + contactProduct);
				cityView.setText("" + contactCity);
				addressView.setText("" + contactAddress);
				nameView.setText("" + contactName);
				faxView.setText("" + contactMobile);
				stateView.setText("" + contactState);
				break;
			case 4:
				dialog.show();
				break;
			case 5:
				dialog.show();
				break;
			default:
				break;
			}
		}
	};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        ExitApplication.getInstance().addActivity(this); //添加activity
        setContentView(R.layout.activity_userinfo);
        initUI();
    }

    /**
     * 初始化UI控件
     */
    private void initUI() {
    	back_btn = (Button)findViewById(R.id.btn_back);
    	back_btn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.shop_name);
		mobilePrefixLabel = (TextView) findViewById(R.id.shouji1);
		mobileSuffixLabel = (TextView) findViewById(R.id.shouji2);
		phoneRow = (LinearLayout) findViewById(R.id.kk);
		nameView = (TextView) findViewById(R.id.t1);
		faxView = (TextView) findViewById(R.id.t2);
		telView = (TextView) findViewById(R.id.t3);
		phoneView = (TextView) findViewById(R.id.t4);
		addressView = (TextView) findViewById(R.id.t5);
		stateView = (TextView) findViewById(R.id.t6);
		cityView = (TextView) findViewById(R.id.t7);
		shopPickerView = (TextView) findViewById(R.id.tew1);
		shopNumberView = (TextView) findViewById(R.id.numgg);
		contactLayout = (LinearLayout) findViewById(R.id.q);
		nameLayout = (LinearLayout) findViewById(R.id.q1);
		phoneLabel = (TextView) findViewById(R.id.q2);
		telLabel = (TextView) findViewById(R.id.q3);
		addressLayout = (LinearLayout) findViewById(R.id.q4);
		productLayout = (LinearLayout) findViewById(R.id.q5);
		stateLabel = (TextView) findViewById(R.id.q6);
		// Any type other than "user" takes the shop branch; the user branch fills the views
		// straight from Constants without a request.
		if (!getIntent().getStringExtra("type").equals("user")) {// 判断次页面是不是登录信息进入的
			shopNumberView.setVisibility(View.VISIBLE);
			contactLayout.setVisibility(View.GONE);
			mobilePrefixLabel.setText("手");
			mobileSuffixLabel.setText("机：");
			phoneRow.setVisibility(View.GONE);
			dbUtil = new DbUtil(UserinfoActivity.this);
			shops = new ArrayList<DBShop>();
			// Each row must hold SHOP_NAME and SHOP_ID, since toString is called on both values.
			mData = dbUtil.SelectAllShop();
			for (int i = 0; i < mData.size(); i++) {
				DBShop shop = new DBShop();
				shop.setShopName(mData.get(i).get("SHOP_NAME").toString());
				shop.setShopId(mData.get(i).get("SHOP_ID").toString());
				shops.add(shop);
			}
			dialog = new DialogShop(UserinfoActivity.this);
			// Data and callback are attached before any show call, so OnItemClicked and search
			// reach this activity when the user picks or searches.
			dialog.setData(shops);
			dialog.setCallback(UserinfoActivity.this);
			shopPickerView.setVisibility(View.VISIBLE);
			shopPickerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {// 选择店铺
					dialog.show();
				}
			});
			shopId = getIntent().getStringExtra("shopId");// 获取次页面的数据流
			// Fetches the shop passed in by the caller; the views are filled later by handler case
			// 1.
			loadData(shopId);
		} else {
			title.setText("我的信息");
			nameView.setText(Constants.Name);
			faxView.setText(Constants.gfax);
			telView.setText(Constants.gtel);
			phoneView.setText(Constants.gphone);
			addressView.setText(Constants.gadd);
			stateView.setText(Constants.gstate);
			cityView.setText(Constants.gcity);
		}
		// 为设置按钮
		findViewById(R.id.ll_userinfo_setting).setOnClickListener(
				new View.OnClickListener() {// 点击去设置界面
					@Override
					public void onClick(View view) {
						// The stored flag is parsed as an integer; 0 opens SettingActivity, and
						// any other number shows a toast instead.
						if (Integer.valueOf(SharedPrefUtil.getString(
								UserinfoActivity.this, Constants.isdianyuan)) == 0) {
							Intent intent = new Intent(UserinfoActivity.this,
									SettingActivity.class);// 跳转到设置界面
							startActivity(intent);
						} else {
							Toast.makeText(UserinfoActivity.this, "权限不足", 1000)
									.show();
						}

					}
				});
	}

    /**
     * Posts shopid and, when code is "1", reads the info array. Every element overwrites the same
     * fields, so with two entries only the second is shown, and an empty array still sends message
     * 1 with the previous values.
     */
    public void loadData(String shopId) {
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("shopid", shopId);
		AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/viewshop.asp", "POST",
				mHashMap.entrySet(), new AsyncListener() {
					@Override
					public void onException(Object obj) {
						// Network failures go to case 0, which toasts the given text.
						sendToHandler(0, Constants.network_error);

					}
					
					@Override
					public void onComplete(String value) {
						System.out.println(value);
						try {
							JSONObject jsonObject = new JSONObject(value);
							if (jsonObject.getString("code").equals("1")) {
								JSONArray mArray;
								mArray = new JSONArray(jsonObject
										.getString("info"));
								for (int i = 0; i < mArray.length(); i++) {
									shopName = mArray.getJSONObject(i)
											.getString("shopName");
									contactName = mArray.getJSONObject(i)
											.getString("gname");
									contactMobile = mArray.getJSONObject(i)
											.getString("gphone");
									contactTel = mArray.getJSONObject(i)
											.getString("gtel");
									contactAddress = mArray.getJSONObject(i)
											.getString("gadd");
									contactProduct = mArray.getJSONObject(i)
											.getString("cProduct");
									contactState = mArray.getJSONObject(i)
											.getString("gsate");
									contactCity = mArray.getJSONObject(i)
											.getString("gcity");

								}
								sendToHandler(1, "成功");
							} else {
								// Any code other than "1" only toasts a fixed text and leaves the
								// views unchanged.
								sendToHandler(0, "失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							sendToHandler(0, Constants.json_error);
						}
					}
				});
	}

	LinearLayout phoneRow;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish and then still passes the event to super, which handles back as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		finish();
		}
		return super.onKeyDown(keyCode, event);
		}
	@Override
	public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:
	finish();
	break;
	}
	
	}
	@Override
	public void OnItemClicked(DBShop shop) {
		shopId = shop.getShopId();
		loadData(shopId);
		
	}
	@Override
	public void search(String keyword) {
		 HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("guestid", SharedPrefUtil.getString(this, Constants.User_Id));
		mHashMap.put("keyword", keyword);
		AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/downloadShop.asp", "POST",
				mHashMap.entrySet(), new AsyncListener() {
					@Override
					public void onException(Object obj) {
						sendToHandler(5, Constants.network_error);

					}

					@Override
					public void onComplete(String value) {
						System.out.println(value);
						try {
							JSONObject object = new JSONObject(value);
							JSONArray mArray;
							if (object.getString("code").equals("1")) {
								// Cleared only after a successful code, so a failed search keeps
								// the previous list.
								shops.clear();
								mArray = new JSONArray(object
										.getString("shop"));
								for (int i = 0; i < mArray.length(); i++) {
									DBShop shop = new DBShop();
									shop.setShopId(mArray.getJSONObject(i)
												.getString("shopId"));
									shop.setShopName(mArray.getJSONObject(i)
													.getString("shopName"));
									shops.add(shop);
								}
								sendToHandler(4, "成功");
							} else {
								sendToHandler(5, "失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendToHandler(0, Constants.json_error);
						}
					}
				});
		
	}
	/**
	 * Wraps the code and text in a pooled message for the handler, so callbacks never touch views
	 * directly.
	 */
	public void sendToHandler(int what, String msg) {
		Message msg1 = handler.obtainMessage();
		msg1.obj = msg;
		msg1.what = what;
		handler.sendMessage(msg1);
	}
}
