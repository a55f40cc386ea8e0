/*
 * Collects barcodes for outbound shipping, either typed into the text field or returned from
 * CaptureActivity, into an in-memory list shown by CodeNodotAdapter, and submits them all in one
 * POST. The list field is shared by the add button, onActivityResult, the submit listener and the
 * handler, and each change is followed by notifyDataSetChanged so the ListView stays in step. The
 * network callbacks never touch views; they post a Message to handler. The handler shows errors or
 * the server's counts, then refills the list with the codes the server reports as failed so they
 * can be submitted again.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.adapter.CodeNodotAdapter;
import com.jc.senbayashi.application.ExitApplication;
import com.jc.senbayashi.bean.CodeNodot;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.JsonUtils;
import com.jc.senbayashi.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 无点出库
 */
public class CodeNodotActivity extends Activity {

    /** 扫描结果 **/
    public static final int REQUEST_CODE = 464654;
    /**
     * Message.what for a parsed CodeNodot reply; what 0 carries an error text instead.
     */
    private static final int SUCCESS = 100;

    /** 返回 **/
    private Button btnBack;
    /** 扫描 **/
    private Button btnScan;
    /** 添加 **/
    private Button btnAdd;
    /** 提交 **/
    private Button btnSubmit;
    /** 条码 **/
    private EditText etCode;
    /** 显示界面 **/
    private ListView lvCodes;

