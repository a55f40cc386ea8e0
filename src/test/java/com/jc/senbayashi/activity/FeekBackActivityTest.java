/*
 * Checks that feedback is sent, that empty feedback is refused, and that a failed send shows the
 * network error toast.
 */
package com.jc.senbayashi.activity;

import static org.junit.Assert.assertEquals;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.TestBase;
import com.jc.senbayashi.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeekBackActivityTest extends TestBase {

	@Test
	public void sendsFeedbackAndRefusesAnEmptyOne() {
		loggedIn("G001", "zhangsan", "0");
		FeekBackActivity activity = Robolectric.setupActivity(FeekBackActivity.class);
		click(activity, R.id.feedbackBtn);
		// The empty case is refused before any request, so the toast is read straight away.
		assertEquals("请输入", toast());
		type(activity, R.id.feedbackContent, "扫描很快");
		click(activity, R.id.feedbackBtn);
		waitForToast("提交成功");
	}

	@Test
	public void aFailedFeedbackSaysWhy() throws Exception {
		// Stopping the server first makes the send fail; this test needs no user stored.
		stopServer();
		FeekBackActivity activity = Robolectric.setupActivity(FeekBackActivity.class);
		type(activity, R.id.feedbackContent, "扫描很快");
		click(activity, R.id.feedbackBtn);
		waitForToast(Constants.network_error);
	}
}
