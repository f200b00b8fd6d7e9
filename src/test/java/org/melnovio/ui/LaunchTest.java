/*
 * Follows MainActivity through its lifecycle by hand. After create alone, MainLayout holds the
 * opening screen beside the flipper. Once it is started, resumed and visible, the opening screen
 * is removed and page 0 shows today's day and its English month and weekday.
 */
package org.melnovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppHost {
	@Test
	public void openingScreenGivesWayToTodaysPage() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		ViewGroup main = activity.findViewById(R.id.MainLayout);
		// centerTxt1 sits one level inside a direct child of MainLayout, which marks that child as
		// the opening screen.
		assertSame(main, activity.findViewById(R.id.centerTxt1).getParent().getParent());
		assertEquals(2, main.getChildCount());

		controller.start().resume().visible();
		idleUntil(() -> main.getChildCount() == 1);
		assertNull(activity.findViewById(R.id.centerTxt1));
		assertEquals(0, ((AdapterViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
		Date now = new Date();
		assertEquals(new SimpleDateFormat("dd").format(now), text(activity, R.id.txt_day));
		// A short month name, a dot and the full weekday, in English, whatever the default locale.
		assertEquals(new SimpleDateFormat("MMM.EEEE", Locale.ENGLISH).format(now), text(activity, R.id.txt_month));
	}
}
