/*
 * Sends one blocking form POST through Commons HttpClient 3 and reports the outcome to an
 * AsyncListener on the calling thread. A single shared instance comes from getInstance, and
 * AsyncRunner calls it from a background thread. Each call builds its own HttpClient, so no
 * connection state carries over between requests.
 */
package com.jc.senbayashi.http;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class AsyncRequest {
	private static AsyncRequest instance;
	public static AsyncRequest getInstance(){
		if(instance==null)
			instance=new AsyncRequest();
		return instance;
		
	}
	/**
	 * Blocks until the response arrives or a timeout fires, then calls exactly one of the
	 * listener's methods before the connection is released. Each parameter value is turned into
	 * text with String.valueOf, so a null value is sent as the text "null".
	 */
	public void httpPostExecute(String path, Set<Map.Entry<String, Object>> params, AsyncListener resultListener){
		
		HttpClient httpClient = new HttpClient();
		// 15 s to open the connection; the 60 s set below limits each wait for response data.
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(15000);
		PostMethod method = new PostMethod(path);
		method.getParams().setParameter(
				HttpMethodParams.HTTP_CONTENT_CHARSET, "gb2312");
		method.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 60000);
		method.getParams().setParameter(
				HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		try {
			// With a null set the request is still sent, with an empty form body.
			if(params!= null){
				for(Map.Entry<String, Object> entry: params){
					method.addParameter(entry.getKey(),
							String.valueOf(entry.getValue()));
					Log.d("jbk",entry.getKey()+"="+entry.getValue());
				}
			}
			int state = httpClient.executeMethod(method);
			if (state == HttpStatus.SC_OK) {
				// The body is decoded as GB2312 to match the request charset set above.
				String result = new String(method.getResponseBody(), "GB2312");
				resultListener.onComplete(result);
			} else {
				// A non-200 status reaches onException as a boxed Integer, not as an exception.
				resultListener.onException(state);
			}
		} catch (HttpException e) {
			e.printStackTrace();
			resultListener.onException(e);
		} catch (IOException e) {
			e.printStackTrace();
			resultListener.onException(e);
		} finally {
			// Runs after the listener has returned, whether the call succeeded or failed.
			method.releaseConnection();
		}
		
		
		
	}
}
