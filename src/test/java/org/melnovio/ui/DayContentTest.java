package org.melnovio.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import com.branotia.getphoto.ShowPhoto;
import com.branotia.getphoto.ShowTxt;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Each page's photo and texts from the stand-in OSS server. */
public class DayContentTest extends AppHost {
	static byte[] txt(String text) throws Exception {
		// Encoded as GB2312, so the asserted Chinese text only comes out right if the app decodes
		// it in that charset.
		return text.getBytes("GB2312");
	}

	static byte[] photo() throws Exception {
		// Read relative to the working directory; its width of 360 px is what the waits below look
		// for.
		return Files.readAllBytes(Paths.get("stubs/sample/photo.png"));
	}

	static void untilTextsShown(MainActivity activity) {
		// The music button turns visible once the texts are shown, so this wait signals that they
		// have arrived.
		idleUntil(() -> page(activity).findViewById(R.id.music_button).getVisibility() == View.VISIBLE);
	}

	static void untilPhotoAndTextsShown(MainActivity activity) {
		untilTextsShown(activity);
		idleUntil(() -> {
			Drawable photo = ((ImageView) page(activity).findViewById(R.id.basic_image)).getDrawable();
			// A 360-px-wide bitmap can only be the served photo, not a placeholder drawable.
			return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getWidth() == 360;
		});
	}

	@Test
	public void photoAndTextsArriveAndShow() throws Exception {
		// In the asserts, the lines beginning with 0 fill special day, location, admonition, a
		// number and music in that order, each without that first character. The other two lines
		// show nowhere.
		putDay(0, photo(), txt("标题行不算\n0元旦\n0杭州\n这一行也不算\n0早点出门\n02\n0Song 1\n"));
		MainActivity activity = launch();
		untilPhotoAndTextsShown(activity);

		ProgressBar bar = page(activity).findViewById(R.id.progressBar);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		// When finished the bar is hidden and full.
		assertEquals(100, bar.getProgress());
		// The special day is shown after a leading comma.
		assertEquals(",元旦", text(activity, R.id.txt_day_special));
		assertEquals("杭州", text(activity, R.id.txt_location));
		assertEquals("早点出门", text(activity, R.id.txt_admonition));
		assertEquals("Song 1", text(activity, R.id.txt_music));
		TextView admonition = page(activity).findViewById(R.id.txt_admonition);
		assertEquals(activity.getColor(R.color.mOrange), ((ColorDrawable) admonition.getBackground()).getColor());
	}

	@Test
	public void textsWithFewerLinesShowWhatTheyHave() throws Exception {
		putDay(0, photo(), txt("0元旦\n0杭州\n"));
		MainActivity activity = launch();
		untilTextsShown(activity);
		assertEquals(",元旦", text(activity, R.id.txt_day_special));
		assertEquals("杭州", text(activity, R.id.txt_location));
		// A day without a music line shows an empty string.
		assertEquals("", text(activity, R.id.txt_music));
	}

	@Test
	public void overlappingLoadsOnOneLoaderKeepEachDaysPhotoAndTexts() throws Exception {
		putDay(1, photo(), txt("0\n0杭州\n0\n01\n0Song\n"));
		// This image's width of 32 px, unlike the sample's 360, tells the two days' photos apart.
		putDay(2, Files.readAllBytes(Paths.get("src/main/res/drawable/star_0.png")), txt("0\n0上海\n0\n01\n0Song\n"));
		MainActivity activity = launch();
		// Two fresh loaders are shared by both pages; both loads are started before either is
		// waited for, so they overlap.
		ShowPhoto photos = new ShowPhoto(activity);
		ShowTxt texts = new ShowTxt(activity);
		View[] pages = new View[3];
		for (int back = 1; back <= 2; back++) {
			View page = pages[back] = LayoutInflater.from(activity).inflate(R.layout.photoframelayout, null);
			photos.loadBitmaps(activity, page.findViewById(R.id.basic_image), page.findViewById(R.id.progressBar),
					"picture/" + day(back) + ".png");
			texts.loadTexts(page.findViewById(R.id.txt_day_special), page.findViewById(R.id.txt_location),
					page.findViewById(R.id.txt_admonition), page.findViewById(R.id.txt_music),
					page.findViewById(R.id.music_button), "picture/" + day(back) + ".txt");
		}
		for (int back = 1; back <= 2; back++) {
			View page = pages[back];
			ImageView image = page.findViewById(R.id.basic_image);
			idleUntil(() -> page.findViewById(R.id.music_button).getVisibility() == View.VISIBLE && image.getDrawable() != null);
			int width = back == 1 ? 360 : 32;
			assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
			// Each cache is keyed by the object key, and must hold that day's own result.
			assertEquals(width, photos.getCacheBitmap("picture/" + day(back) + ".png").getWidth());
			String location = back == 1 ? "杭州" : "上海";
			assertEquals(location, ((TextView) page.findViewById(R.id.txt_location)).getText().toString());
			// In the cached list, index 2 holds the location line.
			assertEquals(location, texts.getCacheTexts("picture/" + day(back) + ".txt").get(2));
		}
	}

	@Test
	public void oneCharacterSpecialDayIsLeftOut() throws Exception {
		putDay(0, photo(), txt("0X\n0北京\n0带伞\n04\n0Song 2\n"));
		MainActivity activity = launch();
		untilTextsShown(activity);
		assertEquals("", text(activity, R.id.txt_day_special));
		assertEquals("北京", text(activity, R.id.txt_location));
		TextView admonition = page(activity).findViewById(R.id.txt_admonition);
		assertEquals(activity.getColor(R.color.mGrey), ((ColorDrawable) admonition.getBackground()).getColor());
	}

	@Test
	public void theSameDayAgainDoesNotReachTheServer() throws Exception {
		putDay(0, photo(), txt("0\n0杭州\n0\n01\n0Song\n"));
		putDay(1, photo(), txt("0\n0上海\n0\n01\n0Song\n"));
		MainActivity activity = launch();
		untilPhotoAndTextsShown(activity);
		swipe(activity, true);
		untilPhotoAndTextsShown(activity);
		assertEquals("上海", text(activity, R.id.txt_location));
		// The request count once both days have been fetched; returning to day 0 must not raise
		// it.
		int requests = server.requests();

		swipe(activity, false);
		untilPhotoAndTextsShown(activity);
		// Extra looper time, so that a late request would still be counted.
		idle(500);
		assertEquals("杭州", text(activity, R.id.txt_location));
		assertEquals(requests, server.requests());
	}

	@Test
	public void missingPhotosGiveTheDialogThreeTimesAtMost() {
		MainActivity activity = launch();
		// No files were put, so today's downloads fail and one dialog is shown.
		idleUntil(() -> ShadowDialog.getShownDialogs().size() == 1);
		assertEquals(View.INVISIBLE, page(activity).findViewById(R.id.progressBar).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请检查网络连接", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		for (int page = 1; page <= 3; page++) {
			swipe(activity, true);
			// The first swipe expects 2 dialogs, the second 3, and the third still 3 (min(4, 3)),
			// so a fourth failing page adds none.
			final int shown = Math.min(page + 1, 3);
			idleUntil(() -> ShadowDialog.getShownDialogs().size() == shown);
		}
		idle(500);
		// The pages still move even though no more dialogs are shown.
		assertEquals(3, ((AdapterViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}
}
