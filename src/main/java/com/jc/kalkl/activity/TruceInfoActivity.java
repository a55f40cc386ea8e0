/*
 * Screen with a back button that, while it exists, turns every scan broadcast into a WebActivity
 * launch carrying the scanned text as result.
 */
package com.jc.kalkl.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jc.senbayashi.activity.WebActivity;

public class TruceInfoActivity extends Activity {
	private Button back;
	private CodeBroadcastReceiver codeReceiver = new CodeBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truce_info);
		// Registered in onCreate and unregistered in onDestroy, so scans open pages only while
		// this screen exists.
		IntentFilter mFilter = new IntentFilter("android.intent.action.SCANRESULT");
        registerReceiver(codeReceiver, mFilter);
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(codeReceiver);
	}

	/**
	 * 扫描事件
	 */
	private class CodeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String scanResult = intent.getStringExtra("value");
			// Keeps the text after the first "e=", e.g. x?code=ABC gives ABC.
			if (scanResult.contains("e=")) {
				scanResult = scanResult.substring(
						scanResult.indexOf("e=") + 2, scanResult.length());
			}
			Intent webview = new Intent(TruceInfoActivity.this,
					WebActivity.class);
			webview.putExtra("result", scanResult);
			startActivity(webview);
		}
	}
}
