/*
 * Starts the login screen once, with no assertions. It prints every text shown on it and renders
 * the whole window into a PNG. TestBase has already started the stub server before this runs, and
 * the printed address is the one the app is pointed at.
 */
package com.jc.senbayashi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jc.senbayashi.activity.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test: starts the stub server, opens the launcher LoginActivity under
 * Robolectric (the app's host here) with the real manifest and resources, prints the texts the
 * screen shows and saves a screenshot to target/login.png.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestBase {

	@Test
	public void start() throws Exception {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// The decor view is the window's root, so both the printout and the screenshot include
		// everything laid out in the window.
		View screen = activity.getWindow().getDecorView();
		System.out.println("stub server: " + System.getProperty("server.address") + ", screen: " + activity.getClass().getName());
		printTexts(screen);
		// The bitmap takes the decor view's laid-out size. NATIVE graphics mode on the class makes
		// the draw call produce real pixels rather than an empty image.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/login.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/login.png");
	}

	/**
	 * Walks the view tree depth first and prints each shown TextView. Buttons and edit fields
	 * count, because they are TextViews. A hint, when one is set, follows in brackets. A view that
	 * is not shown is skipped, but its children are still visited.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  " + text.getText() + (text.getHint() != null ? "[" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
