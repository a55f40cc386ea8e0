/*
 * Checks the trace screen, which turns a scanned code into a web page. A scan starts WebActivity,
 * which loads an origin page built from the code taken out of the scanned address. An address
 * passed straight in is loaded as it is. The page's client refuses to follow a link to the points
 * page and follows any other link.
 */
package com.jc.kalkl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jc.senbayashi.TestBase;
import com.jc.senbayashi.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TruceInfoActivityTest extends TestBase {

	/**
	 * Sets up WebActivity with the given intent and returns its web view, so its shadow can report
	 * what was loaded.
	 */
	private WebView page(Intent intent) {
		return (WebView) Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.webkit);
	}

	@Test
	public void aScanOpensTheCodesOriginPage() {
		Robolectric.setupActivity(TruceInfoActivity.class);
		scan("http://trace.example/q?code=100000000001");
		// The scan does not load a page itself; it starts another activity, which is taken from
		// the application's queue of started intents.
		Intent started = nextStarted();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		// The value of the code parameter in the scanned address ends up as tcode in the page that
		// is loaded.
		assertEquals("http://qrcode.example/twocode.asp?tcode=100000000001", shadowOf(page(started)).getLastLoadedUrl());
	}

	@Test
	public void aLongAddressOpensAsItIsAndThePointsPageNever() {
		String address = "http://trace.example/origin/page?no=100000000001";
		WebView web = page(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("result", address));
		assertEquals(address, shadowOf(web).getLastLoadedUrl());
		// Asking the client to load the points page leaves the last loaded URL unchanged, so that
		// link is never opened.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://points.example/twocodejf.asp");
		assertEquals(address, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://trace.example/next");
		assertEquals("http://trace.example/next", shadowOf(web).getLastLoadedUrl());
	}
}
