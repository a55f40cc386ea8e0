/*
 * Screen that links scanned product codes to one courier waybill number and submits the link to
 * the server. The user picks a courier company, which is fetched once into kds and remembered in
 * shared preferences. The user then fills in the waybill number and collects product codes into
 * list by manual entry, scan broadcasts or the capture screen. Every network call runs through
 * AsyncRunner and reports back through sendToHandler, whose handler closes the progress dialog and
 * updates the views. The ScanCode flag decides how a scan broadcast is read: as a waybill to
 * verify while false, and as a product code once a waybill has been accepted.
 */
package com.jc.kalkl.activity;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jc.senbayashi.activity.CaptureActivity;
import com.jc.senbayashi.adapter.GuanLianAdapter;
import com.jc.senbayashi.application.MyApplication;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuanLianActivity extends Activity implements View.OnClickListener,
		GuanLianAdapter.BarcodeListAdapterCallback, DialogShop.Callback {
	public static String codeStr;
	private Button back, code, btn, yes, kddhbtn, shop_name;
	private SwipeListView listView;
	private GuanLianAdapter adapter;
	/**
	 * Product codes collected for the current waybill; the adapter shows them, submit sends them,
	 * and a successful association clears them.
	 */
	private ArrayList<Delivery> list = new ArrayList<Delivery>();
	private EditText code_ed, code_code, kddh_ed;
	private String codeString = "", eNum, sNum, errorMsg;
	private String shopId = "";
	private CustomProgressDialog progressDialog = null; // 提示框对象
	public static String ShopId = "", ShopName = "";
	private DbUtil dbUtil;
	/**
	 * Courier company names from the server. Only GetKDs fills this, and the company button calls
	 * it only while the list is empty, so it is normally fetched once per screen.
	 */
	List<String> kds = new ArrayList<>();
	private CodeBroadcastReceiver codeReceiver = new CodeBroadcastReceiver();
	boolean ScanCode = false;// 为true时扫描结果作为产品码查询,否则作为快递单号检验
	/**
	 * Network callbacks post here so that view changes go through this handler. Every message
	 * first closes the progress dialog, so each request's reply always ends its loading state.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hideLoading();
				// 打印Toast提示
				Toast.makeText(GuanLianActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				hideLoading();
				// Only the marker string sent by GetKDs opens the company picker, and GetKDs sends
				// it after kds has been filled.
				if (msg.obj.equals("获取快递"))
					showkds();
				break;
			case 3:// 扫码产品码查询
				hideLoading();
				// The whole success response is passed on, and the product code and name are read
				// from its smallcode and pname fields.
				String resString = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(resString);
					addCode(jsonObject.getString("smallcode"), jsonObject.getString("pname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:// 关联
				HttpUtils.ShowToast(GuanLianActivity.this, "关联成功");
				// A successful association resets the form for the next waybill: the waybill field
				// and code list are cleared, and scans go back to being read as waybills.
				kddh_ed.setText("");
				list.clear();
				adapter.update(list);
				adapter.notifyDataSetChanged();
				ScanCode = false;
				break;
			case 5:
				//扫描的单号
				hideLoading();
				// A verified waybill switches later scan broadcasts to product-code lookups.
				ScanCode = true;
				String danhao = (String) msg.obj;
				kddh_ed.setText(danhao);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guan_lian);
		// The receiver stays registered for this screen's whole life and is unregistered in
		// onDestroy. Scans arrive through it as broadcasts carrying a value extra.
		IntentFilter mFilter = new IntentFilter("android.intent.action.SCANRESULT");
        registerReceiver(codeReceiver, mFilter);
		listView = (SwipeListView) findViewById(R.id.list);
		adapter = new GuanLianAdapter(this, listView.getRightViewWidth());
		adapter.setLayoutInflater(getLayoutInflater());
		adapter.update(list);
		adapter.setCallback(this);
		listView.setAdapter(adapter);
		back = (Button) findViewById(R.id.btn_back);
		code_code = (EditText) findViewById(R.id.code_code);
		// Restores the courier company last chosen in showkds.
		code_code.setText(SharedPrefUtil.getString(this, "kdcompany"));
		back.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		yes = (Button) findViewById(R.id.yes_btn);
		yes.setOnClickListener(this);
		code = (Button) findViewById(R.id.code_btn);
		code.setOnClickListener(this);
		kddhbtn = (Button) findViewById(R.id.kddh_btn);
		kddhbtn.setOnClickListener(this);
		code_ed = (EditText) findViewById(R.id.code_ed);
		shop_name = (Button) findViewById(R.id.name);
		shop_name.setOnClickListener(this);
		kddh_ed = (EditText) findViewById(R.id.kddh_ed);
	}

	@Override
	public void search(String keyword) {
	}

	@Override
	public void OnItemClicked(DBShop shop) {
	}

	@Override
	public void onDeleteItem(int position) {
		// Removes only when the position is inside the list; the adapter is refreshed either way.
		if (list.size() > position)
			list.remove(position);
		adapter.update(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.kddh_btn:
			Intent intent2 = new Intent(GuanLianActivity.this, CaptureActivity.class);
			intent2.putExtra("web", "no");
			intent2.putExtra("title", "快递单号");
			startActivityForResult(intent2, 2);
			break;
		case R.id.btn:
			String kdnameString = code_code.getText().toString();
			String kdnum = kddh_ed.getText().toString();
			if (kdnameString == null || kdnameString.equals("")) {
				HttpUtils.ShowToast(this, "请选择快递公司");
				return;
			}
			if (kdnum == null || kdnum.equals("")) {
				HttpUtils.ShowToast(this, "请先扫描录入快递单号");
				return;
			}
			if (list.size() == 0) {
				HttpUtils.ShowToast(this, "请先录入产品码");
				return;
			}
			// Codes are joined with a trailing comma that the substring drops, e.g. A and B give
			// "A,B," and then "A,B". The list check above guarantees at least one code, so the
			// substring always has a comma to cut.
			StringBuilder sw = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				sw.append(list.get(i).getProductCode() + ",");
			}
			String codes = sw.toString();
			// Stays disabled until the request's success or failure callback re-enables it, so a
			// second tap cannot resend.
			btn.setClickable(false);
			SendGLRequest(kdnameString, kdnum,
					codes.substring(0, codes.length() - 1));
			break;
		case R.id.yes_btn:
			// Stays disabled while a lookup is in flight. It is re-enabled on empty input, in the
			// request callbacks, and in addCode.
			yes.setClickable(false);
			String code = code_ed.getText().toString().trim();
			if (!code.equals("")) {
				// For a URL, only the text after the first '=' is kept, e.g. one ending in ?c=123
				// gives 123. Without '=', indexOf returns -1, the start becomes 0 and the whole
				// string stays.
				if (code.startsWith("http")) {
					code = code.substring(code.indexOf("=") + 1);
				}
				CheckCodeInfo(code);
			} else {
				HttpUtils.ShowToast(GuanLianActivity.this, "请输入条码");
				yes.setClickable(true);
			}

			break;
		case R.id.code_btn:
			Intent intent = new Intent(GuanLianActivity.this,
					CaptureActivity.class);
			intent.putExtra("web", "no");
			intent.putExtra("title", "产品关联");
			// The current codes go to the capture screen, which returns a list under the same key;
			// onActivityResult then replaces list with it.
			intent.putExtra("data", list);
			startActivityForResult(intent, 1);
			break;
		case R.id.name:
			if (kds.size() == 0)
				GetKDs();
			else
				showkds();
			break;
		default:
			break;
		}
	}

	/**
	 * Rejects a code already in the list, by exact string match, with a toast; otherwise appends
	 * it with its product name. The confirm button is re-enabled in both cases, but the submit
	 * button is shown only when a code was appended.
	 */
	private void addCode(String codeStr, String p_name) {
		boolean isTrue = false;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String productCode = list.get(i).getProductCode();
				System.out.println("扫描的条形码是:" + productCode + " 编号是:" + i);
				if (codeStr.equals(productCode)) {
					yes.setClickable(true);
					Toast.makeText(GuanLianActivity.this,
							"产品码重复,请确认后重新输入!", Toast.LENGTH_LONG).show();
					return;
				}
				isTrue = false;
			}
		}
		System.out.println("isTrue:" + isTrue);
		if (!isTrue) {
			yes.setClickable(true);
			Delivery delivery = new Delivery();
			delivery.setProductCode(codeStr);
			delivery.setProductname(p_name);
			list.add(delivery);
			adapter.update(list);
			adapter.notifyDataSetChanged();
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * The sign selects the handler case and the text becomes the message's obj.
	 */
	public void sendToHandler(int sign, String msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = sign;
		handler.sendMessage(message); // 将从服务端得到的消息再次传送到Handler类中处理、
	}

	/**
	 * 关联请求
	 * 
	 * @param company
	 * @param danhao
	 * @param codes
	 */
	public void SendGLRequest(String company, String danhao, String codes) {
		showLoading("提交关联中......");
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("Kdname", company);
		mHashMap.put("Danhao", danhao);
		mHashMap.put("Smallcodes", codes);
		mHashMap.put("Username",
				SharedPrefUtil.getString(this, Constants.User_account));
		// The server replies with JSON whose code field is "1" on success. Otherwise its info text
		// is shown as a toast, and a reply that cannot be parsed shows the JSON error text.
		AsyncRunner.getInstance().request(
				Constants.IP_ADDRESS + "app/jxs/gl_guanlian.asp", "POST",
				mHashMap.entrySet(), new AsyncListener() {
					public void onException(Object error) {
						sendToHandler(0, Constants.network_error);
						btn.setClickable(true);
					}

					@Override
					public void onComplete(String response) {
						Log.d("jbk", response);
						btn.setClickable(true);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								sendToHandler(4, response);
							} else {
								sendToHandler(0, jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendToHandler(0, Constants.json_error);
						}
					}
				});
	}

	/**
	 * 查询产品码详情
	 */
	public void CheckCodeInfo(String smallcode) {
		showLoading("产品码验证......");
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("smallcode", smallcode);
		// On success the response goes to handler case 3, which appends the code through addCode.
		AsyncRunner.getInstance().request(
				Constants.IP_ADDRESS + "app/jxs/gl_checkcode.asp", "POST",
				mHashMap.entrySet(), new AsyncListener() {
					public void onException(Object error) {
						sendToHandler(0, Constants.network_error);
						yes.setClickable(true);
					}

					@Override
					public void onComplete(String response) {
						Log.d("jbk", response);
						yes.setClickable(true);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								sendToHandler(3, response);
							} else {
								sendToHandler(0, jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendToHandler(0, Constants.json_error);
						}
					}
				});
	}

	/**
	 * 选择快递公司
	 */
	public void showkds() {
		String[] companies = kds.toArray(new String[kds.size()]);
		// Picking a company fills the company field and saves it under kdcompany, which onCreate
		// restores on the next visit.
		MyApplication.createSingleChoiceDialog(this, companies,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						code_code.setText(kds.get(which));
						SharedPrefUtil.saveString(GuanLianActivity.this,
								"kdcompany", kds.get(which));
					}
				}).show();
	}

	/**
	 * 获取快递公司列表
	 */
	private void GetKDs() {
		showLoading("获取快递公司......");
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		// Sends no parameters and appends names to kds. If the server returns an empty list, kds
		// stays empty and the next tap fetches again.
		AsyncRunner.getInstance().request(
				Constants.IP_ADDRESS + "app/jxs/gl_getkuaidi.asp",
				"POST", mHashMap.entrySet(), new AsyncListener() {
					public void onException(Object error) {
						sendToHandler(0, Constants.network_error);
					}

					@Override
					public void onComplete(String values) {
						Log.d("jbk", values);
						try {
							JSONObject jsonObject = new JSONObject(values);
							if (jsonObject.getString("code").equals("1")) {
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("list"));
								for (int i = 0; i < jsonArray.length(); i++) {
									kds.add(jsonArray.getJSONObject(i)
											.getString("kdname"));
								}
								// 列表填充完成后再通知显示选择框
								sendToHandler(1, "获取快递");
							} else {
								sendToHandler(0, "失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendToHandler(0, Constants.json_error);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 is the waybill scan started by the waybill button. Its danhao extra fills the
		// field and switches scans to product codes; only the presence of data is checked, not the
		// result code.
		if (data != null && requestCode == 2) {
			String danhao = data.getStringExtra("danhao");
			kddh_ed.setText(danhao);
			ScanCode = true;
		}
		// Request 1 returns the code list from the capture screen, and it replaces list entirely.
		if (data != null && requestCode == 1) {
			List<Delivery> dataDeliveries = (List<Delivery>) data
					.getSerializableExtra("data");
			list.clear();
			list.addAll(dataDeliveries);
			adapter.update(list);
			adapter.notifyDataSetChanged();
			btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示等待条
	 */
	public void showLoading(String msg) {
		// One dialog is created on first use and reused afterwards; a null message keeps the
		// previous text.
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(this);
		if (msg != null) {
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	/**
	 * 隐藏等待条
	 */
	public void hideLoading() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(codeReceiver);
	}

	/**
	 * 扫描事件
	 */
	private class CodeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sss", "广播输出");
			String scanResult = intent.getStringExtra("value");
			// Keeps the text after the first "e=", e.g. x?code=ABC gives ABC. Because the first
			// match counts, type=1&code=9 gives 1&code=9.
			if (scanResult.contains("e=")) {
				scanResult = scanResult.substring(
						scanResult.indexOf("e=") + 2, scanResult.length());
			}
			// A product-code lookup runs once a waybill is set; otherwise the scan is verified as
			// a waybill.
			if (ScanCode) {
				CheckCodeInfo(scanResult);
			} else {
				CheckKDcode(scanResult);
			}

		}
	}

	/**
	 * 检验扫描的快递单号
	 * 
	 * @param kdcode
	 */
	private void CheckKDcode(String kdcode) {
		showLoading("检验单号中......");
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("danhao", kdcode);
		// On success the scanned code itself, not the response, goes to handler case 5.
		AsyncRunner.getInstance().request(
				Constants.IP_ADDRESS + "app/jxs/gl_checkdanhao.asp?",
				"POST", mHashMap.entrySet(), new AsyncListener() {
					public void onException(Object error) {
						sendToHandler(0, Constants.network_error);
					}

					@Override
					public void onComplete(String response) {
						Log.d("jbk", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1"))
								sendToHandler(5, kdcode);
							else
								sendToHandler(0, jsonObject.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
							sendToHandler(0, Constants.json_error);
						}
					}
				});
	}
}
