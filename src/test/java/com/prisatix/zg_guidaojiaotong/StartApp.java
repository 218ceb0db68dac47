/*
 * A runnable start command that launches the splash screen and lets the clock move it on to
 * MainActivity and its home page. It prints the text of every visible TextView in the window, then
 * draws the decor view into an ARGB_8888 bitmap and writes it as PNG to target/start.png. Native
 * graphics mode is needed for the drawing to produce real pixels.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): splash, main tabs and home page against the backend stand-in; prints the screen's texts and writes target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity splash = launch(StartActcity.class);
		// Two seconds on the clock let the splash move on to MainActivity, and one more lets the
		// home page load.
		advance(2000);
		MainActivity main = (MainActivity) next(splash);
		advance(1000);
		View screen = main.getWindow().getDecorView();
		System.out.println("== " + main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName() + " in MainActivity ==");
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality value 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start.png");
	}

	static void printTexts(View view) {
		// A view that is not VISIBLE is skipped along with its whole subtree. The walk is
		// depth-first, so text prints in layout order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
