/*
 * Checks the drop-down month calendar, which is found by the view id 220. A long drag down from
 * near the top opens it with the shown day marked among 42 cells. Tapping tomorrow changes
 * nothing. Tapping a day from today back moves the flipper there and closes the calendar. A short
 * drag or an upward drag closes it.
 */
package org.melnovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The month calendar, dragged down on any page. */
public class CalendarTest extends AppHost {
	/** The calendar's day cells in order, and the index of the one marked as on display. */
	static List<TextView> days(View calendar, int[] selected) {
		List<TextView> cells = new ArrayList<>();
		ViewGroup weeks = calendar.findViewById(R.id.calLayoutID);
		for (int w = 0; w < weeks.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) weeks.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				TextView cell = (TextView) week.getChildAt(d);
				// The marked cell is the one with dayCell's selection colour as its background;
				// its position is passed out through selected[0].
				if (cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor()
						== calendar.getContext().getColor(R.color.selection))
					selected[0] = cells.size();
				cells.add(cell);
			}
		}
		return cells;
	}

	@Test
	public void dragDownOpensItAndTappingADayJumpsThere() {
		MainActivity activity = launch();
		View main = activity.findViewById(R.id.MainLayout);
		AdapterViewFlipper flipper = activity.findViewById(R.id.flipper);
		for (int i = 0; i < 3; i++)
			swipe(activity, true);
		assertEquals(3, flipper.getDisplayedChild());

		drag(main, 160, 20, 160, 400, 8);
		View calendar = activity.findViewById(220);
		assertNotNull(calendar);
		assertEquals(0, calendar.getScrollY());
		int[] selected = { -1 };
		List<TextView> cells = days(calendar, selected);
		assertEquals(42, cells.size());
		// The day of month without a leading zero, as dayCell writes it: "07" becomes "7".
		assertEquals(AppHost.day(3).substring(6).replaceFirst("^0", ""), cells.get(selected[0]).getText().toString());

		// The marked day is three days back, so four cells on is tomorrow; its index of -1 sends
		// nothing, and the page and calendar stay.
		cells.get(selected[0] + 4).performClick(); // tomorrow
		idle(100);
		assertEquals(3, flipper.getDisplayedChild());
		assertNotNull(activity.findViewById(220));

		// The next cell is two days back, index 2: the flipper moves to page 2 and the calendar is
		// gone.
		cells.get(selected[0] + 1).performClick(); // two days before today
		idle(100);
		assertEquals(2, flipper.getDisplayedChild());
		assertNull(activity.findViewById(220));
	}

	@Test
	public void shortDragClosesAndUpwardSwipeCloses() {
		MainActivity activity = launch();
		View main = activity.findViewById(R.id.MainLayout);
		// A drag of 120 px.
		drag(main, 160, 20, 160, 140, 4); // less than a third of it shown

		assertNull(activity.findViewById(220));

		drag(main, 160, 20, 160, 400, 8);
		assertNotNull(activity.findViewById(220));
		// An upward drag of 210 px.
		drag(main, 160, 410, 160, 200, 4);
		assertNull(activity.findViewById(220));
	}
}
