/*
 * Opens the camera while resumed, shows its preview on a SurfaceView and runs ZXing on each
 * preview frame until one decodes. The camera is opened in onResume and released in onPause, and
 * the preview starts only once both the surface and the camera exist. The first decoded text is
 * trimmed and returned as the activity result, together with an extended copy of any Delivery list
 * passed in.
 */
package com.jc.senbayashi.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jc.kalkl.activity.R;
import com.jc.senbayashi.bean.Delivery;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 相机扫码: 逐帧识别, 识别出的条码交回打开本界面的界面
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * One reader serves every frame and is reset after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.capture_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			// Frame size needed to wrap each preview buffer as luminance data.
			previewSize = camera.getParameters().getPreviewSize();
			camera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			// Opening throws RuntimeException when the camera is unavailable, and the screen then
			// closes instead of showing an empty preview.
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed before release so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface can appear after a failed open, leaving no camera to attach.
		if (camera == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Scans the whole frame, unrotated, reading the first width×height bytes of the buffer as
		// luminance.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
				0, 0, previewSize.width, previewSize.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Stops further frames so the result is returned only once.
			camera.setPreviewCallback(null);
			returnCode(text);
		} catch (NotFoundException e) {
			// 这一帧没有条码, 等下一帧
		} finally {
			// Runs whether or not a code was found, clearing reader state before the next frame.
			reader.reset();
		}
	}

	/**
	 * 与各界面的扫描广播一样取 "e=" 之后的部分, 一次交回: danhao, code, 以及带来的 data 列表加上该条码
	 */
	private void returnCode(String code) {
		if (code.contains("e=")) {
			// Keeps the text after the first "e="; e.g. "x?e=ABC" becomes "ABC". Text without it
			// is returned whole.
			code = code.substring(code.indexOf("e=") + 2);
		}
		// Also stored in the static ProductDeliveryActivity.codeStr.
		ProductDeliveryActivity.codeStr = code;
		Intent result = new Intent();
		result.putExtra("danhao", code);
		result.putExtra("code", code);
		@SuppressWarnings("unchecked")
		ArrayList<Delivery> given = (ArrayList<Delivery>) getIntent().getSerializableExtra("data");
		if (given != null) {
			// 复制一份, 不改动调用者的列表
			ArrayList<Delivery> list = new ArrayList<Delivery>(given);
			Delivery delivery = new Delivery();
			delivery.setProductCode(code);
			list.add(delivery);
			result.putExtra("data", list);
		}
		// The result code is 10000 when the caller passed web "CodeNodot" and 1 otherwise, so
		// callers can tell the two cases apart.
		setResult("CodeNodot".equals(getIntent().getStringExtra("web")) ? 10000 : 1, result);
		finish();
	}
}
