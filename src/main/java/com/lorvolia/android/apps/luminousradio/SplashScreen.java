/*
 * A TabActivity that on creation reads the launching intent's "channel" extra into a static field
 * and adds two tabs whose content is RadioScreen and ReminderScreen, in that order. The stream
 * urls and the channel are static, so the getters return the same values through any instance,
 * including one the system never started.
 */
package com.lorvolia.android.apps.luminousradio;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The app's start: a tab host with the radio and the reminders. It holds the channel stream urls
 * and the channel to open on, which a reminder's alarm hands on in the int extra "channel".
 */
public class SplashScreen extends TabActivity {

	// Stream urls in channel order: English, Malayalam, Tamil, Hindi, Live. These are placeholders
	// on this machine: point them at the real streams.
	private static String url0 = "http://localhost:8000/english";
	private static String url1 = "http://localhost:8000/malayalam";
	private static String url2 = "http://localhost:8000/tamil";
	private static String url3 = "http://localhost:8000/hindi";
	private static String url4 = "http://localhost:8000/live";

	/**
	 * Static, so the value of the last launch holds for the whole process.
	 */
	private static int channel = -1;// channel to open on, -1 when none is given

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch without the extra, such as from the launcher, sets -1 here and clears a channel
		// left by an earlier alarm launch.
		channel = getIntent().getIntExtra("channel", -1);

		TabHost tabHost = getTabHost();
		// The tags "radio" and "reminder" identify the tabs, and adding Radio first makes it the
		// first tab.
		tabHost.addTab(tabHost.newTabSpec("radio").setIndicator("Radio")
				.setContent(new Intent(this, RadioScreen.class)));
		tabHost.addTab(tabHost.newTabSpec("reminder").setIndicator("Reminder")
				.setContent(new Intent(this, ReminderScreen.class)));
	}

	public String getUrl0() {
		return url0;
	}

	public String getUrl1() {
		return url1;
	}

	public String getUrl2() {
		return url2;
	}

	public String getUrl3() {
		return url3;
	}

	public String getUrl4() {
		return url4;
	}

	public int getChannel() {
		return channel;
	}
}