    /** 扫描之后的扫描列表 **/
    private List<String> list;
    /** 适配器 */
    private CodeNodotAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_code_nodot);
        // 初始化控件
        {
            btnBack = (Button) findViewById(R.id.btn_back);
            lvCodes = (ListView) findViewById(R.id.lv_codes);
            btnSubmit = (Button) findViewById(R.id.btn_code_submit);
            etCode = (EditText) findViewById(R.id.code_ed);
            btnAdd = (Button) findViewById(R.id.yes_btn);
            btnScan = (Button) findViewById(R.id.code_btn);
            list = new ArrayList<String>();

            // The adapter is given this same list instance, so later add and clear calls on list
            // show up after notifyDataSetChanged without handing it a new list.
            adapter = new CodeNodotAdapter(list, this);
            lvCodes.setAdapter(adapter);
        }
        initListeners();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // 返回
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 添加
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input is rejected first, then input already in the list, so the same typed
                // code cannot be added twice; the field is cleared only after a successful add.
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    Toast.makeText(CodeNodotActivity.this, "条码不能为空", Toast.LENGTH_LONG).show();
                } else if (haveCode(etCode.getText().toString())) {
                    Toast.makeText(CodeNodotActivity.this, "列表中已有该条码", Toast.LENGTH_LONG).show();
                } else {
                    list.add(etCode.getText().toString());
                    adapter.notifyDataSetChanged();
                    etCode.setText("");
                }
            }
        });
        // 扫描
        btnScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // REQUEST_CODE ties the scanner's reply to onActivityResult; the two extras are
                // passed to CaptureActivity along with it.
                Intent openCameraIntent = new Intent(CodeNodotActivity.this, CaptureActivity.class);
                openCameraIntent.putExtra("web", "CodeNodot");
                openCameraIntent.putExtra("title", "扫描出库");
                // 跳转到扫描界面，监听结果
                startActivityForResult(openCameraIntent, REQUEST_CODE);
            }
        });
        // 提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StringBuilder sb;
                // Joins the codes with "|" and no trailing separator, e.g. ["A","B","C"] becomes
                // "A|B|C" and ["A"] stays "A"; an empty list shows the same toast as an empty
                // field.
                if (list != null && list.size() > 0) {
                    sb = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i));
                        if (i < list.size() - 1)
                            sb.append("|");
                    }
                    // 获取数据
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The request carries guestid, the stored user id, and fangweima, the joined
                    // codes; the list itself is left as is until a reply reaches the handler.
                    map.put("guestid", SharedPrefUtil.getString(CodeNodotActivity.this, Constants.User_Id));
                    Log.i("zz", SharedPrefUtil.getString(CodeNodotActivity.this, Constants.User_Id));
                    map.put("fangweima", sb.toString());
                    Log.i("zz", sb.toString());
                    // 提交
                    AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/codenodot.asp", "POST",
                            map.entrySet(), new AsyncListener() {
                        @Override
                        public void onException(Object exceptionInfo) {
                            // Network failures go to the handler as what 0 with
                            // Constants.network_error, so the list keeps its codes for another
                            // submit.
                            Message message = new Message();
                            message.what = 0;
                            message.obj = Constants.network_error;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onComplete(String values) {
                            Log.i("zz", values);
                            // The reply is parsed into CodeNodot here and handed to the handler as
                            // SUCCESS; which branch runs there depends on getCode().
                            CodeNodot codeNodot = JsonUtils.string2Object(values, CodeNodot.class);
                            Message message = new Message();
                            message.what = SUCCESS;
                            message.obj = codeNodot;
                            handler.sendMessage(message);
                        }
                    });
                } else
                    Toast.makeText(CodeNodotActivity.this, "条码不能为空", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 条码列表是否已有该条码
     *
     * @param code
     * @return
     */
    private boolean haveCode(String code) {
        // Linear scan; returns true only when code is non-empty and equal to an entry, so null or
        // "" is never reported as present. E.g. with list ["A","B"], "B" gives true and "C" gives
        // false.
        boolean found = false;
        for (String e : list) {
            if (!TextUtils.isEmpty(code) && code.equals(e)) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to REQUEST_CODE with result code 10000 are taken; the scanned text comes
        // from the "code" extra and is added unless haveCode already finds it.
        if (requestCode == REQUEST_CODE && resultCode == 10000) {
            String code = data.getStringExtra("code");
            if (haveCode(code))
                Toast.makeText(CodeNodotActivity.this, "列表中已有该条码", Toast.LENGTH_LONG).show();
            else {
                list.add(code);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Created on the UI thread and bound to its looper, so handleMessage runs there and may show
     * toasts, show dialogs and change the adapter, whatever thread the network callbacks use.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // what 0 carries only a text to show; the list is not changed.
                    Toast.makeText(CodeNodotActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case SUCCESS:
                    final CodeNodot codeNodot = (CodeNodot) msg.obj;
                    Log.i("zz", codeNodot.toString());
                    // The submitted codes are dropped before any branch runs, so a code other than
                    // "0" to "3" leaves the list empty and shows no dialog.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    // Each of "1", "2", and "3" or "0" shows a dialog with getSnum and getFnum,
                    // then refills the list from getErrcode.
                    if ("1".equals(codeNodot.getCode())) {
                        new AlertDialog.Builder(CodeNodotActivity.this).setTitle("全部成功")
                                .setMessage("成功了" + codeNodot.getSnum() + "，失败了" + codeNodot.getFnum() + "\n失败的数据已保存在列表")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                        // getErrcode is split on commas, e.g. "X,Y" gives "X" and "Y", which
                        // become the new list for resubmission; in this branch empty pieces, such
                        // as the middle of "X,,Y", are skipped.
                        String[] errs = codeNodot.getErrcode().split(",");
                        if (errs != null) {
                            for (String s : errs)
                                if (!TextUtils.isEmpty(s))
                                    list.add(s);
                            adapter.notifyDataSetChanged();
                        }

                    } else if ("2".equals(codeNodot.getCode())) {
                        new AlertDialog.Builder(CodeNodotActivity.this).setTitle("部分成功")
                                .setMessage("成功了" + codeNodot.getSnum() + "，失败了" + codeNodot.getFnum() + "\n失败的数据已保存在列表")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                        // Here every piece is added as is, including the empty ones that come from
                        // ",," or from an empty errcode.
                        String[] errs = codeNodot.getErrcode().split(",");
                        if (errs != null) {
                            for (String s : errs)
                                list.add(s);
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("3".equals(codeNodot.getCode()) || "0".equals(codeNodot.getCode())) {
                        // "3" and "0" share this dialog and the same refill from getErrcode.
                        new AlertDialog.Builder(CodeNodotActivity.this).setTitle("全部失败")
                                .setMessage("成功了" + codeNodot.getSnum() + "，失败了" + codeNodot.getFnum() + "\n失败的数据已保存在列表")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                        String[] errs = codeNodot.getErrcode().split(",");
                        if (errs != null) {
                            for (String s : errs)
                                list.add(s);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };
}
