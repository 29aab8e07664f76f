/*
 * Launches SplashScreen under Robolectric and checks its default channel, the activities its
 * "radio" and "reminder" tabs start, and that a "channel" launch extra is read.
 */
package com.lorvolia.android.apps.luminousradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void launchAddsRadioAndReminderTabsAndTakesTheChannelExtra() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// With no "channel" extra, the channel is -1.
		assertEquals(-1, splash.getChannel());
		assertEquals(new ComponentName(splash, RadioScreen.class), tabIntent(splash, "radio").getComponent());
		assertEquals(new ComponentName(splash, ReminderScreen.class), tabIntent(splash, "reminder").getComponent());

		Robolectric.buildActivity(SplashScreen.class, new Intent().putExtra("channel", 3)).setup();
		// A fresh instance that was never set up still reports 3, so the channel outlives the
		// activity that read the extra.
		assertEquals(3, new SplashScreen().getChannel());
	}

	/** The intent that the tab host starts for a tab. */
	static Intent tabIntent(SplashScreen splash, String tag) {
		// The TabHost shadow finds the TabSpec by tag, and that spec's shadow yields its content
		// intent.
		return shadowOf(shadowOf(splash.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}
}
