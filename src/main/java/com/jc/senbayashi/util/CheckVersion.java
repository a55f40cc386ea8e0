/*
 * Asks the user whether to upgrade and, on confirm, opens the given download URL in whatever app
 * handles ACTION_VIEW. It also has a path that downloads the APK into external storage while
 * showing a progress dialog and then launches the package installer. Failures on that path send a
 * message to a Handler, which dismisses the progress dialog. checkVersion must run before the
 * other methods, because it stores the context they use.
 */
package com.jc.senbayashi.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class CheckVersion {
	private Context context;
	private String url;

	// 私有Handler可以修改UI
		Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ProgressDialog pd = (ProgressDialog) msg.obj;
					pd.dismiss(); // 结束掉进度条对话框
					break;

				default:
					break;
				}
			}
		};
		
	/**
	 * 检查版本升级
	 * 
	 * @param context
	 * @param url
	 *            下载地址
	 */
	public void checkVersion(Context context, String url) {
		// Both fields are read later by the button listener, after checkVersion has returned.
		this.context = context;
		this.url = url;
			showUpadateDialog();
	}

	private void showUpadateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本升级");
		builder.setMessage("有新的版本,确定升级?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Lets the view activity start even when the stored context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			}
		});
		
		// A null listener means the button only closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
		
	protected void downLoadApk() {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// A null return, meaning storage is unmounted or the download failed, makes
					// the next line throw. The catch below then dismisses the dialog.
					File file = VersionUpadte.getFileFromServer(pd, context);
					System.out.println("MainActivity :"
							+ file.getAbsolutePath());
					System.out
							.println("MainActivity :" + file.length());
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = pd;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 安装应用程序
	 * 
	 * @param file
	 *            安装文件
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
