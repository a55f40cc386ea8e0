/*
 * Shared base for the screen tests. Before each test it starts a fresh stub server process and
 * waits until its port accepts connections; after each test it stops the server and drains
 * leftover requests. The app makes its requests on plain background threads that post their
 * answers to the main looper. The helpers therefore either poll the looper until the screen shows
 * a result (waitFor) or join those threads and then run the looper once (finishRequests). The
 * remaining helpers act as the user: typing, tapping, PDA scans, camera scans, and picking dates
 * or products.
 */
package com.jc.senbayashi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.testdate.widget.WheelView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jc.kalkl.activity.R;
import com.jc.senbayashi.activity.CaptureActivity;
import com.jc.senbayashi.util.Constants;
import com.jc.senbayashi.util.SharedPrefUtil;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a fresh stub server (stubs/server) for every test, on the port the app is pointed at
 * (-Dserver.address in the pom), and drives the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
	/**
	 * One server process per test: it is started in startServer and destroyed in stopServer. Some
	 * tests call stopServer early to make requests fail.
	 */
	private Process server;

	@Before
	public void startServer() throws Exception {
		// stub.port has to be set as a system property; without it parseInt fails and no test
		// runs.
		int port = Integer.parseInt(System.getProperty("stub.port"));
		server = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Retries a connection every 50 ms for up to 10 s. A connection that succeeds means the
		// server is listening. Once the deadline has passed, the last connection error is thrown.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end)
					throw e;
				Thread.sleep(50);
			}
		}
	}

	@After
	public void stopServer() throws Exception {
		// Waiting for the process to exit makes sure it is gone before the next test starts its
		// own server on the same port.
		server.destroy();
		server.waitFor();
		// so that no request posts into the next test's main looper
		finishRequests();
	}

	/**
	 * Waits for the app's request threads (plain new Thread()s, so named Thread-N) to end, then runs
	 * what they handed to the main looper.
	 */
	protected static void finishRequests() {
		// The order matters: running the looper before the threads have ended would miss what they
		// post afterwards.
		joinRequests();
		idle();
	}

	/** Waits for the app's request threads to end, without running what they handed to the main looper. */
	protected static void joinRequests() {
		// Only threads with the default name of an unnamed thread are joined, each for at most 10
		// s. A thread still running after that is left as it is.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().matches("Thread-\\d+"))
				try {
					thread.join(10000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
	}

	/** Requests answer on their own threads: run the main looper until the screen shows the answer. */
	protected static void waitFor(BooleanSupplier shown) {
		// Runs the looper first and then checks, every 20 ms, for up to 15 s. fail throws, so it
		// ends the test with the given message.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (shown.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("the screen did not show the answer in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared, so a matching toast that a later one has replaced is
		// never seen.
		waitFor(() -> text.equals(toast()));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view.isClickable()) // a tap does not reach a view that is not clickable
			view.performClick();
		// Running the looper after the tap lets whatever the click posted happen before the caller
		// checks the screen.
		idle();
	}

	/** The PDA's scanner. */
	protected static void scan(String value) {
		// Stands in for the PDA scanner by sending the broadcast action with the code in the
		// "value" extra. Running the looper afterwards delivers it to the screen's receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("android.intent.action.SCANRESULT").putExtra("value", value));
		idle();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Returns the most recently shown alert dialog, or null when none has been shown; waitFor(()
	 * -> alert() != null) relies on that.
	 */
	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String alertMessage() {
		return shadowOf(alert()).getMessage().toString();
	}

	/** The text of view id in the row at position of a list, as its adapter draws it. */
	protected static String rowText(ListView list, int position, int id) {
		// Asks the adapter for a new view with no view to recycle, so the text is what the adapter
		// binds for that position now, whether or not that row is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * The camera scan that the caller's screen started: CaptureActivity sees a QR code of text in a
	 * preview frame, and its result goes back to the caller, which then resumes. Returns the capture screen.
	 */
	protected static CaptureActivity cameraScan(ActivityController<? extends Activity> controller, String text) throws Exception {
		// The caller is paused first, as it would be once the capture screen covers it. Its result
		// is delivered later, while it is still paused.
		Activity caller = controller.pause().get();
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// The capture screen keeps its camera in a private field named "camera", which is read by
		// reflection so the test can feed it a frame.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR code is square, with its side equal to the preview height, so it fits in the
		// frame's left part.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// The frame is YUV 4:2:0: width×height luma bytes followed by half as many chroma bytes,
		// which stay zero. For example, a 640×480 preview gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
		// Hands the frame to the preview callback, where the capture screen decodes it and sets
		// its result.
		shadowOf(camera).invokePreviewCallback(frame);
		// Passes the capture screen's result code and intent back to the caller as the result of
		// the request it started.
		shadowOf(caller).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		controller.resume();
		idle();
		return capture;
	}

	/** The rows a list's adapter gives, without its header and footer. */
	protected static int rows(ListView list) {
		// For example, a PullListView whose adapter counts 11 items, with one footer, has 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Sets the date picker that the screen's menuWindow shows and taps 确定. */
	protected static void pickDate(PopupWindow window, int year, int month, int day) {
		// The wheels are indexed from zero: year from 2010, month from January, day from the 1st.
		// For example, 2026-11-1 sets items 16, 10 and 0.
		View picker = window.getContentView();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 2010);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day - 1);
		picker.findViewById(R.id.set).performClick();
	}

	/** Taps 按产品筛选, which first loads the products, again once they have come, then picks the one at row. */
	protected static void pickProduct(Activity activity, int row) {
		// The first tap only starts loading the products. finishRequests lets them arrive, and the
		// second tap opens the dialog whose list is then clicked.
		click(activity, R.id.pro);
		finishRequests();
		click(activity, R.id.pro);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listt)).performItemClick(null, row, row);
	}

	/** What LoginActivity stores for a logged-in user. */
	protected static void loggedIn(String guestId, String account, String isdianyuan) {
		// Writes the same preference keys that a login stores. It also sets the static
		// Constants.Geust_Id directly, because setting the preferences does not fill it.
		SharedPrefUtil.saveString(RuntimeEnvironment.getApplication(), Constants.User_Id, guestId);
		SharedPrefUtil.saveString(RuntimeEnvironment.getApplication(), Constants.User_account, account);
		SharedPrefUtil.saveString(RuntimeEnvironment.getApplication(), Constants.isdianyuan, isdianyuan);
		Constants.Geust_Id = guestId;
	}
}
