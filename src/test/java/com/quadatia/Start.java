package com.quadatia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadatia.puzzle_engine.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Plays Android's part for the app whose resources are on the classpath (README: mvn -q test -Pstart
 * -Dapp=...): starts the launcher activity as Android's launcher would, prints the texts on screen
 * and writes a screenshot to target/&lt;app&gt;-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		// runs the main looper for two seconds, so that the banner's configuration can arrive
		for (int i = 0; i < 40; i++) {
			// The sleep is wall-clock time; work posted to the main looper in the meantime runs
			// only when idle is called.
			Thread.sleep(50);
			AppDriver.idle();
		}
		View screen = app.activity.getWindow().getDecorView();
		printTexts(screen);
		// The qualifiers give 360x640 dp at xhdpi (2x), so the shot is 720x1280 px.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The last segment of the package, for example com.quadatia.autumn_puzzle gives
		// autumn_puzzle.
		String name = app.activity.getPackageName().substring(app.activity.getPackageName().lastIndexOf('.') + 1);
		try (FileOutputStream out = new FileOutputStream("target/" + name + "-start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/" + name + "-start.png");
	}

	private static void printTexts(View view) {
		// Hidden and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so that only visible wording is printed.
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
