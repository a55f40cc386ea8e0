/*
 * Loads the current shop's stock once when the screen opens and shows it in a list. kuchunloadData
 * posts the stored user id as the shop id, parses each JSON row into an InvenTory and flags it
 * against its yjnum threshold. sendToHandler then routes the result to the Handler, which hides
 * the loading dialog and shows either the list or a toast.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.adapter.KuToryAdapter;
import com.jc.senbayashi.bean.InvenTory;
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

public class ShopSaleActivity extends Activity {
	private ListView listView;
	private List<InvenTory> Invedetails;
	private KuToryAdapter InvenToadapter;
	private Button btn_back, start_time, endtime;
	private TextView title_text;
	private CustomProgressDialog progressDialog = null;// 加载数据等待

	// 处理UI
	private Handler handler = new Handler() {
		// 0 only shows the error text and leaves the list empty; 1 gives the filled Invedetails to
		// the adapter.
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				Toast.makeText(ShopSaleActivity.this, msg.obj.toString(), 1000).show();
				break;
			case 1:
				// 加载成功
				InvenToadapter.update(Invedetails);
				progressDialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopsaleactivity);
		listView = (ListView) findViewById(R.id.inv_list);
		InvenToadapter = new KuToryAdapter(this);
		Invedetails = new ArrayList<InvenTory>();
		listView.setAdapter(InvenToadapter);
		btn_back = (Button) findViewById(R.id.btn_back);
		InvenToadapter.setLayoutInflater(getLayoutInflater());
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		kuchunloadData();
	}

	/**
	 * 加载库存
	 */
	private void kuchunloadData() {
		// 初始界面
		showLoading("正在加载......");

		// The stored user id is sent as the shop id.
		HashMap<String, Object> mHashMap = new HashMap<>();
		mHashMap.put("shopid",
				SharedPrefUtil.getString(this, Constants.User_Id));

		AsyncRunner.getInstance().request(
				Constants.IP_ADDRESS + "app/jxs/vipMyStock.asp", "POST",
				mHashMap.entrySet(), new AsyncListener() {
					@Override
					public void onException(Object exceptionInfo) {
						// 请求失败,关闭进度条
						sendToHandler(0, Constants.network_error);
					}

					@Override
					public void onComplete(String values) {
						System.out.println(values);

						try {
							JSONObject jsonObject = new JSONObject(values);
							// Rows are read from VipInComeDetail only when code is "1"; any other
							// code shows no-data text.
							if (jsonObject.getString("code").equals("1")) {
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("VipInComeDetail"));
								InvenTory detail = null;

								for (int i = 0; i < jsonArray.length(); i++) {

									detail = new InvenTory();
									detail.setShop(jsonArray.getJSONObject(i)
											.getString("Proname")
											.replace("&reg;", "®"));
									detail.setTerminal(jsonArray.getJSONObject(
											i).getString("Specifications"));
									detail.setBrach(jsonArray.getJSONObject(i)
											.getString("brach"));
									// The image field is stored through setVipId.
									detail.setVipId(jsonArray.getJSONObject(i)
											.getString("image"));
									// Both quantities come as strings and are parsed here; Nums is
									// later stored back as text for display.
									int Nums = Integer.valueOf(jsonArray
											.getJSONObject(i).getString("Nums"));
									int yjnum = Integer.valueOf(jsonArray
											.getJSONObject(i).getString("yjnum"));

									// The flag is "1" only when a positive yjnum is at least Nums.
									// For example, Nums 3 with yjnum 5 gives "1", Nums 8 with
									// yjnum 5 gives "0", and yjnum 0 always gives "0".
									if(yjnum>0){
										if (Nums > yjnum) {
											detail.setExchangeDate("0");
										} else {
											detail.setExchangeDate("1");
										}
									}else{
										detail.setExchangeDate("0");
									}
									detail.setIntegral(String.valueOf(Nums));
									Invedetails.add(detail);
								}

								sendToHandler(1, "成功");
							} else {
								sendToHandler(0, "无数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendToHandler(0, Constants.json_error);
						}

					}
				});
	}

	public void sendToHandler(int what, String msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = what;
		handler.sendMessage(message);

	}

	public void showLoading(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		if (msg != null) {
			progressDialog.setMessage(msg);
		}

		progressDialog.show();
	}

	public void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
