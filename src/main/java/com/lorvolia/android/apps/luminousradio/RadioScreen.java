package com.lorvolia.android.apps.luminousradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

public class RadioScreen extends Activity implements
		View.OnClickListener, MediaPlayer.OnPreparedListener,
		AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener {

	private MediaPlayer player; // player for Media play back
	private SeekBar volumeSeekbar; // seekbar for volume control
	private FancyCoverFlow fancyCoverFlow;// fancy cover flow

	private AudioManager audioManager;// Media playback control

	// spacing between the cover flow items
	private int space_val;

	// image buttons
	private ImageButton btn_play, btn_stop, btn_volume, btn_mute, btn_info,
			btn_back;
	// Text view elements
	private TextView txt_channel_name, txt_buffering, txt_title_name,
			txt_appinfo_title, txt_appinfo;

	// url of the channels
	private String url0 = "", url1 = "", url2 = "", url3 = "", url4 = "";
	private String selected_url = "";// url of the selected channel
	/**
	 * 0 means idle, 1 is set when startPlaying begins preparing, 2 once removeLoadingLayout has
	 * run.
	 */
	private int check_state = 0;// variable for playback status
	private int selected_channel;// selected channel

	// side of the flip view to show (0 = app information, 1 = player)
	private int position;

	// loading elements for initial buffering
	private LinearLayout lyt_loading;

	// buffer progress dialog
	private ProgressDialog pdBuff = null;
	private Handler handler = new Handler();

	private int current_position = 0, last_position = 0; // player properties

	private Animation move; // Animation for scrolling channel name

	private SplashScreen splash_obj; // variable for Splash screen object

	private boolean isConnected = false; // check for internet connectivity

	private PhoneStateListener mPhoneListener;

	NotificationManager mNotificationManager; // Notification Manager
	Notification mNotification = null;

	// runnable function to check for buffer completion
	private Runnable sendUpdatesToUI = new Runnable() {
		public void run() {
			checkMediaPosition();
			handler.postDelayed(this, 500); // delay in milli seconds
		}
	};

	@Override
	public void onBackPressed() {

		// Exits only after confirmation; the "no" button just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("Really Exit?")
				.setMessage("Are you sure you want to exit?")
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								RadioScreen.super.onBackPressed();
								finish();
							}
						}).create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stops and releases the player, ends the poll and gives up audio focus so neither the stream
	 * nor the activity outlives it.
	 */
	public void onDestroy() {
		handler.removeCallbacks(sendUpdatesToUI);// stop the handler
		audioManager.abandonAudioFocus(this);
		if (player != null) {
			player.stop();// stop the player
			player.release();// release the player
			player = null;// destory the object
		}
		super.onDestroy();

	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as);

		// add new thread policy for the aplication
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		initializeUIElements();// initialize Ui elements
		initializeVolumeControl();// initiates the volume bar

		splash_obj = new SplashScreen();// create an object of splash screen

		// channel urls provided by the splash screen
		url0 = splash_obj.getUrl0();
		url1 = splash_obj.getUrl1();
		url2 = splash_obj.getUrl2();
		url3 = splash_obj.getUrl3();
		url4 = splash_obj.getUrl4();

		selected_channel = splash_obj.getChannel();

		if (selected_channel == -1) {
			selected_channel = 1;
		}
		selected_url = url2;

		CheckNetConnectivity();// check for internet connectivity

		if (!isConnected)
			displayAlert("Please Check the Connectivity");
		// Converts the pixel dimension to a density-independent number. Example: 40 px at density
		// 2.0 gives 20.
		space_val = (int) (getResources().getDimension(R.dimen.channel_img_space) / getResources()
				.getDisplayMetrics().density);

		// Cover flow
		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancycoverflow);

		fancyCoverFlow.setAdapter(new FancyCoverFlowSampleAdapter());
		fancyCoverFlow.setUnselectedAlpha(1.0f);
		fancyCoverFlow.setUnselectedSaturation(0.5f);
		fancyCoverFlow.setUnselectedScale(0.5f);
		fancyCoverFlow.setSpacing(space_val);
		fancyCoverFlow.setMaxRotation(0);
		fancyCoverFlow.setScaleDownGravity(0.2f);
		fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
		fancyCoverFlow.setSelection(selected_channel);
		fancyCoverFlow.setKeepScreenOn(true);
		fancyCoverFlow
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Also fires for the initial setSelection once the cover flow is laid out, so
					// playback can start without a tap; the old player is stopped before a new one
					// is built.
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selected_channel = position;
						stopPlaying();
						chooseChannel();
						startPlaying(selected_url);

					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		fancyCoverFlow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (check_state == 0) {
							startPlaying(selected_url);
						} else if (check_state == 1) {
							stopPlaying();
						} else if (check_state == 2) {
							stopPlaying();
						}
					}
				});

		// Request audio focus for playback
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void createNotification() {

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
				0, new Intent(getApplicationContext(), SplashScreen.class),
				Intent.FLAG_ACTIVITY_NEW_TASK);

		mNotification = new Notification();
		mNotification.tickerText = "Luminous radio";
		mNotification.icon = R.drawable.app_logo;
		// Ongoing keeps it from being swiped away. Id 0 means a later notify replaces this
		// notification.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		mNotification.setLatestEventInfo(getApplicationContext(), getResources()
				.getString(R.string.app_name), "Luminous radio", pi);
		mNotificationManager.notify(0, mNotification);
	}

	public void onAudioFocusChange(int focusChange) {
		// Every loss value (permanent, transient, or transient with ducking) is negative and stops
		// playback. Gains are positive and restart only from the idle state.
		if (focusChange <= 0) {
			// audio focus lost: stop the playback
			stopPlaying();

		} else {

			// Playback is not restarted when it is already preparing or playing.
			if (check_state == 0) {
				chooseChannel();
				startPlaying(selected_url);
			}

		}

	}

	// function for changing channels
	private void chooseChannel() {

		// A channel index outside 0 to 4 leaves both the url and the channel name unchanged.
		if (selected_channel == 0) {
			selected_url = url0;
			txt_channel_name.setText("Luminous Radio - English");
		} else if (selected_channel == 1) {
			selected_url = url1;
			txt_channel_name.setText("Luminous Radio - Malayalam");
		} else if (selected_channel == 2) {
			selected_url = url2;
			txt_channel_name.setText("Luminous Radio - Tamil");
		} else if (selected_channel == 3) {
			selected_url = url3;
			txt_channel_name.setText("Luminous Radio - Hindi");
		} else if (selected_channel == 4) {
			selected_url = url4;
			txt_channel_name.setText("Luminous Radio - Live");
		}
	}

	/**
	 * Method to initialize UI elements
	 */
	private void initializeUIElements() {
		btn_play = (ImageButton) findViewById(R.id.imageButton1);
		btn_play.setOnClickListener(this);
		btn_stop = (ImageButton) findViewById(R.id.imageButton2);
		btn_stop.setEnabled(false);
		btn_stop.setVisibility(View.GONE);
		btn_stop.setOnClickListener(this);
		btn_volume = (ImageButton) findViewById(R.id.volume_icon);
		btn_volume.setOnClickListener(this);
		btn_mute = (ImageButton) findViewById(R.id.mute_icon);
		btn_mute.setOnClickListener(this);
		txt_channel_name = (TextView) findViewById(R.id.channel_name);
		Typeface face1 = Typeface.createFromAsset(getAssets(),
				"fonts/myriadprocond.otf");// create a type face object with
											// defined font
		txt_channel_name.setTypeface(face1); // set custom font
		lyt_loading = (LinearLayout) findViewById(R.id.loading_lyt);
		lyt_loading.setVisibility(View.INVISIBLE);
		txt_buffering = (TextView) findViewById(R.id.buff_txt);
		txt_buffering.setTypeface(face1); // set custom font

		btn_info = (ImageButton) findViewById(R.id.info_btn);// app information
		btn_info.setOnClickListener(this);
		mContainer = (ViewGroup) findViewById(R.id.container);
		mLyt1 = (ViewGroup) findViewById(R.id.layout1);
		mLyt2 = (ViewGroup) findViewById(R.id.layout2);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		mLyt1.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		btn_back = (ImageButton) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
		txt_title_name = (TextView) findViewById(R.id.app_title);// app name
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/optio.otf");// create a type face object with defined
									// font
		txt_title_name.setTypeface(face);

		txt_appinfo_title = (TextView) findViewById(R.id.appinfo_title);// app
																		// title
		txt_appinfo_title.setText(Html.fromHtml(getString(R.string.appinfo_title)));
		txt_appinfo_title.setTypeface(face1); // set custom font
		txt_appinfo = (TextView) findViewById(R.id.appinfo);// app information
															// text
		txt_appinfo.setTypeface(face1); // set custom font
		txt_appinfo.setText(Html.fromHtml(getString(R.string.appinfo_txt)));

	}

	/**
	 * method for initializing volume control bar
	 */
	private void initializeVolumeControl() {

		try {

			volumeSeekbar = (SeekBar) findViewById(R.id.seekBar1);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The bar spans 0 to the music stream's maximum, so progress maps one to one to a
			// volume index.
			volumeSeekbar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));// volume
																	// bar max
																	// value
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));// current
																	// volume
																	// bar value
			volumeSeekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						public void onStopTrackingTouch(SeekBar arg0) {
						}

						public void onStartTrackingTouch(SeekBar arg0) {

						}

						public void onProgressChanged(SeekBar arg0, int progress,
								boolean arg2) {
							// set the music stream volume to the bar value
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();// print the stack trace(for development debug)
		}
	}

	/**
	 * Plays the audio stream from the given online radio source.
	 * 
	 * @param url
	 *            url of the radio stream
	 */
	private void startPlaying(String url) {

		// New MediaPlayer object (Media Player API)
		check_state = 1;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);// set on prepared listener
		player.setOnErrorListener(this);

		try {
			player.setDataSource(url);// Url
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);// streaming
		displayLoadingLayout();// display the loading layout for buffering

		// start playback
		try {
			// Asynchronous, so the UI thread is not blocked; playback begins in onPrepared.
			player.prepareAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Starts the 500 ms stall poller that toggles the loading layout.
		setupHandler();
		btn_play.setEnabled(false);// play button disabled
		btn_play.setVisibility(View.GONE);

		btn_stop.setVisibility(View.VISIBLE);
		btn_stop.setEnabled(true);// stop button enabled

	}

	/**
	 * Stops the playback of the current stream and resets the play/stop
	 * buttons.
	 */
	private void stopPlaying() {

		handler.removeCallbacks(sendUpdatesToUI);// stop the handler
		removeLoadingLayout();// removes the loading layout
		if (move != null)
			move.cancel();// stop the channel name scrolling animation
		// stop and release the media player
		if (player != null) {
			// A player that is not playing is reset and released and a playing one is stopped,
			// reset and released; in both cases the field is dropped and check_state returns to 0.
			if (!player.isPlaying()) {
				player.reset();
				player.release();
			} else {
				player.stop();
				player.reset();
				player.release();

			}
			player = null;
			check_state = 0;
			btn_stop.setVisibility(View.GONE);// stop button is hidden
			btn_stop.setEnabled(false);// stop button is disabled

			btn_play.setVisibility(View.VISIBLE);
			btn_play.setEnabled(true);// play button is enabled

		}

	}

	/**
	 * Removing any pending run first keeps a single poll loop even when playback is started
	 * several times.
	 */
	private void setupHandler() {
		handler.removeCallbacks(sendUpdatesToUI);
		handler.postDelayed(sendUpdatesToUI, 500); // half a second
	}

	/**
	 * Polled every 500 ms while playing: if the position has not moved since the last poll, the
	 * stream is taken as stalled and the loading layout is shown. Example: 12000 then 12000 shows
	 * it, and a later 12500 hides it.
	 */
	private void checkMediaPosition() {
		if (player != null && player.isPlaying()) {
			current_position = player.getCurrentPosition();
			if (current_position > last_position)
				removeLoadingLayout(); // remove the loading layout
			else
				displayLoadingLayout(); // display the loading layout
			last_position = current_position;
		}
	}

	/**
	 * Removes the loading layout, starts playback and starts the channel name scrolling once
	 * buffering is ready.
	 */
	public void onPrepared(MediaPlayer mp) {
		removeLoadingLayout(); // remove the loading layout
		player.start();// start the playback
		startChannelMove();// start the channel name scrolling animation
		createNotification();// ongoing notification while the radio plays
	}

	private void startChannelMove() {

		// Fill-after with an infinite repeat keeps the name scrolling until stopPlaying cancels
		// the animation.
		move = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
		move.setInterpolator(new LinearInterpolator());
		move.setFillAfter(true);// end animation at last frame
		move.setRepeatCount(Animation.INFINITE);// repeat animation infinitely
		txt_channel_name.startAnimation(move);

	}

	/**
	 * Also moves check_state to 2, so any call here, including the one from stopPlaying and each
	 * poll that sees progress, changes the playback state.
	 */
	private void removeLoadingLayout() {

		lyt_loading.setVisibility(View.INVISIBLE);
		check_state = 2;
	}

	private void displayLoadingLayout() {

		lyt_loading.setVisibility(View.VISIBLE);

	}

	private void unmuteVolume() {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);// unmute the volume of the
																// player
	}

	private void muteVolume() {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);// mute the
																// player volume

	}

	private ViewGroup mContainer;
	private ViewGroup mLyt1;
	private ViewGroup mLyt2;

	/**
	 * First half of the flip: turns the container from start to end (±90 degrees) with
	 * acceleration. The listener then swaps the visible layout and turns the rest of the way.
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// Posted instead of run here so the swap and the second animation start after the
			// current animation callback has returned.
			mContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {

		}
	}

	private void displayAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setNegativeButton(android.R.string.ok, null).create().show();
	}

	public void onClick(View v) {

		if (v == btn_play) {
			chooseChannel();
			startPlaying(selected_url);
		}

		else if (v == btn_stop) {

			stopPlaying();
		}

		else if (v == btn_volume) {
			btn_volume.setVisibility(View.GONE);// hide this(view) button
			btn_mute.setVisibility(View.VISIBLE);// display next button(view)
			muteVolume();// mute the player volume
		}

		else if (v == btn_mute) {

			btn_volume.setVisibility(View.VISIBLE);// display next button(view)
			btn_mute.setVisibility(View.GONE);// hide this(view) button
			unmuteVolume();// unmute the player volume
		}

		else if (v == btn_info) {
			position = 0;
			applyRotation(position, 0, -90);
		}

		else if (v == btn_back) {
			position = 1;
			applyRotation(position, 0, 90);
		}

	}

	/**
	 * isConnected becomes true if any network reports CONNECTED. It is never set back to false
	 * while a ConnectivityManager exists, so it only moves from its initial false to true.
	 */
	private void CheckNetConnectivity() {

		ConnectivityManager check = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (check != null) {
			NetworkInfo[] info = check.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						isConnected = true;
					}
				}
		} else {
			isConnected = false;
		}

	}

	public final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;

			Rotate3dAnimation rotation;

			// mPosition 0 shows layout1 and any other value shows layout2. The second half turns
			// in from ±100 degrees back to 0 with deceleration.
			if (mPosition == 0) {
				mLyt1.setVisibility(View.VISIBLE);
				mLyt2.setVisibility(View.GONE);

				rotation = new Rotate3dAnimation(100, 0, centerX, centerY,
						310.0f, false);
			} else {
				mLyt2.setVisibility(View.VISIBLE);
				mLyt1.setVisibility(View.GONE);

				rotation = new Rotate3dAnimation(-100, 0, centerX, centerY,
						310.0f, false);
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		player.reset();
		return false;
	}

}
