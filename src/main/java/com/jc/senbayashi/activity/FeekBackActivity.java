/*
 * Sends free-text feedback. The submit button checks that the field is non-empty, then feekback
 * POSTs the stored user id as username and the text as content. sendToHandler turns the reply into
 * a toast on the handler's thread, and the back button simply finishes the activity.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.application.ExitApplication;
import com.jc.senbayashi.http.AsyncListener;
import com.jc.senbayashi.http.AsyncRunner;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeekBackActivity extends Activity implements View.OnClickListener {

    private EditText feedbackContent;
    private Button feedbackBtn;
    private Button back_btn;
    private TextView title;

    /**
     * what 0 shows the text passed in msg.obj (a network, JSON or server failure); what 1 ignores
     * msg.obj and always shows the fixed success text.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    Toast.makeText(FeekBackActivity.this, msg.obj.toString(), 1000).show();
                    break;
                case 1:
                    Toast.makeText(FeekBackActivity.this, "提交成功", 1000).show();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.feedback);
        initUI();

    }

    private void initUI() {

        back_btn = (Button) findViewById(R.id.btn_back);
        back_btn.setOnClickListener(this);

        feedbackBtn = (Button) findViewById(R.id.feedbackBtn);
        feedbackBtn.setOnClickListener(this);

        feedbackContent = (EditText) findViewById(R.id.feedbackContent);

    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Only an exactly empty string is rejected; whitespace-only text is still submitted.
            case R.id.feedbackBtn:
                //建议提交接口;
                if (feedbackContent.getText().toString().equals(""))
                    Toast.makeText(this, "请输入", 1000).show();
                else
                    feekback();
                break;
        }
    }

    /**
     * 意见反馈
     */
    private void feekback() {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("username", SharedPrefUtil.getString(this, Constants.User_Id));
        // The field text is read at send time, and the field is not cleared after submitting,
        // whether or not the submit succeeds.
        mHashMap.put("content", feedbackContent.getText().toString());

        AsyncRunner.getInstance().request(Constants.IP_ADDRESS + "app/settingcenter/feedback.asp", "POST",
                mHashMap.entrySet(), new AsyncListener() {
            @Override
            // 异常处理
            public void onException(Object exceptionInfo) {
                sendToHandler(0, Constants.network_error);
            }

            // 获取的json对象
            @Override
            public void onComplete(String values) {
                System.out.println(values);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(values);
                    // Only code "1" counts as success; any other code gives what 0 with "失败", and
                    // unparsable JSON gives what 0 with Constants.json_error.
                    if (jsonObject.getString("code").equals("1"))
                        sendToHandler(1, "成功");
                    else
                        sendToHandler(0, "失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendToHandler(0, Constants.json_error);
                }
            }
        });
    }

    public void sendToHandler(int what, String msg) {
        // obtainMessage takes a pooled Message bound to handler, so sendMessage delivers it to
        // handleMessage above.
        Message message = handler.obtainMessage();
        message.obj = msg;
        message.what = what;
        handler.sendMessage(message);
    }

}
