/*
 * Robolectric tests that drive RadioScreen as SplashScreen's Radio tab would start it, with
 * Robolectric's shadow media player serving the five streams. Before each test every stream url is
 * registered to prepare in PREPARE_MS, and a create listener records the newest MediaPlayer, so
 * tests compare player identities to tell a restart from a resume. The main looper is advanced by
 * hand with idle. Several helpers are static and reused by ReminderScreenTest.
 */
package com.lorvolia.android.apps.luminousradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.SeekBar;
import android.widget.TextView;


import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioScreenTest {

	/**
	 * A registered stream finishes preparing only once the looper has advanced this long.
	 */
	static final int PREPARE_MS = 100;
	// enough for a selection callback (on the next layout) and then the preparation
	static final int SETTLE_MS = 2 * PREPARE_MS;
	/**
	 * Made with new and never started: its url getters read static fields, so that is enough to
	 * get the streams.
	 */
	static final SplashScreen URLS = new SplashScreen();
	static final String[] STREAMS = { URLS.getUrl0(), URLS.getUrl1(), URLS.getUrl2(),
			URLS.getUrl3(), URLS.getUrl4() };

	private MediaPlayer player;// the player RadioScreen created last
	private RadioScreen radio;

	/** The device's part: the five streams can be prepared and played. */
	static void registerStreams() {
		for (String url : STREAMS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
					new ShadowMediaPlayer.MediaInfo(600000, PREPARE_MS));
		}
	}

	@Before
	public void setUpStreams() {
		registerStreams();
		// Every MediaPlayer construction overwrites player, so a test must keep the old one in a
		// local before causing a switch.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
	}

	static RadioScreen openRadio(Intent splashIntent) {
		return startRadio(splashIntent).get();
	}

	/** Starts SplashScreen with the intent, then RadioScreen from its Radio tab, and lets it play. */
	static ActivityController<RadioScreen> startRadio(Intent splashIntent) {
		// setup runs the splash's whole start-up, storing the intent's channel extra before
		// RadioScreen is built.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, splashIntent).setup().get();
		// RadioScreen is built directly from the tab's intent rather than through the tab host.
		ActivityController<RadioScreen> radio = Robolectric.buildActivity(RadioScreen.class,
				SplashScreenTest.tabIntent(splash, "radio")).setup();
		// Lets the first selection and preparation finish, so the screen is playing on return.
		idle(SETTLE_MS);
		return radio;
	}

	static void idle(long millis) {
		// Runs every main-looper task due within the time, moving the looper's clock on as it
		// goes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private View view(int id) {
		return radio.findViewById(id);
	}

	private void assertPlaying(int channel, String name) {
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(STREAMS[channel]), shadowOf(player).getDataSource());
		assertEquals("Luminous Radio - " + name, ((TextView) view(R.id.channel_name)).getText().toString());
		// imageButton2 is the stop button shown while playing, imageButton1 the play button shown
		// while stopped.
		assertEquals(View.VISIBLE, view(R.id.imageButton2).getVisibility());
		assertEquals(View.GONE, view(R.id.imageButton1).getVisibility());
	}

	private void assertStopped(MediaPlayer stopped) {
		assertFalse(stopped.isPlaying());
		assertEquals(View.VISIBLE, view(R.id.imageButton1).getVisibility());
		assertEquals(View.GONE, view(R.id.imageButton2).getVisibility());
	}

	@Test
	public void opensOnTheDefaultChannelAndPlaysIt() {
		radio = openRadio(new Intent());
		// With no channel extra the screen opens on index 1, Malayalam.
		assertPlaying(1, "Malayalam");
		assertNotNull(view(R.id.channel_name).getAnimation());// the name scrolls
		assertEquals(View.INVISIBLE, view(R.id.loading_lyt).getVisibility());
	}

	@Test
	public void selectingACoverSwitchesTheStream() {
		radio = openRadio(new Intent());
		MediaPlayer old = player;
		((FancyCoverFlow) view(R.id.fancycoverflow)).setSelection(3);
		// The selection callback comes on a later layout pass, and only then does the new stream
		// start preparing.
		idle(SETTLE_MS);
		assertNotSame(old, player);
		assertFalse(old.isPlaying());
		assertPlaying(3, "Hindi");
	}

	@Test
	public void stopPlayAndCoverClickToggleThePlayback() {
		radio = openRadio(new Intent());
		MediaPlayer first = player;
		view(R.id.imageButton2).performClick();
		assertStopped(first);

		view(R.id.imageButton1).performClick();
		idle(SETTLE_MS);
		assertNotSame(first, player);
		assertPlaying(1, "Malayalam");

		FancyCoverFlow coverFlow = (FancyCoverFlow) view(R.id.fancycoverflow);
		MediaPlayer second = player;
		// Clicking the centred cover at position 1 toggles playback like the buttons: the first
		// click stops, the second starts a new player.
		coverFlow.performItemClick(coverFlow.getSelectedView(), 1, 1);
		assertStopped(second);
		coverFlow.performItemClick(coverFlow.getSelectedView(), 1, 1);
		idle(SETTLE_MS);
		assertNotSame(second, player);
		assertPlaying(1, "Malayalam");

		// stopped while still buffering, the player is let go as well
		view(R.id.imageButton2).performClick();
		view(R.id.imageButton1).performClick();
		// The looper has not advanced since play was pressed, so this player is still preparing.
		MediaPlayer buffering = player;
		view(R.id.imageButton2).performClick();
		// END means the player was released, not only stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(buffering).getState());
	}

	@Test
	public void destroyingTheScreenEndsThePollAndGivesUpAudioFocus() {
		ActivityController<RadioScreen> controller = startRadio(new Intent());
		controller.pause().stop().destroy();
		idle(1000);
		// With the screen destroyed nothing may stay scheduled, so a repeating poll left running
		// would fail here.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
		// The screen is itself the focus listener it gives up.
		assertSame(controller.get(), shadowOf(audio).getLastAbandonedAudioFocusListener());
	}

	@Test
	public void coversAwayFromTheCentreAreScaledDownAndTheCentredOneIsNot() {
		radio = openRadio(new Intent());
		FancyCoverFlow coverFlow = (FancyCoverFlow) view(R.id.fancycoverflow);
		View centred = coverFlow.getSelectedView();
		Transformation t = new Transformation();
		// getChildStaticTransformation is protected, reachable here because the test shares the
		// package.
		coverFlow.getChildStaticTransformation(centred, t);
		// The centred cover has offset 0, so it is neither turned nor scaled.
		assertTrue(t.getMatrix().isIdentity());

		View next = coverFlow.getChildAt(coverFlow.indexOfChild(centred) + 1);
		coverFlow.getChildStaticTransformation(next, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		// The neighbour is scaled down, though by less than half.
		assertTrue(values[Matrix.MSCALE_X] < 1.0f && values[Matrix.MSCALE_X] > 0.5f);
		assertEquals(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y], 0.0f);
		// scaled toward a point a fifth of the way down (scale down gravity 0.2)
		assertEquals(next.getHeight() * 0.2f * (1 - values[Matrix.MSCALE_Y]), values[Matrix.MTRANS_Y], 0.01f);
	}

	@Test
	public void volumeBarSetsTheStreamVolumeAndMuteToggles() {
		radio = openRadio(new Intent());
		AudioManager audio = (AudioManager) radio.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = (SeekBar) view(R.id.seekBar1);
		// The bar's range is the music stream's own maximum, so each progress step is one volume
		// step.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The volume icon mutes, and it swaps visibility with the mute icon.
		view(R.id.volume_icon).performClick();
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(View.GONE, view(R.id.volume_icon).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.mute_icon).getVisibility());

		view(R.id.mute_icon).performClick();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, view(R.id.volume_icon).getVisibility());
		assertEquals(View.GONE, view(R.id.mute_icon).getVisibility());
	}

	@Test
	public void infoFlipsToTheAppInformationAndBackFlipsBack() {
		radio = openRadio(new Intent());
		view(R.id.info_btn).performClick();
		// Waits long enough for the flip to finish and the layouts to swap.
		idle(1100);
		assertEquals(View.VISIBLE, view(R.id.layout1).getVisibility());
		assertEquals(View.GONE, view(R.id.layout2).getVisibility());

		view(R.id.back_btn).performClick();
		idle(1100);
		assertEquals(View.GONE, view(R.id.layout1).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.layout2).getVisibility());
	}

	@Test
	public void audioFocusLossStopsAndGainRestartsOnlyWhenIdle() {
		radio = openRadio(new Intent());
		AudioManager audio = (AudioManager) radio.getSystemService(Context.AUDIO_SERVICE);
		// The listener from the screen's latest focus request, called directly to play out focus
		// changes.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

		MediaPlayer first = player;
		// A transient loss is already enough to stop playback.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertStopped(first);

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle(SETTLE_MS);
		assertNotSame(first, player);
		assertPlaying(1, "Malayalam");

		MediaPlayer second = player;
		// A gain while already playing leaves the same player running.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle(SETTLE_MS);
		assertSame(second, player);
		assertTrue(second.isPlaying());
	}

	@Test
	public void aStalledStreamShowsTheLoadingLayoutUntilItMovesAgain() {
		// the stream stops moving 10 s in, for 2 s
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(STREAMS[1]))
				.scheduleBufferUnderrunAtOffset(10000, 2000);
		radio = openRadio(new Intent());
		View loading = view(R.id.loading_lyt);
		// Subtracting the position already played makes the wait end 1100 ms after the stall
		// starts, however long the start-up took.
		idle(10000 + 1100 - player.getCurrentPosition());// two polls into the stall
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The stall lasts 2 s from its start, so by now the stream has moved again.
		idle(2000);
		assertEquals(View.INVISIBLE, loading.getVisibility());
	}

	@Test
	public void backAsksBeforeExiting() {
		assertBackAsksBeforeExiting(openRadio(new Intent()));
	}

	/** Back shows "Really Exit?": no keeps the screen, yes finishes it. */
	static void assertBackAsksBeforeExiting(Activity screen) {
		// onBackPressed is called directly instead of sending a key event.
		screen.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Really Exit?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the click posted, so any finishing has happened before the check.
		idle(0);
		assertFalse(screen.isFinishing());

		screen.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noConnectedNetworkIsReported() {
		radio = openRadio(new Intent());
		// With the networks connected, the first open shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Context app = RuntimeEnvironment.getApplication();
		// Every network the connectivity service reports is set disconnected, then the screen is
		// opened anew so the check runs on start-up.
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		radio = openRadio(new Intent());
		assertEquals("Please Check the Connectivity",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void playbackPostsAnOngoingNotificationThatOpensTheApp() {
		radio = openRadio(new Intent());
		NotificationManager manager = (NotificationManager) radio.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 is where the screen posts its notification.
		Notification notification = shadowOf(manager).getNotification(0);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The saved intent shows that tapping the notification reopens SplashScreen.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(new ComponentName(radio, SplashScreen.class), opens.getComponent());
	}
}
