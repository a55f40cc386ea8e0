/*
 * Starts each request on a new thread and hands it to AsyncRequest, so the listener runs on that
 * worker thread, not on the caller's.
 */
package com.jc.senbayashi.http;

import java.util.Map;
import java.util.Set;

public class AsyncRunner {
	private static AsyncRunner instance;
	public static AsyncRunner getInstance(){
		if(null==instance)
			instance = new AsyncRunner();
		return instance;
	}
	/**
	 * "POST" and "GET" both end in httpPostExecute, so both send a form POST. Any other method
	 * string does nothing and the listener is never called.
	 */
	public void request(final String url,final String requestMethod, final Set<Map.Entry<String,Object>> params, final AsyncListener asyncListener){
		new Thread(){
			@Override
			public void run() {
				if(requestMethod.equals("POST"))
				AsyncRequest.getInstance().httpPostExecute(url, params, asyncListener);
				else if(requestMethod.equals("GET"))
					AsyncRequest.getInstance().httpPostExecute(url, params, asyncListener);
			}
		}.start();
	}
}
