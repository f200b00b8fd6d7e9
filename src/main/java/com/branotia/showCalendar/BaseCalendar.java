/*
 * Builds one month grid for the day that lies index days before today, as a view the caller
 * attaches through getCalendarView. The constructor fixes today at midnight and derives the shown
 * day from it before fill runs, because fill and dayCell compare every cell's date against both.
 * fill puts the month name in the header and a Monday-first weekday row in the title, then 42 day
 * cells starting on the Monday on or before the 1st. Each day cell computes its own count of days
 * before today and passes it on when tapped, if it lies in range.
 */
package com.branotia.showCalendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branotia.utils.DataRecord;

import org.melnovio.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The month of the page on display (index = days before today), in weeks from Monday. Tapping a
 * day from today back to DataRecord.MaxLength days sends its index to DataRecord.mHandler.
 */
public class BaseCalendar {
	/**
	 * Monday first, matching the offset fill uses to step back from the 1st to a Monday.
	 */
	private static final int[] WEEK = { R.string.Mon, R.string.Tue, R.string.Wed, R.string.Thu,
			R.string.Fri, R.string.Sat, R.string.Sun };

	private Context mContext;
	private Typeface mTypeface;
	private View mCalendarView;
	private Calendar mToday;//今天零点
	private Calendar mShowDay;//当前页面显示的日期
	private int mCellSize;

	public BaseCalendar(Context context, Typeface typeface, int index) {
		mContext = context;
		mTypeface = typeface;
		// 40 dp in pixels, truncated; at density 2.0 each square cell is 80 px.
		mCellSize = (int) (40 * context.getResources().getDisplayMetrics().density);

		mToday = Calendar.getInstance();
		// Cleared to midnight so that the grid's days, cloned from mShowDay and stepped by whole
		// days, keep the same time of day and can match it with Calendar.equals.
		mToday.set(Calendar.HOUR_OF_DAY, 0);
		mToday.set(Calendar.MINUTE, 0);
		mToday.set(Calendar.SECOND, 0);
		mToday.set(Calendar.MILLISECOND, 0);
		mShowDay = (Calendar) mToday.clone();
		// An index of 3 moves the shown day three days back; the grid then shows that day's month.
		mShowDay.add(Calendar.DAY_OF_MONTH, -index);

		// Inflated with no parent, so the root's layout params from the XML are not applied here.
		mCalendarView = LayoutInflater.from(context).inflate(R.layout.canlendar, null);
		fill();
	}

	public View getCalendarView() {
		return mCalendarView;
	}

	private void fill() {
		TextView month = (TextView) mCalendarView.findViewById(R.id.btnMonth);
		month.setTypeface(mTypeface);
		// The month name is always English, whatever the device locale.
		month.setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(mShowDay.getTime()));

		LinearLayout title = (LinearLayout) mCalendarView.findViewById(R.id.caltitleLayoutID);
		for (int name : WEEK)
			title.addView(cell(mContext.getString(name), R.color.Text));

		//从本月1日所在那一周的周一开始，共6周
		LinearLayout weeks = (LinearLayout) mCalendarView.findViewById(R.id.calLayoutID);
		Calendar day = (Calendar) mShowDay.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 is the number of days
		// since Monday: a 1st on Monday (2) steps back 0, on Thursday (5) steps back 3, and on
		// Sunday (1) steps back 6.
		day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		// Six rows of seven always give 42 cells, which is enough for any month, since a month
		// spans at most six Monday-first weeks.
		for (int w = 0; w < 6; w++) {
			LinearLayout row = new LinearLayout(mContext);
			for (int d = 0; d < 7; d++) {
				row.addView(dayCell(day));
				// The same Calendar is reused for every cell, so dayCell must read what it needs
				// right away and not keep the reference; it copies only field values and the
				// index.
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			weeks.addView(row);
		}
	}

	private TextView dayCell(Calendar day) {
		// Only MONTH is compared, not the year; within a 42-day span no other month has the same
		// number, so this is enough to grey out leading and trailing days.
		int color = day.get(Calendar.MONTH) == mShowDay.get(Calendar.MONTH) ? R.color.Text : R.color.noMonth;
		// Today's colour wins over the in-month and out-of-month colours.
		if (day.equals(mToday))
			color = R.color.ToDayText;
		TextView cell = cell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), color);
		// The selection background marks the day on display; CalendarTest finds that cell by this
		// colour.
		if (day.equals(mShowDay))
			cell.setBackgroundResource(R.color.selection);

		// Days before today, rounded so that a daylight-saving change doesn't shift it.
		final int index = (int) Math.round((mToday.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on future days (negative index) or on days older than MaxLength send
				// nothing; the message's what field is the index.
				if (index >= 0 && index <= DataRecord.MaxLength)
					DataRecord.mHandler.sendEmptyMessage(index);
			}
		});
		return cell;
	}

	/**
	 * Shared by the weekday title and the day cells; color is a resource id, resolved to a colour
	 * value here.
	 */
	private TextView cell(String text, int color) {
		TextView cell = new TextView(mContext);
		cell.setLayoutParams(new LinearLayout.LayoutParams(mCellSize, mCellSize));
		cell.setGravity(Gravity.CENTER);
		cell.setTypeface(mTypeface);
		cell.setTextColor(mContext.getResources().getColor(color));
		cell.setText(text);
		return cell;
	}
}
