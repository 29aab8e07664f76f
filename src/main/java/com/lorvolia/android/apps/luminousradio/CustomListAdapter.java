/*
 * Adapts a list of Reminder objects to reminder_row rows, showing the time text and a
 * comma-separated list of the ticked repeat days in the given typeface. addItem and removeItem
 * change that shared list and then call notifyDataSetChanged so the list view redraws.
 */
package com.lorvolia.android.apps.luminousradio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The list of reminders: each row shows the time (which carries the channel name) and the repeat
 * days. It works on the very list it is given, so the screen that owns the list sees each change.
 */
public class CustomListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<Reminder> reminders;
	private final Typeface face;

	public CustomListAdapter(Context context, ArrayList<Reminder> reminders, Typeface face) {
		inflater = LayoutInflater.from(context);
		this.reminders = reminders;
		this.face = face;
	}

	/**
	 * position must lie in 0..size, as ArrayList.add requires, or the insert throws before any
	 * refresh.
	 */
	public void addItem(Reminder reminder, int position) {
		reminders.add(position, reminder);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		reminders.remove(position);
		notifyDataSetChanged();
	}

	public int getCount() {
		return reminders.size();
	}

	public Object getItem(int position) {
		return reminders.get(position);
	}

	/**
	 * Ids are positions, so a row's id shifts when a row above it is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old texts until they are set below, so every field is written
		// again on each bind.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.reminder_row, parent, false);
		Reminder reminder = reminders.get(position);
		TextView time = (TextView) row.findViewById(R.id.reminder_time);
		TextView days = (TextView) row.findViewById(R.id.reminder_days);
		time.setTypeface(face);
		days.setTypeface(face);
		time.setText(reminder.getTime());

		// Ordered Sunday first to match names: a reminder with only Monday and Friday ticked shows
		// "Mon, Fri", and one with no day ticked shows an empty line.
		boolean[] repeat = { reminder.getsun_c(), reminder.getmon_c(), reminder.gettue_c(),
				reminder.getwed_c(), reminder.getthu_c(), reminder.getfri_c(), reminder.getsat_c() };
		String[] names = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < repeat.length; i++) {
			if (repeat[i]) {
				// The separator goes only before the second and later names, so there is never a
				// leading comma.
				text.append(text.length() == 0 ? "" : ", ").append(names[i]);
			}
		}
		days.setText(text);
		return row;
	}
}
