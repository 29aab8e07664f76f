/*
 * Robolectric tests that drive ReminderScreen as SplashScreen's Reminder tab starts it and check
 * the alarms it leaves with the shadow AlarmManager. Helpers click through the add, day popup,
 * save and context menu flows, then read the list adapter and the scheduled alarms, whose pending
 * intents carry the channel extra and a request code equal to a reminder key. open may be called
 * again after destroy to check what the screen restores. ReminderScreen's static day state and
 * RadioScreenTest's idle and stream helpers are used as they are.
 */
package com.lorvolia.android.apps.luminousradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReminderScreenTest {

	/**
	 * 1000 * 60 * 60 * 24 * 7 = 604800000 ms, the interval of a repeating day's alarm.
	 */
	private static final long WEEK = 1000L * 60 * 60 * 24 * 7;

	private ActivityController<ReminderScreen> controller;
	private ReminderScreen screen;
	private AlarmManager alarms;

	@Before
	public void openFromTheReminderTab() {
		open();
		// The shadow of this service records every alarm the screen sets from here on.
		alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
	}

	/** Starts ReminderScreen as SplashScreen's Reminder tab does. */
	private void open() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		controller = Robolectric.buildActivity(ReminderScreen.class, SplashScreenTest.tabIntent(splash, "reminder")).setup();
		screen = controller.get();
	}

	private View view(int id) {
		return screen.findViewById(id);
	}

	private ListView list() {
		return (ListView) view(R.id.list_v);
	}

	private Reminder reminder(int position) {
		return (Reminder) list().getAdapter().getItem(position);
	}

	private List<ScheduledAlarm> scheduled() {
		return shadowOf(alarms).getScheduledAlarms();
	}

	private void setTimeAndChannel(int hour, int minute, int channel) {
		TimePicker picker = (TimePicker) view(R.id.timePicker2);
		// setHour takes the 24-hour clock, so 21 means 9 PM.
		picker.setHour(hour);
		picker.setMinute(minute);
		((Spinner) view(R.id.spinner)).setSelection(channel);
	}

	/** Ticks the days in create1's drop-down list. */
	private void tickDays(int... days) {
		// create1 opens the day popup; idle(0) lets it show before it is looked up.
		view(R.id.create1).performClick();
		RadioScreenTest.idle(0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Rows are clicked by index, Sunday at 0, which needs each ticked row laid out in the
		// popup.
		ListView dayList = (ListView) popup.getContentView().findViewById(R.id.dropDownList);
		for (int day : days) {
			dayList.getChildAt(day).performClick();
		}
		// Dismissing closes the popup; the ticks stay in ReminderScreen.checkSelected.
		popup.dismiss();
	}

	/** Adds a reminder through the add and save buttons. */
	private void addReminder(int hour, int minute, int channel, int... days) throws InterruptedException {
		view(R.id.add_new).performClick();
		setTimeAndChannel(hour, minute, channel);
		// With no days given the popup is never opened, and only a one-off alarm is expected.
		if (days.length > 0) {
			tickDays(days);
		}
		// btn1 saves; idle(0) runs any work the save posts.
		view(R.id.btn1).performClick();
		RadioScreenTest.idle(0);
		// keys come from the real clock: let it move on so the next reminder gets its own
		Thread.sleep(10);
	}

	private void tapReminder(int position) {
		// The position doubles as the id, as in CustomListAdapter.getItemId.
		list().performItemClick(list().getChildAt(position), position, position);
	}

	/** Deletes the reminder at position through its context menu. */
	private void deleteReminder(int position) {
		// A long press opens the row's context menu, shown as an alert dialog.
		list().getChildAt(position).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// "Delete"
		RadioScreenTest.idle(0);
	}

	private static Calendar at(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	private static int channelOf(ScheduledAlarm alarm) {
		// The channel rides on the alarm's pending intent as the int extra "channel".
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra("channel", -1);
	}

	private static int requestCodeOf(ScheduledAlarm alarm) {
		// Request codes are reminder keys, so they tell the alarms apart.
		return shadowOf(alarm.operation).getRequestCode();
	}

	private void assertListShown() {
		// Going back to the list hides the detail as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, view(R.id.container_detail).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.container_list).getVisibility());
	}

	@Test
	public void addsAOneOffReminderForTheNextOccurrence() throws Exception {
		addReminder(7, 30, 2);

		assertListShown();
		TextView row = (TextView) list().getChildAt(0).findViewById(R.id.reminder_time);
		// The row text is the 12-hour time joined to the channel name by a dash; channel 2 is
		// Tamil.
		assertEquals("07:30 AM-Tamil", row.getText().toString());

		assertEquals(1, scheduled().size());
		ScheduledAlarm alarm = scheduled().get(0);
		assertEquals(nextOccurrence(7, 30), alarm.triggerAtTime);
		// Interval 0 marks a one-off alarm.
		assertEquals(0, alarm.interval);
		assertEquals(2, channelOf(alarm));
		assertEquals(new ComponentName(screen, AlarmReceiver.class),
				shadowOf(alarm.operation).getSavedIntent().getComponent());

		// 00:00 has passed, so that one goes to tomorrow; a later one-off still starts from today
		addReminder(0, 0, 1);
		addReminder(23, 59, 1);
		Set<Long> times = new HashSet<>();
		for (ScheduledAlarm oneOff : scheduled()) {
			times.add(oneOff.triggerAtTime);
		}
		// Only the 23:59 alarm is checked: its next occurrence is today unless the clock is
		// already past it.
		assertTrue(times.contains(nextOccurrence(23, 59)));
	}

	/**
	 * Today at hour:minute with zero seconds, moved a day on when that moment is not after now:
	 * run at 08:00, 07:30 gives tomorrow's 07:30 and 23:59 gives today's.
	 */
	private static long nextOccurrence(int hour, int minute) {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (next.getTimeInMillis() <= System.currentTimeMillis()) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		return next.getTimeInMillis();
	}

	@Test
	public void everyDayOfAWeeklyReminderFirstFiresWithinTheComingWeek() throws Exception {
		// a time that Sunday's alarm has passed while a later day's has not
		boolean sunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		addReminder(sunday ? 0 : 23, sunday ? 0 : 59, 1, 0, 1, 2, 3, 4, 5, 6);
		long now = System.currentTimeMillis();
		for (ScheduledAlarm alarm : scheduled()) {
			// A day whose time has passed this week must roll on by one week at most.
			assertTrue(alarm.triggerAtTime <= now + WEEK);
		}
	}

	@Test
	public void aRepeatingReminderSetsAWeeklyAlarmPerDayWithItsOwnKey() throws Exception {
		// Days are ticked without addReminder so the label and count can be checked before saving.
		view(R.id.add_new).performClick();
		setTimeAndChannel(21, 5, 4);
		tickDays(0, 1);
		// The label uses full day names, while the list row checked below uses short ones.
		assertEquals("Sunday, Monday", ((TextView) view(R.id.SelectBox)).getText().toString());
		assertEquals(2, ReminderScreen.selected_count);
		view(R.id.btn1).performClick();
		RadioScreenTest.idle(0);

		// Two ticked days give three alarms: one weekly per day plus a one-off.
		assertEquals(3, scheduled().size());
		Set<Integer> weekdays = new HashSet<>();
		Set<Integer> requestCodes = new HashSet<>();
		for (ScheduledAlarm alarm : scheduled()) {
			Calendar when = at(alarm.triggerAtTime);
			assertEquals(21, when.get(Calendar.HOUR_OF_DAY));
			assertEquals(5, when.get(Calendar.MINUTE));
			assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
			assertEquals(4, channelOf(alarm));
			requestCodes.add(requestCodeOf(alarm));
			// Weekly alarms are told from the one-off by their interval.
			if (alarm.interval == WEEK) {
				weekdays.add(when.get(Calendar.DAY_OF_WEEK));
			} else {
				assertEquals(0, alarm.interval);
			}
		}
		assertEquals(Set.of(Calendar.SUNDAY, Calendar.MONDAY), weekdays);
		// Three distinct request codes show that each alarm has its own key.
		assertEquals(3, requestCodes.size());
		TextView days = (TextView) list().getChildAt(0).findViewById(R.id.reminder_days);
		assertEquals("Sun, Mon", days.getText().toString());
	}

	@Test
	public void editingShowsTheReminderAndReplacesItInPlace() throws Exception {
		// Channel 2 with Wednesday, index 3, ticked.
		addReminder(7, 30, 2, 3);
		addReminder(8, 0, 0);
		Reminder old = reminder(0);

		tapReminder(0);
		assertEquals(View.VISIBLE, view(R.id.container_detail).getVisibility());
		TimePicker picker = (TimePicker) view(R.id.timePicker2);
		assertEquals(7, picker.getHour());
		assertEquals(30, picker.getMinute());
		assertEquals(2, ((Spinner) view(R.id.spinner)).getSelectedItemPosition());
		// Opening a reminder loads its days back into the shared static tick array and count.
		assertTrue(ReminderScreen.checkSelected[3]);
		assertEquals(1, ReminderScreen.selected_count);

		setTimeAndChannel(9, 15, 4);
		view(R.id.btn1).performClick();

		// The edit keeps the row count and the position: the edited reminder stays first.
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("09:15 AM-Live", reminder(0).getTime());
		assertEquals("08:00 AM-English", reminder(1).getTime());
		List<Integer> requestCodes = new ArrayList<>();
		for (ScheduledAlarm alarm : scheduled()) {
			requestCodes.add(requestCodeOf(alarm));
		}
		// None of the old reminder's keys is still scheduled, so its alarms were cancelled and the
		// new ones carry new keys.
		assertFalse(requestCodes.contains(old.getKey()));
		assertFalse(requestCodes.contains(old.getKey_wed()));
		assertEquals(3, scheduled().size());// its new one-off and Wednesday alarms, and the other's
	}

	@Test
	public void deletingThroughTheContextMenuCancelsItsAlarms() throws Exception {
		// Sunday and Saturday ticked, so three alarms to cancel on delete.
		addReminder(7, 30, 2, 0, 6);
		addReminder(8, 0, 1);

		deleteReminder(0);

		assertEquals(1, list().getAdapter().getCount());
		assertEquals("08:00 AM-Malayalam", reminder(0).getTime());
		// Only the other reminder's one-off alarm is left.
		assertEquals(1, scheduled().size());
		assertEquals(reminder(0).getKey(), requestCodeOf(scheduled().get(0)));
	}

	@Test
	public void remindersAreListedAgainAfterANewStart() throws Exception {
		addReminder(7, 30, 2, 0, 1);
		addReminder(8, 0, 1);
		Reminder first = reminder(0), second = reminder(1);
		// Destroyed and opened again, the screen must list the reminders with their days and keys.
		controller.pause().stop().destroy();

		open();
		assertEquals(2, list().getAdapter().getCount());
		Reminder loaded = reminder(0);
		assertEquals(first.getTime(), loaded.getTime());
		assertEquals(first.getChannel(), loaded.getChannel());
		assertTrue(loaded.getsun_c() && loaded.getmon_c() && !loaded.gettue_c());
		assertEquals(first.getKey(), loaded.getKey());
		assertEquals(first.getKey_sun(), loaded.getKey_sun());
		assertEquals(first.getKey_mon(), loaded.getKey_mon());
		assertEquals(second.getTime(), reminder(1).getTime());
		assertEquals(second.getKey(), reminder(1).getKey());
	}

	@Test
	public void theAddButtonHidesAtSevenRemindersUntilOneIsDeleted() throws Exception {
		for (int i = 0; i < 7; i++) {
			assertEquals(View.VISIBLE, view(R.id.add_new).getVisibility());
			// Hours 6 to 12 keep the times distinct, and i % 5 keeps the channel among the five.
			addReminder(6 + i, 0, i % 5);
		}
		// The seventh save hides the add button.
		assertEquals(View.GONE, view(R.id.add_new).getVisibility());
		controller.pause().stop().destroy();

		open();
		assertEquals(7, list().getAdapter().getCount());
		// The hidden state is worked out again from the restored count.
		assertEquals(View.GONE, view(R.id.add_new).getVisibility());

		deleteReminder(0);
		assertEquals(View.VISIBLE, view(R.id.add_new).getVisibility());
	}

	@Test
	public void cancelClosesTheDetailAndAddsNothing() {
		view(R.id.add_new).performClick();
		assertEquals(View.VISIBLE, view(R.id.container_detail).getVisibility());
		// btn2 cancels the detail without saving.
		view(R.id.btn2).performClick();
		assertListShown();
		assertEquals(0, list().getAdapter().getCount());
		assertTrue(scheduled().isEmpty());
	}

	@Test
	public void howToUseOpensAPopupThatCloseDismisses() {
		View howToUse = view(R.id.howtouse);
		howToUse.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The help button hides while its popup is open and shows again on close.
		assertEquals(View.INVISIBLE, howToUse.getVisibility());
		TextView text = (TextView) popup.getContentView().findViewById(R.id.popup_tv);
		// The popup text is the reminder_txt string rendered from HTML, compared as plain text.
		assertEquals(Html.fromHtml(screen.getString(R.string.reminder_txt)).toString(), text.getText().toString());

		popup.getContentView().findViewById(R.id.popup_close).performClick();
		assertFalse(popup.isShowing());
		assertEquals(View.VISIBLE, howToUse.getVisibility());
	}

	@Test
	public void backAsksBeforeExiting() {
		RadioScreenTest.assertBackAsksBeforeExiting(screen);
	}

	@Test
	public void aFiringAlarmOpensTheRadioOnTheRemindersChannel() throws Exception {
		// Streams must be registered here since this class sets none up; the array lets the lambda
		// write the created player out.
		RadioScreenTest.registerStreams();
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		addReminder(7, 30, 3);

		// Firing sends the pending intent, so AlarmReceiver starts SplashScreen.
		shadowOf(alarms).fireAlarm(scheduled().get(0));
		RadioScreenTest.idle(0);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(new ComponentName(screen, SplashScreen.class), start.getComponent());
		assertEquals(3, start.getIntExtra("channel", -1));

		// The intent the receiver started is used for a new splash launch, carrying channel 3
		// through to the radio.
		RadioScreenTest.openRadio(start);
		assertNotNull(player[0]);
		assertTrue(player[0].isPlaying());
		assertEquals(DataSource.toDataSource(RadioScreenTest.STREAMS[3]), shadowOf(player[0]).getDataSource());
	}
}
