/*
 * Checks the server for a newer app version and downloads the release APK. checkeVersion reads the
 * installed version from MyApplication on a worker thread and fetches the server version with
 * getNewVersion. It compares the two as floats and posts a message to the Handler. The Handler
 * shows CheckVersion's upgrade dialog or a toast. getFileFromServer is the static download step
 * that CheckVersion uses, reporting progress to a ProgressDialog.
 */
package com.jc.senbayashi.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jc.senbayashi.application.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 版本更新服务类
 *
 */
public class VersionUpadte {
	/**
	 * Both URLs depend on Constants.IP_ADDRESS ending with a slash.
	 */
	private static final String VERSION_URL = Constants.IP_ADDRESS + "pda/guest_version.asp";
	// 下载地址
	private static final String APK_URL = Constants.IP_ADDRESS + "pda/app_release.apk";
	// 当前版本
	private  String oldVersion ;
	private Context context;
	private boolean isFromMain;
	private boolean isFromLogin;

	/**
	 * 获取新版的版本号
	 * 
	 * @return
	 */
	public static String getNewVersion()  {
		String version="0";
		HttpClient hc = new DefaultHttpClient();
		HttpGet get = new HttpGet(VERSION_URL);
		String data;
		
		try {
			HttpResponse respose = hc.execute(get);

			HttpEntity entity = respose.getEntity();

			data = EntityUtils.toString(entity);

			Log.i("zz-------", data);

			JSONObject json = new JSONObject(data);

			version = json.getString("version");
		} catch (Exception e) {
			
			e.printStackTrace();
			version = null;
		}

		return version;
	}

	/**
	 * 下载文件
	 * 
	 * @param pd
	 * @param context2
	 * @return
	 */
	public static File getFileFromServer(ProgressDialog pd, Context context2) {
		System.out.println("能否进入网页去下载应用呢          " + Environment.getExternalStorageState());
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				
				System.out.println(Environment.getExternalStorageState());
				URL url = new URL(APK_URL);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				// The maximum is set in bytes to match the byte total below; the length is -1 when
				// the server does not report it.
				pd.setMax(conn.getContentLength()); // 设置进度条的最大值
				InputStream is = conn.getInputStream();
				File temfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
				
				if(!temfile.exists()){
					temfile.mkdir();
				}
				File file = new File(temfile, "update.apk");
				
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				// Copies 1024-byte chunks until read returns -1, updating the progress bar after
				// each chunk.
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total); // 跟新进度条
				}
				fos.close();
				bis.close();
				is.close();
				System.out.println("获取到的 文件长度为:" + file.length());
				return file;
			} else {
				return null;
			}
		} catch (Exception e1) {
			System.out.println("services 错误信息显示");
			e1.printStackTrace();
		}
		return null;
	}
	
	//处理消息
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:

					System.out.println("testactivity  进入 版本下载  页面");
					CheckVersion cv = new CheckVersion();
					cv.checkVersion(context, APK_URL);//提示升级
					break;
				case 0:
					if(!isFromLogin){
					Toast.makeText(context, "当前为最新版本", 1000).show();
					}

					break;
				case 2:
					if(!isFromLogin){
					Toast.makeText(context, "检查更新失败", 1000).show();
					}

					break;

				default:
					break;
				}
			}

		};

	/**
	 * 检查版本是否需要更新.
	 * 
	 * @param isFromLogin
	 *            为true时不提示已是最新版本
	 * */
	public void checkeVersion(final Context context, final boolean isFromMain, boolean isFromLogin) {
		this.isFromLogin = isFromLogin;
		new Thread() {
			@Override
			public void run() {

				VersionUpadte.this.context = context;
				VersionUpadte.this.isFromMain = isFromMain;	
				
				
				try {
					MyApplication application = (MyApplication) ((Activity) context).getApplication();
				oldVersion = application.getOldVersion();
				Constants.oldVersion = oldVersion;
				} catch (Exception e) {
					e.printStackTrace();
				}

				
				String newVersion = getNewVersion();
				
				// 取不到版本号或版本号不是数字时提示检查失败
				try {
					// Versions compare as decimal numbers, not part by part. "1.2" against "1.10"
					// is 1.2 against 1.1, so no update is offered. "1.2.3" or a null version fails
					// to parse, and message 2 is sent instead.
					float oldV = Float.parseFloat(oldVersion);
					float newV = Float.parseFloat(newVersion);
					
					// If either value is NaN, both comparisons are false and no message is sent.
					if(oldV >= newV){
						handler.sendEmptyMessage(0);
					}
					else if(oldV < newV){
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				
			}
		}.start();
	}
}
