/*
 * Sends HTTP requests through one shared HttpClient 4 instance and reports each result to an
 * HttpListener on the worker thread. The request methods start a thread, which calls the static
 * HttpGet or HttpPost. Those methods run through getHttpClient, which lazily builds the pooled
 * client that every thread shares. The same class also holds small helpers: a blank check on text,
 * a toast, and a network-availability check.
 */
package com.jc.senbayashi.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * 这里用HttpClient请求. <br>
 */
public class HttpUtils {
	private static HttpUtils instance;
	private static String TAG = "HttpUtils";
	/**
	 * Built once by getHttpClient and then shared by every request thread.
	 */
	static HttpClient client = null;
	/**
	 * Read timeout in milliseconds; REQUEST_TIMEOUT below limits only connection setup.
	 */
	private static final int SO_TIMEOUT = 10000;
	private static final int REQUEST_TIMEOUT = 10000;

	/**
	 * onException receives either an Integer HTTP status or the exception that was thrown.
	 */
	public interface HttpListener {

		public void onComplete(String result);

		public void onException(Object e);
	}

	public static HttpUtils getInstance() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;

	}

	/**
	 * The worker sleeps 2 s before sending. An interrupt during that wait is printed, and the
	 * request still goes ahead. "POST" sends params as a JSON body and "GET" puts the values into
	 * the URL path; any other string sends nothing.
	 */
	public void request(final String url, final String requestMethod,
			final Map<String, Object> params, final HttpListener httpListener) {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (requestMethod.equals("POST"))
					HttpPost(url, params, httpListener);
				else if (requestMethod.equals("GET"))
					HttpGet(url, params, httpListener);
			}
		}.start();
	}

	/**
	 * Posts param unchanged as the body, with no delay before sending.
	 */
	public void request(final String url, final String param,
			final HttpListener httpListener) {
		new Thread() {
			@Override
			public void run() {

				HttpPost(url, param, httpListener);
			}
		}.start();
	}

	public static void HttpGet(String url, Map<String, Object> params,
			HttpListener httpListener) {
		StringBuilder sb = new StringBuilder(url);
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"))
						.append('/');
			}
			// With an empty map nothing was appended, so the URL's own last character is kept.
			if (!params.isEmpty())
				sb.deleteCharAt(sb.length() - 1);
			HttpGet httpget = new HttpGet(sb.toString()); 
			httpget.setHeader("Host", httpget.getURI().getAuthority());
			HttpResponse response = getHttpClient().execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				httpListener.onComplete(result);
			}else{
				// Reads the entity to its end, which frees the connection so the shared pool can
				// lease it again.
				EntityUtils.consume(response.getEntity());
				httpListener.onException(response.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			httpListener.onException(e);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			httpListener.onException(e);
		} catch (IOException e) {
			e.printStackTrace();
			httpListener.onException(e);
		}

	}

	/**
	 * 发送post请求. 直接将params转成JSON.<br>
	 */
	public static void HttpPost(String url, Map<String, Object> param,
			HttpListener httpListener) {
		// Sends the whole map as one JSON object, encoded as UTF-8.
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Host", httpPost.getURI().getAuthority());
		httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");

		try {
			JSONObject json = new JSONObject(param);
			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			httpPost.setEntity(se);
			HttpResponse httpResponse = getHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				/*
				 * 请求成功 返回 String 类型
				 */
				httpListener.onComplete(result);

			} else {
				// Frees the pooled connection before reporting the status code.
				EntityUtils.consume(httpResponse.getEntity());
				httpListener.onException(httpResponse.getStatusLine()
						.getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			httpListener.onException(e);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			httpListener.onException(e);
		} catch (IOException e) {
			e.printStackTrace();
			httpListener.onException(e);
		}

	}
	/**
	 * Sends param exactly as given, labelled as JSON; nothing here checks that it is valid JSON.
	 */
	public static void HttpPost(String url, String param,
			HttpListener httpListener) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Host", httpPost.getURI().getAuthority());
		httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
		try {
			StringEntity se = new StringEntity(param, "UTF-8");
			httpPost.setEntity(se);
			HttpResponse httpResponse = getHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				httpListener.onComplete(result);
				
			} else {
				EntityUtils.consume(httpResponse.getEntity());
				httpListener.onException(httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			httpListener.onException(e);
		} catch (IOException e) {
			e.printStackTrace();
			httpListener.onException(e);
		}
	}

	/**
	 * 返回值 如果为空 返回-1 含空格返回0, 不含空格返回1
	 * 
	 * @param txt
	 *            被检测的内容
	 * @return 返回检测后的结果
	 */
	public static int isPass(String txt) {
		// Only the ASCII space counts, so "a b" gives 0, while text containing only a tab or a
		// full-width space gives 1. A null txt throws NullPointerException.
		if (txt.equals("")) {
			return -1;
		} else if (check(txt)) {
			return 0;
		}
		return 1;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 *            上下文
	 * @param txt
	 *            提示信息
	 */
	public static void ShowToast(Context context, String txt) {
		Toast.makeText(context, txt, 2000).show();
	}

	/**
	 * 对数据进行初次过滤 传入前要调用 isPass
	 * 
	 * @param txt
	 *            传入的字符串
	 * @return 含空格返回true
	 */
	public static boolean check(String txt) {
		// Removes every space and compares the lengths. For "a b", 3 is greater than 2, so the
		// result is true.
		String newtxt;
		boolean b;
		int textLength = txt.length();
		newtxt = txt.replace(" ", "");
		if (textLength > newtxt.length()) {
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	/**
	 * 检测网络是否已连接上

	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns that network's isAvailable.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * @return HttpClient
	 */
	public static synchronized HttpClient getHttpClient() {
		// Synchronized so that threads racing on the first call still end up with a single client
		// and pool.
		if (client == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
			// 请求在各自的线程里同时进行, 共用的客户端要用线程安全的连接池
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams,
					SchemeRegistryFactory.createDefault()), httpParams);
		}
		return client;
	}
}
