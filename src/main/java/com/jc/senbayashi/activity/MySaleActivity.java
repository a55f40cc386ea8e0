/*
 * Shows a paged list of sales rows for the shop whose id arrives in the launching intent, filtered
 * by optional start and end dates and an optional product. loadData posts the filters and the
 * current page, then appends the parsed rows to sales, clearing it first on page 1. It reports
 * through the handler, which hides the dialog and updates the adapter and total label. Load-more
 * raises page until totalPage is reached. The date popup and the product dialog each restart
 * paging at page 1. page, sales, productId, startStr, endStr and totalPage are shared by all these
 * paths.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.testdate.widget.NumericWheelAdapter;
import com.byl.testdate.widget.OnWheelScrollListener;
import com.byl.testdate.widget.WheelView;
import com.jc.kalkl.activity.R;
import com.jc.senbayashi.adapter.DialogType;
import com.jc.senbayashi.adapter.MySaleAdapter;
import com.jc.senbayashi.application.ExitApplication;
import com.jc.senbayashi.bean.MySale;
import com.jc.senbayashi.bean.Type;
import com.jc.senbayashi.dialog.CustomProgressDialog;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.http.HttpUtils;
import com.jc.senbayashi.pull.PullListView;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySaleActivity extends Activity implements PullListView.IXListViewListener, View.OnClickListener, DialogType.Callback {
	private Button back;
	private PullListView listView;
	private MySaleAdapter adapter;
	private List<MySale> sales;
	private DialogType dialogType;
	private TextView shop_name, sum_num;

	/**
	 * Page to request next; when it is 1 the reply replaces sales instead of appending to it.
	 */
	private int page = 1;

	private String shopName = "", shopId = "", sum = "";

	private String startStr = "", endStr = "";

	Button start_time, endtime;

	/**
	 * isShop turns true once the product list has loaded at least one item; until then a tap on
	 * the product row loads that list instead of showing the dialog.
	 */
	boolean isShop = false ,is = false;

	LinearLayout pro;

	
	EditText time, timeq;

	/**
	 * Maps each product name to the sale count of the last loaded row with that name; a duplicate
	 * name overwrites the earlier count.
	 */
	private Map<String, String> salesMap;

	private String saleCount =   "";
	/**
	 * Running sum of saleCount over the loaded rows, reset to 0 whenever paging restarts at page
	 * 1.
	 */
	private int saleTotal =  0;

	/** The product id chosen in the type dialog, kept so that loading more pages keeps the filter. */
	private String productId = "";

	private ArrayList<Type> types1 = new ArrayList<Type>();

	/**
	 * Page count from the last successful reply; it is 0 before one arrives, so load-more stops at
	 * once.
	 */
	private int totalPage;

	private CustomProgressDialog progressDialog = null;
	private LayoutInflater inflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_mysale);
		initUI();
	}

	PopupWindow menuWindow;

	private void showPopwindow( View view) {

		// A new full-screen popup is built for every date button tap, and the field is cleared
		// again when it closes.
		menuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menuWindow = null;

			}
		});
	}

	/**
	 * 初始化指定数据
	 */
	private void initUI() {

		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		listView = (PullListView) findViewById(R.id.list);
		shop_name = (TextView) findViewById(R.id.shop_name);
		sum_num = (TextView) findViewById(R.id.sum);
		salesMap = new HashMap<String, String>();
		sales = new ArrayList<MySale>();

		adapter = new MySaleAdapter();
		adapter.setLayoutInflater(getLayoutInflater());

		

		pro = (LinearLayout) findViewById(R.id.pro);
		pro.setOnClickListener(this);

		dialogType = new DialogType(this);
		dialogType.setCallback(this);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);

		start_time = (Button) findViewById(R.id.start_time_btn);
		endtime = (Button) findViewById(R.id.end_time_btn);

		start_time.setOnClickListener(this);
		timeq = (EditText) findViewById(R.id.timeq);
		time = (EditText) findViewById(R.id.time);
		endtime.setOnClickListener(this);
		// The shop id from the intent goes into every sales request; onRefresh then loads page 1
		// with no product filter.
		shopId = getIntent().getStringExtra("shopId");
		onRefresh();
	}

	/**
	 * productId is the product id sent as "productid", and "" means no product filter. startStr
	 * and endStr stay "" until a date is chosen in the picker.
	 */
	private void loadData(String productId) {

		// Each call shows the loading dialog; the handler hides it when the reply's message
		// arrives.
		showLoading("正在加载......");
		Map<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("GuestId", SharedPrefUtil.getString(MySaleActivity.this, Constants.User_Id));
		mHashMap.put("startTime", startStr);
		mHashMap.put("shopid", shopId);
		mHashMap.put("endTime", endStr);
		mHashMap.put("page", page);
		mHashMap.put("productid", productId);
		AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/shopyeji.asp", "POST", mHashMap.entrySet(), new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				// the page asked for did not come, so the next load-more asks for it again
				if (page > 1)
					page--;
				sendToHandler(0, Constants.network_error);
			}

			@Override
			public void onComplete(String values) {
				System.out.println(values);

				// Page 1 replaces the list and later pages append, so sales holds every page
				// fetched so far.
				if (page == 1) {
					sales.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(values);
					if (jsonObject.getString("code").equals("1")) {
						sum = jsonObject.getString("sum");
						
						 // totalpage arrives as a string and is parsed to an int for the
						 // onLoadMore bound.
						 totalPage = Integer.valueOf(jsonObject.getString("totalpage"));

						JSONArray jsonArray = new JSONArray(jsonObject.getString("shops"));

						for (int i = 0; i < jsonArray.length(); i++) {
								// shopName is overwritten on each row, so it ends as the shop of
								// the last row.
								shopName = jsonArray.getJSONObject(i).getString("shop");
								saleCount = jsonArray.getJSONObject(i).getString("saleCount");
								MySale sale = new MySale();
								sale.setSaleCount(saleCount);
								// Counts are parsed and summed; for example, rows with "3" and "5"
								// add 8 to saleTotal.
								saleTotal = saleTotal +  Integer.valueOf(saleCount);
								sale.setProductshop(jsonArray.getJSONObject(i).getString("shop"));
								sale.setProductName(jsonArray.getJSONObject(i).getString("productName"));
								sale.setSaedate(jsonArray.getJSONObject(i).getString("saledate"));

								salesMap.put(sale.getProductName(), sale.getSaleCount());
								
								sales.add(sale);
							}		
							
							
						sendToHandler(1, "成功");
					} else {
						sendToHandler(0,"暂无数据");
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

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Failure path: the list keeps whatever sales holds, such as earlier pages after a
				// failed load-more, while the label falls back to zero.
				adapter.update(sales);
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
				listView.stopLoadMore();
				listView.stopRefresh();
				sum_num.setText("共0数据");
				HttpUtils.ShowToast(MySaleActivity.this, msg.obj.toString());
				break;
			case 2:
				// 产品列表没取到, 销售列表不变
				HttpUtils.ShowToast(MySaleActivity.this, msg.obj.toString());
				break;
			case 1:

				progressDialog.dismiss();
				adapter.update(sales);
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.stopRefresh();
				// sum is the total taken from the last successful reply, not a count of the loaded
				// rows.
				sum_num.setText("共"+sum+"数据");
				break;
			case 1001:

				// Expects a Type in obj. Its name is looked up in salesMap, giving a null count if
				// the name is absent. The list is replaced with that single row and the adapter is
				// set on the list view again.
				Type type = (Type) msg.obj;
				String typeName =  type.getType_Name();

				String saleCount = salesMap.get(typeName);

				MySale sale = new MySale();
				sale.setProductName(typeName);
				sale.setSaleCount(saleCount);

				sales.clear();
				sales.add(sale);

				adapter.update(sales);
				listView.setAdapter(adapter);
				progressDialog.dismiss();

				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void loadShop() {
		Map<String, Object> mHashMap = new HashMap<String, Object>();
		// Sends the fixed guest id constant, not the stored user id that loadData sends.
		mHashMap.put("guestid", Constants.Geust_Id);

		AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/downloadProduct.asp", "POST", mHashMap.entrySet(), new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				sendToHandler(2, Constants.network_error);
			}

			@Override
			public void onComplete(String values) {
				System.out.println(values);
				try {
					JSONObject jsonObject = new JSONObject(values);
					// On success only types1 and isShop change and no message is sent, so the
					// dialog appears on the next tap; a code other than "1" changes nothing.
					if (jsonObject.getString("code").equals("1")) {
						types1.clear();
						JSONArray jsonArray = new JSONArray(jsonObject.getString("product"));

						for (int i = 0; i < jsonArray.length(); i++) {
							Type type = new Type();

							type.setType_Id(jsonArray.getJSONObject(i).getString("productId"));
							// Replaces the "&reg;" entity with the ® character (0xAE) so product
							// names display the symbol.
							type.setType_Name(jsonArray.getJSONObject(i).getString("productName").replace("&reg;", ""+(char)0XAE));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.start_time_btn:
			showPopwindow(getDataPick(true));
			break;
		case R.id.end_time_btn:
			showPopwindow(getDataPick(false));
			break;
		case R.id.pro:
			// The first tap only loads products; once isShop is set, later taps show the loaded
			// list.
			if(isShop){
				dialogType.setData(types1);
				dialogType.show();
			}else{
				loadShop();
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// productId is left as it was, so a later load-more still sends the last chosen product.
		sales.clear();
		page = 1;
		 saleTotal =  0;
		loadData("");
	}

	@Override
	public void onLoadMore() {
		// With totalPage 3, successive load-mores ask for pages 2 and 3; at page 3 the spinners
		// stop and a toast is shown instead.
		if(page< totalPage){
			page++;
			loadData(productId);
		}else{
			listView.stopLoadMore();
			listView.stopRefresh();
			Toast.makeText(this,"已经是最新的数据了",Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void OnItemClicked(Type type) {
		// The product id filters the request, which restarts paging at page 1 as the date picker does.
		productId= type.getType_Id();
		sales.clear();
		page = 1;
		saleTotal = 0;
		// startStr and endStr are kept, so the product and date filters apply together.
		loadData(productId);
	}



	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Wheel items are indices, so year item i is 2010+i and month item m is month m+1. The
			// day wheel is resized when scrolling settles, giving February 28 or 29 days.
			int n_year = year.getCurrentItem() + 2010;
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);
		}
	};

	private WheelView year;

	private WheelView month;

	private WheelView day;

	private WheelView hour;

	private WheelView mins;

	private View getDataPick(boolean isStart) {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1; // 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE); // 当月的第几天

		View view = inflater.inflate(R.layout.datapick, null);

		year = (WheelView) view.findViewById(R.id.year);
		// The years 2010 to 2030 give indices 0 to 20, and the months 1 to 12 give indices 0 to
		// 11.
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
		// The day range is set before setCurrentItem below and is sized to the current month, so
		// today's day index exists.
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);

		// The wheels open on today's date, converted to indices by the same offsets used when
		// reading them.
		year.setCurrentItem(curYear - 2010);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		Button bt = (Button) view.findViewById(R.id.set);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The string is year-month-day with no zero padding, so month item 2 and day item
				// 4 give "-3-5" after the year.
				String str = String.valueOf(year.getCurrentItem() + 2010) + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
				if (isStart) {
					startStr = str;
					time.setText(startStr);
				} else {
					endStr = str;
					timeq.setText(endStr);
				}
				// Page 1 makes the reply clear sales, and the product filter is dropped, so the
				// reload covers all products within the chosen dates.
				page = 1;
				 saleTotal =  0;
				productId = "";
				loadData("");
				menuWindow.dismiss();
			}
		});

		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		return view;
	}

	private int getDay(int year, int month) {
		int day = 30;
		boolean leapYear = false;

		// Only divisibility by 4 is tested; within the picker's 2010 to 2030 range this matches
		// the Gregorian rule, since no century year falls inside it. For example, 2012 gives
		// February 29 days and 2013 gives 28.
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		default:
			leapYear = false;
			break;
		}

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
		default:
			day = 30;
			break;
		}

		return day;
	}

	/**
	 * 初始化day数据
	 * 
	 * @param year
	 * @param month
	 */
	private void initDay(int year, int month) {
		// "%02d" pads the labels only, to 01 through 31; the picked value is still read as index+1
		// without padding.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}

	/**
	 * 显示Progress弹出框
	 */
	public void showLoading(String msg) {
		// One dialog is created lazily and reused; a null message keeps the previous text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		if (msg != null) {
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
