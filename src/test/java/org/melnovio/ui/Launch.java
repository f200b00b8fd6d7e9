/*
 * Fills today's bucket entries with the sample files and registers three minutes of music. It
 * launches the app and waits until the texts are in and the photo's progress bar is gone. It then
 * prints each text view by resource name and draws the window's decor view into a PNG. NATIVE
 * graphics mode makes Robolectric render real pixels, so the screenshot shows the page as drawn.
 */
package org.melnovio.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Dtest=Launch), left out of the test run: serves today's sample
 * photo and text from the stand-in OSS server, launches the app, prints today's page and writes
 * target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppHost {
	@Test
	public void start() throws Exception {
		putDay(0, Files.readAllBytes(Paths.get("stubs/sample/photo.png")),
				Files.readAllBytes(Paths.get("stubs/sample/day.txt")));
		// 180000 ms, three minutes.
		registerMusic(0, 180000);

		MainActivity activity = launch();
		View button = activity.findViewById(R.id.music_button);
		View bar = activity.findViewById(R.id.progressBar);
		// The visible music button means the texts are in; the hidden progress bar means the photo
		// load has finished.
		idleUntil(() -> button.getVisibility() == View.VISIBLE && bar.getVisibility() != View.VISIBLE);

		for (int id : new int[] { R.id.txt_day, R.id.txt_month, R.id.txt_day_special, R.id.txt_location,
				R.id.txt_admonition, R.id.txt_music })
			System.out.println(activity.getResources().getResourceEntryName(id) + ": "
					+ ((TextView) activity.findViewById(id)).getText());

		// Robolectric runs view animations outside drawing, so the removed opening screen still
		// waits among MainLayout's disappearing children; a device's next frame drops it.
		((ViewGroup) activity.findViewById(R.id.MainLayout)).clearDisappearingChildren();
		View decor = activity.getWindow().getDecorView();
		// Sized from the decor view as laid out by setup; ARGB_8888 keeps full colour and alpha.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// For PNG the quality value is ignored, since the format is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}
}
