/*
 * Shows a list of products delivered to a shop, filtered by an optional start date, end date and
 * product. Every filter change calls kuchunloadData, which clears the shared Invedetails list,
 * posts a form request and fills the list from the JSON reply. The network callbacks never touch
 * views directly: they report through sendToHandler, and the Handler hides the loading dialog and
 * pushes Invedetails into the adapter. Dates come from a full-screen wheel popup built by
 * getDataPick. Products come from a list that loadShop fetches once and DialogType then displays.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.testdate.widget.NumericWheelAdapter;
import com.byl.testdate.widget.OnWheelScrollListener;
import com.byl.testdate.widget.WheelView;
import com.jc.kalkl.activity.R;
import com.jc.senbayashi.adapter.DialogType;
import com.jc.senbayashi.adapter.DialogType.Callback;
import com.jc.senbayashi.adapter.StockAdp;
import com.jc.senbayashi.bean.InvenTory;
import com.jc.senbayashi.bean.Type;
import com.jc.senbayashi.dialog.CustomProgressDialog;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按时间段和产品查询门店进货
 * 
 * @ClassName: MyStockActivity
 */
public class MyStockActivity extends Activity implements OnClickListener,
		Callback {
	private ListView listView;
	/**
	 * Rows rebuilt on every load; the request callback fills it and the Handler hands the same
	 * list to the adapter.
	 */
	private List<InvenTory> Invedetails;
	private StockAdp InvenToadapter;
	private Button btn_back;
	private String shopId = "";
	Button endtime, start_time;
	LinearLayout pro;
	/**
	 * Start and end date strings are empty until picked, and they are sent as they are; sum is
	 * never read here.
	 */
	private String startStr = "", endStr = "", sum;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView mins;
	private WheelView year;
	private TextView tv_num;
	/**
	 * Count of rows parsed in the last successful reply, shown as the total in tv_num.
	 */
	private int size = 0;
	private DialogType dialogType;
	private String shopName;
	/**
	 * Becomes true once loadShop has parsed at least one product; until then a tap on the product
	 * row fetches the list instead of opening the dialog.
	 */
	boolean isShop = false;
	EditText time, timeq;
	/**
	 * Selected product filter; an empty value is sent until a product is chosen, and it is kept
	 * for later date changes.
	 */
	String productId = "";
	/**
	 * Current date popup; it is set to null on dismiss, so each date button click builds a new
	 * one.
	 */
	PopupWindow menuWindow;
	private ArrayList<Type> types1 = new ArrayList<Type>();
	private CustomProgressDialog progressDialog = null;// 加载数据等待
	boolean is = false;
	// 处理UI
	private Handler handler = new Handler() {
		// Every message first hides the loading dialog. 0 shows an error and refreshes the list,
		// which kuchunloadData has already cleared, so it appears empty; 1 shows the rows and
		// their count; 2 only reports a failed product-list load.
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(MyStockActivity.this, msg.obj.toString(), 1000).show();
				InvenToadapter.update(Invedetails);
				break;
			case 1:
				// 加载成功
				InvenToadapter.update(Invedetails);
				tv_num.setText("共" + size + "条数据");

				progressDialog.dismiss();
				break;
			case 2:
				// 产品列表没取到, 进货列表不变
				Toast.makeText(MyStockActivity.this, msg.obj.toString(), 1000).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_stock_activity);
		// getDataPick inflates its layout through this field, so it must be set before any date
		// button can be clicked.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) findViewById(R.id.inv_list);
		btn_back = (Button) findViewById(R.id.btn_back);
		InvenToadapter = new StockAdp();
		Invedetails = new ArrayList<InvenTory>();
		listView.setAdapter(InvenToadapter);
		InvenToadapter.setLayoutInflater(getLayoutInflater());
		InvenToadapter.update(Invedetails);
		dialogType = new DialogType(this);
		dialogType.setCallback(this);
		start_time = (Button) findViewById(R.id.start_time_btn);
		endtime = (Button) findViewById(R.id.end_time_btn);
		start_time.setOnClickListener(this);
		tv_num = (TextView) findViewById(R.id.tv_num);
		endtime.setOnClickListener(this);
		timeq = (EditText) findViewById(R.id.timeq);
		time = (EditText) findViewById(R.id.time);

		pro = (LinearLayout) findViewById(R.id.pro);
		pro.setOnClickListener(this);
		// First load with no date or product filter.
		kuchunloadData(productId);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private LayoutInflater inflater = null;

	/**
	 * The popup fills the screen around the picker view. A background drawable is set so the
	 * focusable window can be closed with back or an outside touch.
	 */
	private void showPopwindow(View view) {
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				menuWindow = null;
			}
		});
	}

	/**
	 * 加载进货数据
	 * 
	 * @param productId
	 *            产品id
	 */
	private void kuchunloadData(String productId) {
		// 初始界面
		showLoading("正在加载......");

		// Cleared before the request, so rows from an earlier filter never mix with the new reply.
		Invedetails.clear();
		// guestid is the stored user id; shopId stays empty in this class.
		HashMap<String, Object> mHashMap = new HashMap<>();
		mHashMap.put("guestid",
				SharedPrefUtil.getString(this, Constants.User_Id));
		mHashMap.put("startTime", startStr);
		mHashMap.put("endTime", endStr);
		mHashMap.put("proid", productId);
		mHashMap.put("shopid", shopId);

		AsyncRunner.getInstance().request(
				Constants.IP_ADDRESS + "app/jxs/shopjinhuo.asp", "POST",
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
							// Reset at the start of every reply so the count matches this reply
							// only; the loop adds one per product.
							size = 0;
							if (jsonObject.getString("code").equals("1")) {
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("product"));
								InvenTory detail = null;
								for (int i = 0; i < jsonArray.length(); i++) {
									detail = new InvenTory();
									detail.setShop(jsonArray.getJSONObject(i)
											.getString("pname")
											.replace("&reg;", "®"));
									size = size + 1;
									detail.setTerminal(jsonArray.getJSONObject(
											i).getString("psize"));
									detail.setIntegral(jsonArray.getJSONObject(
											i).getString("num"));
									Invedetails.add(detail);
								}

								sendToHandler(1, "成功");
							} else {
								// A reply code other than "1" counts as no deliveries for the
								// filter.
								sendToHandler(0, "门店无进货");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendToHandler(0, Constants.json_error);
						}

					}
				});
	}

	/**
	 * Wraps a code and a text in a Message so results reach the Handler through its queue rather
	 * than from the request callbacks.
	 */
	public void sendToHandler(int what, String msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = what;
		handler.sendMessage(message);

	}

	@Override
	public void OnItemClicked(Type type) {
		// Stores the chosen product so later date picks keep filtering by it, then reloads.
		productId = type.getType_Id();
		Invedetails.clear();
		kuchunloadData(productId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time_btn:
			showPopwindow(getDataPick(true));

			break;
		case R.id.end_time_btn:
			showPopwindow(getDataPick(false));

			break;
		case R.id.pro:
			// The first tap only starts the download, and the dialog opens on a later tap once
			// isShop is set. If the reply has no products, every tap downloads again.
			if (isShop) {
				dialogType.setData(types1);
				dialogType.show();
			} else {
				loadShop();
			}
			break;
		}

	}

	/**
	 * Fetches the product list into types1 without a loading dialog, using Constants.Geust_Id
	 * rather than the stored user id. A reply code other than "1" changes nothing and shows
	 * nothing.
	 */
	protected void loadShop() {
		HashMap<String, Object> mHashMap = new HashMap<>();
		mHashMap.put("guestid", Constants.Geust_Id);
		AsyncRunner.getInstance().request(
				Constants.IP_ADDRESS + "app/jxs/downloadProduct.asp", "POST",
				mHashMap.entrySet(), new AsyncListener() {
					@Override
					public void onException(Object exceptionInfo) {
						// 请求失败,关闭进度条
						sendToHandler(2, Constants.network_error);
					}

					@Override
					public void onComplete(String values) {
						System.out.println(values);

						try {
							JSONObject jsonObject = new JSONObject(values);
							if (jsonObject.getString("code").equals("1")) {
								types1.clear();
								Type type = null;
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("product"));
								for (int i = 0; i < jsonArray.length(); i++) {
									type = new Type();
									type.setType_Id(jsonArray.getJSONObject(i)
											.getString("productId"));
									type.setType_Name(jsonArray
											.getJSONObject(i)
											.getString("productName")
											.replace("&reg;", "®"));
									types1.add(type);
									isShop = true;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendToHandler(2, Constants.json_error);
						}

					}
				});
	}

	/**
	 * isStart selects whether the Set button writes startStr and the time field, or endStr and the
	 * timeq field. The wheels open on today's date, and the day wheel is sized for the current
	 * month.
	 */
	private View getDataPick(final boolean isStart) {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);
		View view = inflater.inflate(R.layout.datapick, null);

		year = (WheelView) view.findViewById(R.id.year);
		// Wheel item i stands for year 2010 + i, so the current year is set as curYear - 2010
		// below and converted back on Set.
		year.setAdapter(new NumericWheelAdapter(2010, 2030));
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);

		// Item indexes are zero-based, so month and day are shifted down by one here and up by one
		// on Set.
		year.setCurrentItem(curYear - 2010);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		Button bt = (Button) view.findViewById(R.id.set);
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Month and day are not zero-padded: month item 2 gives 3, not 03, even though the
				// day wheel shows two digits.
				String str = (year.getCurrentItem() + 2010) + "-"
						+ (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);
				if (isStart) {
					startStr = str;
					time.setText(startStr);
				} else {
					endStr = str;
					timeq.setText(endStr);
				}

				// Reloads with both current dates and the current product, even if the other date
				// is still empty.
				kuchunloadData(productId);
				menuWindow.dismiss();

			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		return view;
	}

	/**
	 * Attached to the year and month wheels only. When either stops, the day wheel is rebuilt with
	 * the length of the newly shown month.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 2010;
			int n_month = month.getCurrentItem() + 1;

			initDay(n_year, n_month);

		}
	};

	/**
	 * The dialog is created on first use and reused; a null msg keeps the previous text.
	 */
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

	/**
	 * A year divisible by 4 counts as leap; across the wheel's 2010–2030 range this matches the
	 * calendar, so February 2024 gives 29 and February 2025 gives 28.
	 */
	private int getDay(int year, int month) {
		// 闰年判断
		boolean leapYear;
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		default:
			leapYear = false;
			break;
		}
		int day = 30;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = leapYear ? 29 : 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day = 30;
			break;
		}
		return day;
	}

	private void initDay(int year, int month) {
		// The format only pads how the days are shown; the value still comes from the item index.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}
}
