/*
 * Shows a list of shops fetched from the server and lets the user pick one. On start and on each
 * search it posts the stored user id, adding the typed keyword for searches. It parses the JSON
 * reply into the shared shops list and sends a status code through the handler. The handler hides
 * the loading dialog and refreshes the adapter on the main thread. Picking a row either hands the
 * shop back to the delivery screen or opens that shop's details, depending on the launching
 * intent's "type" extra.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.adapter.ShopAdapter;
import com.jc.senbayashi.application.ExitApplication;
import com.jc.senbayashi.bean.DBShop;
import com.jc.senbayashi.dialog.CustomProgressDialog;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息界面
 */
public class MessageActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Button back;
	private ListView listView;
	private ShopAdapter adapter;
	private List<DBShop> shops;
	private EditText keyword_et;
	private Button search_btn;
	boolean isDB=true;

	/**
	 * Passed to setResult as the result code when a shop is picked for a sale, so the calling
	 * screen can recognise this return.
	 */
	public static final int REQUEST_DATADATA =   2;

	private CustomProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_shop);
		initUI();
	}
	/**
	 * 初始化
	 */
	private void initUI() {

		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);

		shops = new ArrayList<DBShop>();

		adapter = new ShopAdapter();
		adapter.setLayoutInflater(getLayoutInflater());
		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		keyword_et = (EditText) findViewById(R.id.keyword_et);

		listView.setAdapter(adapter);
		showLoading("加载中..");
		// The first load passes true, so any keyword is left out and every shop for the user is
		// requested.
		searchShop(true);

		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.search_btn:
			showLoading("加载中..");
			searchShop(false);
			break;
		}



	}
	/**
	 * 查询店铺列表
	 */
	public void searchShop(boolean isDb){

		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("guestid", SharedPrefUtil.getString(MessageActivity.this,Constants.User_Id));


		// Only a search (false) with a non-empty box adds the keyword; an empty box sends the same
		// request as the first load.
		if(!isDb && !keyword_et.getText().toString().equals("")){
			mHashMap.put("keyword",keyword_et.getText().toString());
		}


		AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/downloadShop.asp", "POST", mHashMap.entrySet(), new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				sendToHandler(0,Constants.network_error);
			}

			@Override
			public void onComplete(String values) {
				System.out.println(values);
				try {
					// Clearing first means a reply whose code is not "1" leaves an empty list, and
					// a JSON error part way through leaves only the rows parsed before it.
					shops.clear();
					JSONObject	jsonObject = new JSONObject(values);
					if(jsonObject.getString("code").equals("1")){

						// The "shop" member is read as a string and then parsed again as an array.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("shop"));

						for(int i=0; i<jsonArray.length();i++){
							DBShop shop = new DBShop();

							shop.setShopId(jsonArray.getJSONObject(i).getString("shopId"));
							shop.setShopName(jsonArray.getJSONObject(i).getString("shopName"));
							shops.add(shop);
						}



						sendToHandler(1,"成功");

					}else{
						sendToHandler(0,"查询失败，没有此关键字");
					}
				} catch (JSONException e) {

					e.printStackTrace();
					sendToHandler(0, Constants.json_error);
				}




			}
		});
	}

	/**
	 * 发送handler  message
	 */
	public void sendToHandler(int what,String msg){
		// Results reach the UI through this handler, whose handleMessage runs on the main thread
		// because the handler is created there along with the activity.
		Message message = handler.obtainMessage();
		message.what = what;message.obj = msg;
		handler.sendMessage(message);
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			// Error path: shows the message and still pushes shops to the adapter, so the list
			// shows whatever survived the clear in onComplete.
			case 0:
				Toast.makeText(MessageActivity.this, msg.obj.toString(), 1000).show();
				adapter.update(shops);
				adapter.notifyDataSetChanged();

				break;
			case 1:
				adapter.update(shops);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// A "type" extra of "sale" writes the shop into static fields of ProductDeliveryActivity
		// and closes; any other value opens UserinfoActivity for that shop with type "shop".
		if(getIntent().getStringExtra("type").equals("sale")){

			// position indexes shops, which is the same list last handed to the adapter.
			ProductDeliveryActivity.ShopId = shops.get(position).getShopId();
			ProductDeliveryActivity.ShopName = shops.get(position).getShopName();


			this.setResult(REQUEST_DATADATA);
			finish();
		}else{


			Intent intent = new Intent(MessageActivity.this, UserinfoActivity.class);
			intent.putExtra("shopId", shops.get(position).getShopId());
			intent.putExtra("type", "shop");
			startActivity(intent);

		}
	}

	/**
	 * 显示Progress弹出框
	 */
	public void showLoading(String msg) {
		// One dialog is created lazily and reused; a null message keeps the text set by the
		// previous call.
		if (progressDialog  == null){
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		if(msg != null){
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	/**
	 * 隐藏Progress弹出框
	 */
	public void hideLoading() {
		// Does nothing if no dialog was ever created.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
