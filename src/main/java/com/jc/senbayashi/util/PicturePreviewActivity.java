/*
 * Shows a product picture: the placeholder resource from the indentify extra appears at once,
 * while a background thread downloads the url extra and posts the bitmap to the handler, which
 * swaps it in on the main thread.
 */
package com.jc.senbayashi.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jc.kalkl.activity.R;

import java.io.InputStream;
import java.net.URL;

/**
 * 产品图片: 先显示 indentify 指定的默认图, 下载完 url 的图片后换上
 */
public class PicturePreviewActivity extends Activity {
	private ImageView picture;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed download sends null, which leaves the placeholder in place.
			if (msg.obj != null)
				picture.setImageBitmap((Bitmap) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_preview);
		picture = (ImageView) findViewById(R.id.picture);
		picture.setImageResource(getIntent().getIntExtra("indentify", 0));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String url = getIntent().getStringExtra("url");
		new Thread() {
			@Override
			public void run() {
				// Stays null on any failure so the handler can tell the download failed.
				Bitmap bitmap = null;
				try {
					InputStream is = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(1, bitmap).sendToTarget();
			}
		}.start();
	}
}
