/*
 * Turns a fired alarm into a launch of SplashScreen, copying the alarm intent's int extra
 * "channel" across, or -1 when the alarm carries none.
 */
package com.lorvolia.android.apps.luminousradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the reminders' alarms and opens the app on the reminder's channel.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent start = new Intent(context, SplashScreen.class);
		// A receiver's context has no activity task of its own, so starting an activity from it
		// needs FLAG_ACTIVITY_NEW_TASK.
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start.putExtra("channel", intent.getIntExtra("channel", -1));
		context.startActivity(start);
	}
}
