/*
 * Backs the day popup's list: each row is a CheckBox whose tick is read from and written to the
 * static array ReminderScreen.checkSelected at the row's position. After every click the ticks are
 * counted again into ReminderScreen.selected_count and the label is rewritten. The days list must
 * be no longer than checkSelected, and its order decides which index stands for which day.
 */
package com.lorvolia.android.apps.luminousradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The repeat-day list of the day popup: a check box per day that shows and sets
 * ReminderScreen.checkSelected, keeps ReminderScreen.selected_count in step and writes the ticked
 * days into the given text view.
 */
public class DropDownListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<String> days;
	private final TextView selectedDays;

	public DropDownListAdapter(Context context, ArrayList<String> days, TextView tv) {
		inflater = LayoutInflater.from(context);
		this.days = days;
		selectedDays = tv;
	}

	public int getCount() {
		return days.size();
	}

	public Object getItem(int position) {
		return days.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The root of drop_down_row is cast to CheckBox, and a recycled row is cast the same way.
		final CheckBox check = (CheckBox) (convertView != null ? convertView
				: inflater.inflate(R.layout.drop_down_row, parent, false));
		check.setText(days.get(position));
		check.setChecked(ReminderScreen.checkSelected[position]);
		// A new listener is set on each bind so a recycled box writes to the position it now
		// shows, not the one it was made for.
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ReminderScreen.checkSelected[position] = check.isChecked();
				showSelectedDays();
			}
		});
		return check;
	}

	/**
	 * Rebuilds the label and count from scratch: with the first two days ticked the label reads
	 * "Sunday, Monday" and the count is 2; with none ticked the label falls back to "Repeat On:".
	 */
	private void showSelectedDays() {
		StringBuilder text = new StringBuilder();
		// selected_count also serves as the separator test in the loop, so it must be zero before
		// the first day is appended.
		ReminderScreen.selected_count = 0;
		for (int i = 0; i < days.size(); i++) {
			if (ReminderScreen.checkSelected[i]) {
				text.append(ReminderScreen.selected_count == 0 ? "" : ", ").append(days.get(i));
				ReminderScreen.selected_count++;
			}
		}
		selectedDays.setText(ReminderScreen.selected_count == 0 ? "Repeat On:" : text);
	}
}
