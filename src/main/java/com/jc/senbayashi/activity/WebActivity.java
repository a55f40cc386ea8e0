/*
 * Opens a link from a scanned code in an in-app browser with a back button and a back key that
 * follows page history. Short results are treated as a code and appended to a fixed query page,
 * and longer ones as a full address. Every further link is routed back through HelloWebViewClient.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.application.ExitApplication;
import com.jc.senbayashi.util.ProgressWebView;

public class WebActivity extends Activity {
	private ProgressWebView browser;
	private Button back;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		ExitApplication.getInstance().addActivity(this); //添加activity
		getWindow().requestFeature(Window.FEATURE_PROGRESS); // 让装饰当中含有进度条
		setContentView(R.layout.activity_web);
		browser = (ProgressWebView) findViewById(R.id.webkit);
		String url = getIntent().getStringExtra("result");// 接收二维码获取的链接
		// Results of 20 characters or fewer, such as a 12-character code, become a query
		// parameter; a string of 21 or more characters is loaded as given.
		if (url.length() <= 20) {
			browser.loadUrl("http://qrcode.example/twocode.asp?tcode="
					+ getIntent().getStringExtra("result"));
		} else {
			browser.loadUrl(url);
		}
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setDefaultTextEncodingName("gb2312");
		browser.setWebViewClient(new HelloWebViewClient());
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Returns true for every link so the WebView never navigates on its own. All links except
		 * one fixed address are loaded again here, and that one is dropped.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 该地址不加载，其余链接在本WebView中打开
			if (!url.equals("http://points.example/twocodejf.asp")) {
				view.loadUrl(url);
			}

			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history while there is any, and only closes the activity when
		// none is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && browser.canGoBack()) {
			browser.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
