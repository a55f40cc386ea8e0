/*
 * Callback pair that receives either a response body as text or a failure object.
 */
package com.jc.senbayashi.http;

public interface AsyncListener {
	public void onComplete(String result);
	public void onException(Object e);
}
