/*
 * Collects product codes for one shop from typed input, a scanner broadcast or a camera scan
 * screen, and keeps them in a list shown by a swipeable list view. On submit it joins the codes
 * into one string and posts it with the user id and shop id to one of two server endpoints; the
 * intent extra "type" picks which one. Server callbacks replace the shared list with the failed
 * codes and post a message to the Handler, which hides the loading dialog, re-enables buttons and
 * refreshes the adapter. The shop choice and the camera scan result arrive through static fields
 * that other screens set before returning.
 */
package com.jc.senbayashi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.adapter.DeliveryAdapter;
import com.jc.senbayashi.bean.DBShop;
import com.jc.senbayashi.bean.Delivery;
import com.jc.senbayashi.db.DbUtil;
import com.jc.senbayashi.dialog.CustomProgressDialog;
import com.jc.senbayashi.dialog.DialogShop;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.http.HttpUtils;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;
import com.jc.senbayashi.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ProductDeliveryActivity extends Activity implements View.OnClickListener,
		DeliveryAdapter.BarcodeListAdapterCallback, DialogShop.Callback {
	private Button back;
	private EditText code_code;
	private DeliveryAdapter adapter;
	private EditText code_ed;
	private Button yes, code, btn, shop_name;
	private DbUtil dbUtil;
	private SwipeListView listView;
	private DialogShop dialog;
	private Set<Delivery> set = new HashSet<Delivery>();
	/**
	 * onActivityResult reads this as the latest camera scan, so it must hold the new code before
	 * the scan screen returns with result 1.
	 */
	public static String codeStr;
	private String errorMsg;
	/**
	 * Rebuilt from scratch by buildData on every submit.
	 */
	private String codeString = "";
	/**
	 * Stays empty until the shop picker returns, and onClick refuses to submit while it is empty.
	 */
	private String shopId = "";
	/**
	 * Written by the shop picker screen and copied into shopId and the shop text field when
	 * REQUEST_DATADATA returns with result code 2.
	 */
	public static String ShopId = "";
	public static String ShopName = "";
	public static final int REQUEST_DATA = 1;
	public static final int REQUEST_DATADATA = 2;
	private ArrayList<DBShop> shops;
	/**
	 * Shared by the adapter, the input paths and the server callbacks. The callbacks clear and
	 * refill it, then the Handler pushes it to the adapter.
	 */
	private ArrayList<Delivery> list;
	/**
	 * Success and failure counts, kept as the raw strings from the server response and used only
	 * to build the result message.
	 */
	private String sNum;
	private String eNum;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ccactivityproduct_delivery);

		// Hardware scanner results arrive as this broadcast. It is registered here and
		// unregistered in onDestroy, so the two must stay paired.
		IntentFilter mFilter = new IntentFilter("android.intent.action.SCANRESULT");
		registerReceiver(codeReceiver, mFilter);

		list = new ArrayList<Delivery>();
		listView = (SwipeListView) findViewById(R.id.list);

		// The swipe width from the list view is passed in so the adapter's delete area matches the
		// width the view reveals.
		adapter = new DeliveryAdapter(this, listView.getRightViewWidth());
		adapter.setLayoutInflater(getLayoutInflater());
		adapter.update(list);
		adapter.setCallback(this);
		listView.setAdapter(adapter);

		back = (Button) findViewById(R.id.btn_back);
		code_code = (EditText) findViewById(R.id.code_code);

		back.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);

		yes = (Button) findViewById(R.id.yes_btn);
		yes.setOnClickListener(this);

		code = (Button) findViewById(R.id.code_btn);
		code.setOnClickListener(this);

		code_ed = (EditText) findViewById(R.id.code_ed);
		shop_name = (Button) findViewById(R.id.name);
		shop_name.setOnClickListener(this);

		dbUtil = new DbUtil(this);
		shops = new ArrayList<DBShop>();
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// Only the extra value "tuihuo" changes the title and button text. Any other value, or
		// none, keeps the default screen.
		if ("tuihuo".equals(getIntent().getStringExtra("type"))) {
			tvTitle.setText("产品扫描退货");
			btn.setText("退货");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 去除重复的条码
		if(list.size()>=2)
		{
			for(int i=0;i<list.size()-1;i++)
			{
				for(int j=list.size()-1;j>i;j--)
				{
					if(list.get(j).getProductCode().equals(list.get(i).getProductCode()))
					{
						list.remove(j);
					}
				}
			}
		}
		System.out.println("list的长度是:" + list.size());
		if (list.size() > 0) {
			System.out.println("list的长度是:" + list.size());

			// The adapter is attached again only when there is something to show.
			listView.setAdapter(adapter);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn:
			System.out.println("shopID:" + shopId);
			// With no codes the submit button is hidden. addCode and the camera scan result make
			// it visible again.
			if (list.size() == 0) {
				Toast.makeText(this, "条码不能空！", 1000).show();
				btn.setVisibility(View.GONE);
			}else if (shopId.equals("") || shopId == null) {
				HttpUtils.ShowToast(this, "请先选择门店");
			} else {
				// Disabled until a Handler message re-enables it, so a second tap cannot send the
				// same batch twice while the request is pending.
				btn.setClickable(false);
				buildData();

			}
			break;
		case R.id.yes_btn:
			// Re-enabled by addCode on both of its outcomes, or just below when the input is
			// empty.
			yes.setClickable(false);
			String code = code_ed.getText().toString()
					.trim();
			if (!code.equals("")) {
				// Input starting with "http" keeps only what follows the first "=", so text ending
				// in "id=42" yields "42". With no "=", indexOf returns -1 and substring(0) keeps
				// the whole text.
				if (code.startsWith("http")) {
					code = code.substring(code.indexOf("=")+1);
				}
				addCode(code);

			} else {
				HttpUtils.ShowToast(this, "请输入条码");
				yes.setClickable(true);
			}

			break;
		case R.id.code_btn:

			// Starts the camera scan loop. onActivityResult relaunches this same screen after
			// every accepted scan.
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("web", "no");
			intent.putExtra("title", "扫描出库");
			startActivityForResult(intent, REQUEST_DATA);
			break;
		case R.id.name:

			// Opens the shop picker. Its answer comes back as result code 2 through the static
			// ShopId and ShopName.
			Intent shopIntent = new Intent(this, MessageActivity.class);
			shopIntent.putExtra("type", "sale");
			startActivityForResult(shopIntent, REQUEST_DATADATA);

			break;
		}
	}

	/**
	 * Joins the codes with "|" and drops the trailing separator: codes A and B give "A|B|" and
	 * then "A|B". The list must not be empty, because substring(0, -1) would throw; onClick checks
	 * this before calling.
	 */
	private void buildData() {
		codeString = "";
		for (int i = 0; i < list.size(); i++) {
			System.out.println("list 的值是 list.get[i]:" + list.get(i));
			codeString += list.get(i).getProductCode()
					+ "|";

		}

		if ("tuihuo".equals(getIntent().getStringExtra("type"))) {
			tuihuo(codeString.substring(0, codeString.length() - 1));

		} else {
			delivery(codeString.substring(0, codeString.length() - 1));

		}
	}

	/**
	 * Sends GuestId from shared preferences, the chosen shopid and the joined codes as fangweima.
	 * Only a response code of "1" means every code went through; all other codes rebuild the list
	 * from the failures.
	 */
	private void delivery(String tiaoma) {
		showLoading("正在提交出库数据..");
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("GuestId", SharedPrefUtil.getString(this, Constants.User_Id));
		System.out.println("gusetID:" + Constants.User_Id + "  shopID:" + shopId + " fangweima:" + tiaoma);
		mHashMap.put("shopid", shopId);
		mHashMap.put("fangweima", tiaoma);

		AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/chanpinchuku.asp", "POST", mHashMap.entrySet(), new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				// On a network failure the list is left as it was, so the user can submit again
				// after the failure dialog.
				sendToHandler(0, Constants.network_error);

			}

			@Override
			public void onComplete(String values) {
				System.out.println(values);
				try {
					JSONObject jsonObject = new JSONObject(values);
					// Codes "0", "2" and any unknown value are handled the same way. The list is
					// cleared, then each ErrCodes entry becomes a row whose letters a to e are
					// replaced with reason text, so "123a" is shown as "123(条码没入库)".
					if (jsonObject.getString("code").equals("0")) {
						list.clear();
						sNum = jsonObject.getString("success");
						eNum = jsonObject.getString("fail");
						// ErrCodes is read as a string and then parsed again, so the server sends
						// the array as JSON text inside a string field.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("ErrCodes"));
						for (int i = 0; i < jsonArray.length(); i++) {
							Delivery delivery = new Delivery();
							delivery.setProductCode(jsonArray.getJSONObject(i).getString("codes").replace("a", "(条码没入库)").replace("b", "(条码属于总部)").replace("c", "(条码不属于该经销商)").replace("d", "(条码已积分)").replace("e", "(条码已发到门店)"));
							list.add(delivery);
						}


						sendToHandler(0, "成功出库"+sNum+"条，出库失败"+eNum+"条，出库失败以及原因保留在列表中，请重新核对。");

					} else if (jsonObject.getString("code").equals("1")) {
						list.clear();
						sendToHandler(1, "上传成功");
					} else if (jsonObject.getString("code").equals("2")) {
						list.clear();
						sNum = jsonObject.getString("success");
						eNum = jsonObject.getString("fail");
						JSONArray jsonArray = new JSONArray(jsonObject.getString("ErrCodes"));
						for (int i = 0; i < jsonArray.length(); i++) {
							Delivery delivery = new Delivery();
							delivery.setProductCode(jsonArray.getJSONObject(i).getString("codes").replace("a", "(条码没入库)").replace("b", "(条码属于总部)").replace("c", "(条码不属于该经销商)").replace("d", "(条码已积分)").replace("e", "(条码已发到门店)"));
							list.add(delivery);
						}


						sendToHandler(0, "成功出库"+sNum+"条，出库失败"+eNum+"条，出库失败以及原因保留在列表中，请重新核对。");
					} else {
						list.clear();
						sNum = jsonObject.getString("success");
						eNum = jsonObject.getString("fail");
						JSONArray jsonArray = new JSONArray(jsonObject.getString("ErrCodes"));
						for (int i = 0; i < jsonArray.length(); i++) {
							Delivery delivery = new Delivery();
							delivery.setProductCode(jsonArray.getJSONObject(i).getString("codes").replace("a", "(条码没入库)").replace("b", "(条码属于总部)").replace("c", "(条码不属于该经销商)").replace("d", "(条码已积分)").replace("e", "(条码已发到门店)"));
							list.add(delivery);
						}
						sendToHandler(0, "成功出库"+sNum+"条，出库失败"+eNum+"条，出库失败以及原因保留在列表中，请重新核对。");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that fails to parse, or lacks one of the fields, takes message 6.
					// The list may already have been cleared at that point.
					sendToHandler(6, Constants.json_error);

				}
			}
		});

	}

	/**
	 * Same request and response handling as delivery, with a different endpoint path and loading
	 * text. The result messages reuse the delivery wording.
	 */
	private void tuihuo(String tiaoma) {
		showLoading("正在提交退货数据..");
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("GuestId", SharedPrefUtil.getString(this, Constants.User_Id));
		System.out.println("gusetID:" + Constants.User_Id + "  shopID:" + shopId + " fangweima:" + tiaoma);
		mHashMap.put("shopid", shopId);
		mHashMap.put("fangweima", tiaoma);

		AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/chanpintuihuo.asp", "POST", mHashMap.entrySet(), new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				sendToHandler(0, Constants.network_error);

			}

			@Override
			public void onComplete(String values) {
				System.out.println(values);
				try {
					JSONObject jsonObject = new JSONObject(values);
					if (jsonObject.getString("code").equals("0")) {
						list.clear();
						sNum = jsonObject.getString("success");
						eNum = jsonObject.getString("fail");
						JSONArray jsonArray = new JSONArray(jsonObject.getString("ErrCodes"));
						for (int i = 0; i < jsonArray.length(); i++) {
							Delivery delivery = new Delivery();
							delivery.setProductCode(jsonArray.getJSONObject(i).getString("codes").replace("a", "(条码没入库)").replace("b", "(条码属于总部)").replace("c", "(条码不属于该经销商)").replace("d", "(条码已积分)").replace("e", "(条码已发到门店)"));
							list.add(delivery);
						}


						sendToHandler(0, "成功出库"+sNum+"条，出库失败"+eNum+"条，出库失败以及原因保留在列表中，请重新核对。");

					} else if (jsonObject.getString("code").equals("1")) {
						list.clear();
						sendToHandler(1, "上传成功");
					} else if (jsonObject.getString("code").equals("2")) {
						list.clear();
						sNum = jsonObject.getString("success");
						eNum = jsonObject.getString("fail");
						JSONArray jsonArray = new JSONArray(jsonObject.getString("ErrCodes"));
						for (int i = 0; i < jsonArray.length(); i++) {
							Delivery delivery = new Delivery();
							delivery.setProductCode(jsonArray.getJSONObject(i).getString("codes").replace("a", "(条码没入库)").replace("b", "(条码属于总部)").replace("c", "(条码不属于该经销商)").replace("d", "(条码已积分)").replace("e", "(条码已发到门店)"));
							list.add(delivery);
						}


						sendToHandler(0, "成功出库"+sNum+"条，出库失败"+eNum+"条，出库失败以及原因保留在列表中，请重新核对。");
					} else {
						list.clear();
						sNum = jsonObject.getString("success");
						eNum = jsonObject.getString("fail");
						JSONArray jsonArray = new JSONArray(jsonObject.getString("ErrCodes"));
						for (int i = 0; i < jsonArray.length(); i++) {
							Delivery delivery = new Delivery();
							delivery.setProductCode(jsonArray.getJSONObject(i).getString("codes").replace("a", "(条码没入库)").replace("b", "(条码属于总部)").replace("c", "(条码不属于该经销商)").replace("d", "(条码已积分)").replace("e", "(条码已发到门店)"));
							list.add(delivery);
						}
						sendToHandler(0, "成功出库"+sNum+"条，出库失败"+eNum+"条，出库失败以及原因保留在列表中，请重新核对。");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendToHandler(6, Constants.json_error);

				}
			}
		});

	}

	/**
	 * obtainMessage takes a pooled Message bound to this handler. The text travels in obj, and the
	 * Handler's cases call toString on it.
	 */
	public void sendToHandler(int what, String msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = what;
		handler.sendMessage(message);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first dismisses the loading dialog, so each request path must end in
			// exactly one sendToHandler call.
			hideLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure or partial result: the list now holds only failed codes with reasons, or is
			// unchanged after a network error. The dialog cannot be dismissed without pressing the
			// button.
			case 0:
				btn.setClickable(true);
				adapter.notifyDataSetChanged();
				AlertDialog.Builder normalDia = new AlertDialog.Builder(ProductDeliveryActivity.this);
				normalDia.setTitle("出库失败");
				normalDia.setMessage(msg.obj.toString());
				normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Replaces the list with a copy and hands the copy to the adapter, so the
						// activity and the adapter share the same new instance.
						list = new ArrayList<Delivery>(list);
						adapter.update(list);
						dialog.cancel();

					}
				});
				normalDia.setCancelable(false);

				normalDia.create().show();

				break;
			// Full success: the callback has already cleared the list, so updating the adapter
			// empties the screen and the text input is reset.
			case 1:
				HttpUtils.ShowToast(ProductDeliveryActivity.this, msg.obj.toString());

				AlertDialog.Builder successDia = new AlertDialog.Builder(ProductDeliveryActivity.this);
				successDia.setTitle("出库成功");
				successDia.setMessage(msg.obj.toString());
				successDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();

					}
				});
				successDia.setCancelable(false);

				successDia.create().show();
				btn.setClickable(true);
				code_ed.setText("");
				adapter.update(list);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(ProductDeliveryActivity.this, "产品码不正确!", Toast.LENGTH_LONG).show();
				btn.setClickable(true);
				break;
			case 3:
				yes.setClickable(true);
				break;
			case 4:
				if (num == 1) {
					num = 0;
				} else {
					btn.setClickable(true);
					num = 0;

					dialog.setData(shops);
				}
				break;
			case 5:
				if (num == 1) {
					num = 0;
				} else {
					btn.setClickable(true);
					num = 0;

					dialog.setData(shops);
				}
				break;
			// Parse error: only the submit button is re-enabled, and the view is refreshed when
			// the dialog is closed.
			case 6:
				btn.setClickable(true);

				AlertDialog.Builder noticeDia = new AlertDialog.Builder(ProductDeliveryActivity.this);
				noticeDia.setTitle("提示信息");
				noticeDia.setMessage(msg.obj.toString());
				noticeDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						adapter.notifyDataSetChanged();

						dialog.cancel();

					}
				});
				noticeDia.setCancelable(false);

				noticeDia.create().show();

				break;
			}
		}
	};

	/** 接收条形码 */
	private CodeBroadcastReceiver codeReceiver = new CodeBroadcastReceiver();

	/**
	 * Takes the "value" extra and, if it contains "e=", keeps the text after the first occurrence,
	 * so "code=ABC" gives "ABC". The result goes through the same addCode check as typed input.
	 */
	private class CodeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sss", "广播输出");
			String scanResult = intent.getStringExtra("value");
			if (scanResult.contains("e=")) {
				scanResult = scanResult.substring(scanResult.indexOf("e=") + 2,
						scanResult.length());
			}
			addCode(scanResult);
		}
	}


	/**
	 * A linear scan rejects a code already in the list by exact string match. It then returns
	 * early with a toast, so the submit button's visibility is left unchanged.
	 */
	private void addCode(String codeStr) {
		boolean isTrue = false;
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				String productCode = list.get(i)
						.getProductCode();
				System.out.println("扫描的条形码是:" + productCode + " 编号是:" + i);
				if(codeStr.equals(productCode)) {
					yes.setClickable(true);
					Toast.makeText(this, "产品码重复,请确认后重新输入!", Toast.LENGTH_LONG).show();
					return ;
				}
			}
		}
		System.out.println("isTrue:"+isTrue);
		if (!isTrue) {
			yes.setClickable(true);
			// The new code goes to the end of the list, and the adapter is given the list and told
			// to redraw.
			Delivery delivery = new Delivery();
			delivery.setProductCode(codeStr);
			list.add(delivery);
			adapter.update(list);
			adapter.notifyDataSetChanged();

		}

		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除指定位置的item
	 * @param position
	 */
	@Override
	public void onDeleteItem(int position) {
		// Positions at or past the end are ignored, but the adapter is still refreshed.
		if (list.size() > position) {
			list.remove(position);
		}
		System.out.println("删除后的 list的长度是"+list.size());
		adapter.update(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void OnItemClicked(DBShop shop) {
	}

	// 扫描条码回传
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 means a scan succeeded. The loop stops at the first match, or appends when
		// it reaches the last index without one: with [A,B] and a new C, i=1 is the last index, so
		// C is added.
		if (requestCode == REQUEST_DATA && resultCode == 1) {
			btn.setVisibility(View.VISIBLE);
			if (list.size() == 0) {
				System.out.println("刚开始添加条形码");
				Delivery delivery = new Delivery();
				delivery.setProductCode(codeStr);
				list.add(delivery);
			} else if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getProductCode().equals(codeStr)) {
						Toast.makeText(this, "扫描成功，请继续！", 1000).show();
						break;
					} else if (i == list.size() - 1) {
						Delivery delivery = new Delivery();
						delivery.setProductCode(codeStr);
						list.add(delivery);
						break;
					}
				}
			}

			// The scanner is relaunched at once after each accepted result, so scanning continues
			// until that screen returns some other result code.
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("web", "no");
			intent.putExtra("title", "扫描出库");
			startActivityForResult(intent, REQUEST_DATA);
		}
		if (requestCode == REQUEST_DATADATA && resultCode == 2) {
			code_code.setText(ShopName);
			shopId = ShopId;
		}
	}

	@Override
	public void search(String keyword) {
	}

	private CustomProgressDialog progressDialog = null;

	/**
	 * One dialog is created lazily and reused. A null message keeps whatever text it showed
	 * before.
	 */
	public void showLoading(String msg) {
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(this);

		if (msg != null) {
			progressDialog.setMessage(msg);
		}
		progressDialog.show();

	}

	/**
	 * Does nothing if showLoading was never called.
	 */
	public void hideLoading() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
/**
 * Starts at 1, so the first message 4 or 5 only resets it to 0. Later ones re-enable the submit
 * button.
 */
int num =1;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Skipping it would leave the receiver registered
		// after the activity is gone.
		unregisterReceiver(codeReceiver);
	}

}
