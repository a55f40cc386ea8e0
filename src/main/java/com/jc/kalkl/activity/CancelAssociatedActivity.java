/*
 * Looks up a shipment by its tracking number, shows the record the server returns, and lets the
 * user submit a cancellation of that record's association. A number can arrive in three ways:
 * typed and confirmed with add_btn, scanned in CaptureActivity and returned to onActivityResult,
 * or pushed by the scan-result broadcast. All three go through CheckDH. Each network callback
 * passes its outcome to the Handler through sendToHandler with a code: 0 toast, 1 company picker,
 * 3 append one product, 4 cancelled, 5 record loaded, 6 record rejected. The Handler then updates
 * the views. The list is shared with the adapter, and the field bean holds the record from the
 * last lookup that succeeded. The submit button sends that bean, so a lookup has to succeed before
 * a submit.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jc.senbayashi.activity.CaptureActivity;
import com.jc.senbayashi.adapter.GuanLianAdapter;
import com.jc.senbayashi.application.MyApplication;
import com.jc.senbayashi.bean.DBShop;
import com.jc.senbayashi.bean.Delivery;
import com.jc.senbayashi.bean.GLInfoBean;
import com.jc.senbayashi.db.DbUtil;
import com.jc.senbayashi.dialog.CustomProgressDialog;
import com.jc.senbayashi.dialog.DialogShop;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.http.HttpUtils;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.JsonUtils;
import com.jc.senbayashi.util.SharedPrefUtil;
import com.jc.senbayashi.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelAssociatedActivity extends Activity implements View.OnClickListener, GuanLianAdapter.BarcodeListAdapterCallback, DialogShop.Callback {

    private DbUtil dbUtil;
    private SwipeListView listView;
    private GuanLianAdapter adapter;
    private ArrayList<Delivery> list = new ArrayList<Delivery>();
    private Button back;
    private EditText code_code;
    private String codeString = "";
    private Button add_btn;
    private Button btn;
    private Button yes;
    private Button kddhbtn;
    private EditText kddh_ed;

    private String errorMsg;
    private String eNum;
    private String sNum;

    private TextView id_tv;
    private TextView company_tv;
    private TextView time_tv;
    private String shopId = "";
    private LinearLayout info_view;

    GLInfoBean bean;

    public static String ShopId = "";
    public static String codeStr;
    public static String ShopName = "";
    private CustomProgressDialog progressDialog = null;

    List<String> kds = new ArrayList<String>();

    private CodeBroadcastReceiver codeReceiver = new CodeBroadcastReceiver();

    /**
     * Takes the "value" extra and, if it contains "e=", keeps only the text after the first "e="
     * (for example "x?e=123" becomes "123"). It then looks that number up exactly as a typed one
     * would be.
     */
    private class CodeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sss", "广播输出");
            String scanResult = intent.getStringExtra("value");

            if (scanResult.contains("e=")) {
                scanResult = scanResult.substring(scanResult.indexOf("e=") + 2, scanResult.length());
            }

            CheckDH(scanResult);
        }
    }


    /**
     * The one place where server results touch the views. msg.what picks the action and msg.obj
     * always carries a String sent by sendToHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the progress dialog for every message code, including ones without a case.
            hideLoading();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideLoading();
                    Toast.makeText(CancelAssociatedActivity.this, msg.obj.toString(), 1000).show();
                    break;
                case 1:
                    hideLoading();
                    // Only the exact text sent by GetKDs opens the company picker. Any other
                    // code-1 payload is ignored.
                    if (msg.obj.equals("获取快递")) {
                        showkds();
                    }

                    break;


                // Payload is the product-code response. Its smallcode and pname become one new
                // row. If the JSON does not parse, the error is only printed and the list is left
                // unchanged.
                case 3:
                    hideLoading();
                    String resString = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(resString);
                        addCode(jsonObject.getString("smallcode"), jsonObject.getString("pname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;


                // After a cancellation succeeds, this clears the rows and hides the submit button
                // and the info panel. That returns the screen to its state before any lookup.
                case 4:
                    hideLoading();
                    HttpUtils.ShowToast(CancelAssociatedActivity.this, "取消关联成功");

                    list.clear();
                    adapter.update(list);
                    adapter.notifyDataSetChanged();
                    btn.setVisibility(View.GONE);
                    info_view.setVisibility(View.GONE);
                    break;

                case 5:
                    hideLoading();
                    // Stores the parsed record in the field that the submit button later reads.
                    // This differs from the local bean in CheckDH, which is used only to test the
                    // code.
                    bean = JsonUtils.string2Object((String) msg.obj, GLInfoBean.class);
                    id_tv.setText(bean.getDanhao());
                    company_tv.setText(bean.getKdname());
                    time_tv.setText(bean.getGldate());
                    // Clearing first makes a new lookup replace the rows rather than add to them.
                    // addCode then refreshes the adapter once per product.
                    list.clear();
                    for (int i = 0; i < bean.getProducts().size(); i++) {
                        addCode(bean.getProducts().get(i).getSmallcode(),
                                bean.getProducts().get(i).getPname());
                    }
                    btn.setVisibility(View.VISIBLE);
                    info_view.setVisibility(View.VISIBLE);
                    break;

                // The server rejected the number. It shows the server's message and resets the
                // screen the same way as case 4, so the record from an earlier lookup cannot be
                // submitted.
                case 6:
                    hideLoading();
                    Toast.makeText(CancelAssociatedActivity.this, msg.obj.toString(), 1000).show();
                    list.clear();
                    adapter.update(list);
                    adapter.notifyDataSetChanged();
                    btn.setVisibility(View.GONE);
                    info_view.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_associated);
        // Registered here and unregistered in onDestroy, so broadcast scans are handled for as
        // long as the activity lives.
        IntentFilter mFilter = new IntentFilter("android.intent.action.SCANRESULT");
        registerReceiver(codeReceiver, mFilter);

        listView = (SwipeListView) this.findViewById(R.id.list);
        // The adapter is given the same list instance that the handler and onDeleteItem change.
        // Each change is followed by update and notifyDataSetChanged.
        adapter = new GuanLianAdapter(this, listView.getRightViewWidth());
        adapter.setLayoutInflater(getLayoutInflater());
        adapter.update(list);
        adapter.setCallback(this);
        adapter.ShowRight(false);
        listView.setAdapter(adapter);

        back = (Button) this.findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

        add_btn = (Button) findViewById(R.id.add_btn);
        add_btn.setOnClickListener(this);

        kddhbtn = (Button) findViewById(R.id.kddh_btn);
        kddhbtn.setOnClickListener(this);


        kddh_ed = (EditText) findViewById(R.id.kddh_ed);

        id_tv = (TextView) findViewById(R.id.ID_tv);
        company_tv = (TextView) findViewById(R.id.company_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        info_view = (LinearLayout) findViewById(R.id.info_view);

    }

    @Override
    public void OnItemClicked(DBShop shop) {

    }

    @Override
    public void search(String name) {

    }


    @Override
    public void onDeleteItem(int position) {
        // A position out of range is ignored, but the adapter is still refreshed.
        if (list.size() > position) {
            list.remove(position);
        }
        adapter.update(list);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.add_btn:
                // An empty entry only shows a prompt. Anything else is sent to the server for
                // checking.
                String num = kddh_ed.getText().toString();
                if (num == null || num.equals("")) {
                    HttpUtils.ShowToast(this, "请先输入快递单号");
                } else {
                    CheckDH(num);
                }

                break;
            case R.id.kddh_btn:

                // Request code 2 ties the scanner's result to the branch in onActivityResult.
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("web", "no");
                intent.putExtra("title", "取消关联");
                startActivityForResult(intent, 2);


                break;

            case R.id.btn:
                // Disabled before the request so repeated taps cannot send the cancellation twice.
                // Both callbacks of SendGLRequest turn it back on. It relies on bean having been
                // set by handler case 5.
                btn.setClickable(false);
                SendGLRequest(bean.getDanhao());
                break;
        }
    }

    //检查快递单号
    private void CheckDH(String num) {
        showLoading("单号验证......");
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("danhao", num);
        AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/qxgl_checkdanhao.asp", "POST", mHashMap.entrySet(), new AsyncListener() {

            @Override
            public void onException(Object result) {
                sendToHandler(0, Constants.network_error);
                add_btn.setClickable(true);
            }

            @Override
            public void onComplete(String result) {
                Log.d("jbk", result);
                add_btn.setClickable(true);

                try {
                    GLInfoBean bean = JsonUtils.string2Object(result, GLInfoBean.class);
                    if (bean.getCode().equals("1")) {

                        sendToHandler(5, result);
                    } else {
                        sendToHandler(6, bean.getInfo());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    sendToHandler(0, Constants.json_error);
                }


            }
        });

    }


    /**
     * Appends one row built from a product code and name, then refreshes the list right away.
     */
    private void addCode(String codeStr, String p_name) {
        Delivery d = new Delivery();
        d.setProductCode(codeStr);
        d.setProductname(p_name);
        list.add(d);
        adapter.update(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps a code and a string in a Message from the handler's pool. The network callbacks go
     * through this so that view changes happen only in handleMessage.
     */
    public void sendToHandler(int what, String msg) {
        Message message = handler.obtainMessage();
        message.obj = msg;
        message.what = what;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(codeReceiver);
    }


    /**
     * Sends the record's number together with the user account stored in shared preferences. Code
     * "1" leads to case 4, which clears the screen. Otherwise the server's info is shown as a
     * toast and the record stays on screen.
     */
    public void SendGLRequest(String danhao) {
        showLoading("取消关联中......");
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("danhao", danhao);
        mHashMap.put("Username", SharedPrefUtil.getString(this, Constants.User_account));  //USER账号

        AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/qxgl_tijiao.asp", "POST", mHashMap.entrySet(), new AsyncListener() {

            @Override
            public void onException(Object result) {
                sendToHandler(0, Constants.network_error);
                btn.setClickable(true);
            }

            @Override
            public void onComplete(String result) {
                Log.d("jbk", result);
                btn.setClickable(true);

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("1")) {
                        sendToHandler(4, result);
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
     * Checks one product code with the server. On success the full response goes to case 3, which
     * adds it as a row. On failure only a toast is shown.
     */
    public void CheckCodeInfo(String smallcode) {
        showLoading("产品码验证......");
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("smallcode", smallcode);

        AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/gl_checkcode.asp", "POST", mHashMap.entrySet(), new AsyncListener() {

            @Override
            public void onException(Object result) {
                sendToHandler(0, Constants.network_error);
                yes.setClickable(true);
            }

            @Override
            public void onComplete(String result) {
                Log.d("jbk", result);
                yes.setClickable(true);

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("1")) {
                        sendToHandler(3, result);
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

    public void showkds() {
        // Works on a copy of kds taken when it is called. Choosing entry which puts
        // kds.get(which), the same index in the live list, into the code field.
        String[] companies = kds.toArray(new String[kds.size()]);
        MyApplication.createSingleChoiceDialog(this, companies, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                code_code.setText(kds.get(which));
            }
        }).show();

    }

    /**
     * Posts an empty parameter set. On code "1" it signals case 1 and adds each entry's kdname
     * from the "list" array to kds without clearing what is already there.
     */
    private void GetKDs() {
        showLoading("获取快递公司......");
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/gl_getkuaidi.asp", "POST", mHashMap.entrySet(), new AsyncListener() {

            @Override
            public void onException(Object result) {
                sendToHandler(0, Constants.network_error);
            }

            @Override
            public void onComplete(String result) {
                Log.d("jbk", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("1")) {
                        sendToHandler(1, "获取快递");
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            kds.add(jsonArray.getJSONObject(i).getString("kdname"));
                        }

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
        // There is no Intent when the scanner returns nothing, for example when the user backs
        // out. In that case no lookup is made.
        if (data == null) {
            return;
        }
        if (requestCode == 2) {  //如果快递单号扫描
            // The scanned number is shown in the edit field and then checked, just as if it had
            // been typed and add_btn pressed.
            String danhao = data.getStringExtra("danhao");
            kddh_ed.setText(danhao);
            CheckDH(danhao);


        }
    }


    public void showLoading(String msg) {
        // The dialog is made once and reused. A null message keeps whatever text it showed last.
        if (progressDialog == null)
            progressDialog = CustomProgressDialog.createDialog(this);
        if (msg != null)
            progressDialog.setMessage(msg);
        progressDialog.show();

    }

    public void hideLoading() {
        // Does nothing if showLoading was never called, because the dialog is only created there.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
