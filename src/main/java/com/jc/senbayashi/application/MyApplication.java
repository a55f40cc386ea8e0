/*
 * Application subclass that, when the process starts, stores a LayoutInflater and itself in
 * Global's static fields and starts Bugly crash reporting. It also reads the installed version
 * name and builds a single-choice dialog that fades the calling activity's window while the dialog
 * is open.
 */
package com.jc.senbayashi.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.view.Global;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
	/**
	 * 版本号
	 */
	private String oldVersion;
	private String newVersion;
	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so both Global fields are
		// already set when activities start.
		Global.mInflater = LayoutInflater
				.from(this);
		Global.mContext = this;
		//腾讯Bugly统计程序奔溃
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
	}
	/**
	 * Asks PackageManager for this app's own package info and returns its versionName, also
	 * keeping it in oldVersion; the checked exception comes from getPackageInfo.
	 */
	public String getOldVersion() throws PackageManager.NameNotFoundException{
		PackageManager pm = getPackageManager();
		PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
		oldVersion= pi.versionName;
		return oldVersion;
	}
	/**
	 * Returns the dialog without showing it, so the caller must call show(). Checked index -1
	 * starts with no item selected, and taps outside the dialog do not close it.
	 */
	public static AlertDialog createSingleChoiceDialog(Activity context,String[] dataArr, DialogInterface.OnClickListener listener){
		AlertDialog dialog = new AlertDialog.Builder(context,android.R.style.Theme_Holo_Light_Panel)
				.setSingleChoiceItems(dataArr, -1, listener).create();
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params;
		final Window window=context.getWindow();
		// This changes the activity's own window, not the dialog's. The dismiss listener below
		// reuses the same params and window to put alpha back to 1.0 however the dialog closes.
		params = window.getAttributes();
		// 弹窗显示期间让背后的窗口变暗
		params.alpha = 0.4f;
		window.setAttributes(params);
		dialog.getWindow().setWindowAnimations(R.style.dialog_style);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				params.alpha = 1.0f;
				window.setAttributes(params);
			}
		});
		return dialog;
	}
}
