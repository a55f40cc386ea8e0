/*
 * Runs a two-step startup download. onCreate calls loadShop; its reply, whatever the outcome,
 * leads the handler to call loadProduct, and that reply, whatever the outcome, leads to goToMain.
 * Each step POSTs the stored user id as guestid and rewrites the matching DbUtil table from the
 * JSON reply inside the callback. Each step reports back only through sendToHandler, so the
 * progress layout and the navigation are changed on the handler's thread. dbUtil is opened in
 * onCreate and closed in onDestroy, and shopData is reloaded from the shop table after each step.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.application.ExitApplication;
import com.jc.senbayashi.db.DbUtil;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店或商品信息初始化界面
 */
public class DownLoadDataActivity extends Activity {

    // 进度
    private RelativeLayout dialog;
    // 数据库操作
    private DbUtil dbUtil;
    // 门店参数
    public ArrayList<HashMap<String, Object>> shopData = new ArrayList<HashMap<String, Object>>();


    /**
     * what 0 and 1 come from loadShop (failure, success) and 2 and 3 from loadProduct (success,
     * failure); failures do not stop the chain, and msg.obj is never shown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.setVisibility(View.GONE);
                    loadProduct();
                    break;
                case 1:
                    dialog.setVisibility(View.GONE);
                    loadProduct();
                    break;
                case 2:
                    dialog.setVisibility(View.GONE);
                    goToMain();
                    break;
                case 3:
                    dialog.setVisibility(View.GONE);
                    goToMain();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actvivity_download_data);
        ExitApplication.getInstance().addActivity(this);
        //进度
        dialog = (RelativeLayout) findViewById(R.id.layout_progress_dialog);
        dbUtil = new DbUtil(this);
        // 下载门店参数
        loadShop();

    }

    /**
     * 下载门店参数
     */
    private void loadShop() {
        // The progress layout stays visible until the handler receives the reply message.
        dialog.setVisibility(View.VISIBLE);
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("guestid", SharedPrefUtil.getString(this, Constants.User_Id));
        AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/downloadShop.asp", "POST",
                mHashMap.entrySet(), new AsyncListener() {
            @Override
            public void onException(Object exceptionInfo) {
                sendToHandler(0, Constants.network_error);
            }

            @Override
            public void onComplete(String values) {
                System.out.println(values);
                try {
                    JSONObject jsonObject = new JSONObject(values);
                    // Only code "1" touches the table: all stored shops are deleted, then each
                    // shopId/shopName pair is updated if SelectShopIsExist reports resultCode
                    // true, else inserted. A JSONException after deleteShop leaves only the
                    // entries written before it.
                    if (jsonObject.getString("code").equals("1")) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("shop"));
                        dbUtil.deleteShop();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String shop_id = jsonArray.getJSONObject(i).getString("shopId");
                            String shop_name = jsonArray.getJSONObject(i).getString("shopName");
                            if ((Boolean) dbUtil.SelectShopIsExist(shop_id).get("resultCode"))
                                dbUtil.UpdateShop(shop_id, shop_name);
                            else
                                dbUtil.InserShop(shop_id, shop_name);
                        }
                        // Both outcomes reload shopData from the table, so on failure it holds
                        // whatever was stored before.
                        shopData = dbUtil.SelectAllShop();
                        sendToHandler(1, "门店下载成功");
                    } else {
                        shopData = dbUtil.SelectAllShop();
                        sendToHandler(0, "门店下载失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendToHandler(0, Constants.json_error);
                }
            }
        });
    }


    /**
     * Uses obtainMessage, so the Message comes from the pool already bound to handler.
     */
    public void sendToHandler(int what, String msg) {
        Message message = handler.obtainMessage();
        message.obj = msg;
        message.what = what;
        handler.sendMessage(message);
    }


    protected void onDestroy() {
        super.onDestroy();
        if (dbUtil != null) {
            dbUtil.close();
        }
    }

    //跳转界面
    protected void goToMain() {
        // Records isDB="true" in the "db" preferences before starting MainActivity; commit writes
        // synchronously, and finish removes this screen from the back stack.
        Intent intent = new Intent(DownLoadDataActivity.this, MainActivity.class);
        SharedPreferences sp = DownLoadDataActivity.this.getSharedPreferences("db",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("isDB", "true");
        editor.commit();
        startActivity(intent);
        finish();
    }

    /**
     * 下载每家门店对应的商品资料
     */
    protected void loadProduct() {
        // Same pattern as loadShop but against downloadProduct.asp and the product table; its
        // outcome ends the chain via what 2 or 3.
        dialog.setVisibility(View.VISIBLE);
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("guestid", SharedPrefUtil.getString(this, Constants.User_Id));
        AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/jxs/downloadProduct.asp", "POST",
                mHashMap.entrySet(), new AsyncListener() {
            @Override
            public void onException(Object exceptionInfo) {
                sendToHandler(3, Constants.network_error);
            }

            @Override
            public void onComplete(String values) {
                System.out.println(values);
                try {
                    JSONObject jsonObject = new JSONObject(values);
                    // On code "1", deletePruct clears the stored products, then each
                    // productId/productName pair is updated or inserted according to the
                    // SelectProductIsExist result.
                    if (jsonObject.getString("code").equals("1")) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("product"));
                        dbUtil.deletePruct();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String product_id = jsonArray.getJSONObject(i).getString("productId");
                            String product_name = jsonArray.getJSONObject(i).getString("productName");
                            if ((Boolean) dbUtil.SelectProductIsExist(product_id).get("resultCode"))
                                dbUtil.UpdateProduct(product_id, product_name);
                            else
                                dbUtil.InserProduct(product_id, product_name);
                        }
                        // shopData is reloaded from the shop table here, not from the product
                        // table.
                        shopData = dbUtil.SelectAllShop();
                        sendToHandler(2, "产品下载成功");
                    } else {
                        shopData = dbUtil.SelectAllShop();
                        sendToHandler(3, "产品下载失败");
                    }
                } catch (JSONException e) {
                    // JSON errors end the chain the same way as a failed download, via what 3.
                    e.printStackTrace();
                    sendToHandler(3, Constants.json_error);
                }
            }
        });
    }
}
