/*
 * Robolectric tests for MainActivity as a five-round gun. A tap on gatillo fires a round or, with
 * none left, dry-clicks, and a strong accelerometer shake refills the rounds. start() gives the
 * host an accelerometer and playable media before the activity is set up, so its lifecycle code
 * finds both. Each test drives the activity through gatillo.performClick() and shake(), then reads
 * its fields, the shadow vibrator and players, and the resource ids that drawables were inflated
 * from.
 */
package com.ralbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private SensorManager sensorManager;

	/** The host's part: an accelerometer and playable media, then MainActivity started. */
	@Before
	public void start() {
		// Every data source gets a default MediaInfo, so each sound the activity creates can
		// prepare and play under ShadowMediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(MainActivity.class);
		// The manager is taken from the unstarted activity so the sensor exists before setup()
		// runs onResume, which the launch test expects to register the listener.
		sensorManager = controller.get().getSystemService(SensorManager.class);
		// The shadow manager starts with no sensors, so getDefaultSensor would return null without
		// this.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// setup() drives the activity through create, start and resume.
		activity = controller.setup().get();
	}

	@Test
	public void launch() {
		for (ImageView round : rounds()) {
			assertEquals(R.drawable.bala, resId(round.getDrawable()));
		}
		assertEquals(R.drawable.gun1, resId(activity.imgView.getBackground()));
		assertTrue(shadowOf(sensorManager).hasListener(activity,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
		assertTrue(activity.mWakeLock.isHeld());
		assertSame(activity.adView, activity.layout.getChildAt(0));
		assertTrue(activity.reloadSound.isPlaying());
	}

	@Test
	public void tapFiresOneRound() {
		activity.gatillo.performClick();
		assertEquals(R.drawable.frame_animation, resId(activity.imgView.getBackground()));
		assertTrue(((AnimationDrawable) activity.imgView.getBackground()).isRunning());
		// One shot from the initial five leaves 4.
		assertEquals(4, activity.disparos);
		// A shot vibrates for 20 ms, unlike the 10 ms reload.
		assertEquals(20, vibrator().getMilliseconds());
		assertTrue(activity.shootSound.isPlaying());
		assertTrue(activity.cabSound.isPlaying());
	}

	@Test
	public void tapsEmptyRoundsInOrderAndRestartTheSounds() {
		ImageView[] rounds = rounds();
		for (int shot = 0; shot < 5; shot++) {
			// The players are captured before the tap because firing replaces them. From the
			// second tap on, the captured ones came from an earlier shot and must end up released.
			MediaPlayer shootSound = activity.shootSound;
			MediaPlayer cabSound = activity.cabSound;
			activity.gatillo.performClick();
			for (int i = 0; i < 5; i++) {
				// Rounds empty from the first view onward: after the third tap (shot 2), rounds 0
				// to 2 show vacia and 3 and 4 still show bala.
				assertEquals(i <= shot ? R.drawable.vacia : R.drawable.bala, resId(rounds[i].getDrawable()));
			}
			if (shot > 0) {
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(shootSound).getState());
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(cabSound).getState());
			}
		}
		// The last round still plays the firing animation.
		assertEquals(R.drawable.frame_animation, resId(activity.imgView.getBackground()));
	}

	@Test
	public void tapWithNoRoundsClicksDry() {
		for (int shot = 0; shot < 5; shot++) {
			activity.gatillo.performClick();
		}
		// Stopping the vibration left by the fifth shot means that isVibrating() at the end
		// reflects only the dry tap.
		activity.getSystemService(Vibrator.class).cancel();
		activity.gatillo.performClick();
		assertEquals(R.drawable.frame_animationempty, resId(activity.imgView.getBackground()));
		// The count stays at 0 rather than going below it.
		assertEquals(0, activity.disparos);
		assertTrue(activity.clackSound.isPlaying());
		assertFalse(vibrator().isVibrating());
		MediaPlayer clackSound = activity.clackSound;
		activity.gatillo.performClick();
		// A further dry tap releases the previous clack player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(clackSound).getState());
	}

	@Test
	public void strongShakeReloads() {
		activity.gatillo.performClick();
		MediaPlayer reloadSound = activity.reloadSound;
		shake(6.5f);
		assertEquals(5, activity.disparos);
		for (ImageView round : rounds()) {
			assertEquals(R.drawable.bala, resId(round.getDrawable()));
		}
		assertEquals(10, vibrator().getMilliseconds());
		// A reload makes a new player rather than replaying the old one.
		assertNotSame(reloadSound, activity.reloadSound);
		assertTrue(activity.reloadSound.isPlaying());
	}

	@Test
	public void onlyAShakeOfAtLeast6point5WithRoundsMissingReloads() {
		activity.gatillo.performClick();
		// The threshold applies to either sign of y: ±6.49 is too weak, while -6.5 reloads.
		shake(6.49f);
		shake(-6.49f);
		assertEquals(4, activity.disparos);
		shake(-6.5f);
		assertEquals(5, activity.disparos);
		MediaPlayer reloadSound = activity.reloadSound;
		// With all five rounds loaded, a shake leaves the reload player untouched.
		shake(6.5f);
		assertSame(reloadSound, activity.reloadSound);
	}

	@Test
	public void shakeReloadsOnlyWhileResumed() {
		activity.gatillo.performClick();
		// Pausing makes the activity ignore shakes and release the wake lock. resume() restores
		// both.
		controller.pause();
		shake(6.5f);
		assertEquals(4, activity.disparos);
		assertFalse(activity.mWakeLock.isHeld());
		controller.resume();
		assertTrue(activity.mWakeLock.isHeld());
		shake(6.5f);
		assertEquals(5, activity.disparos);
	}

	private void shake(float y) {
		// The event goes to every listener on the shadow manager, with x and z at 0 and only y
		// set.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {0, y, 0}).build());
	}

	/**
	 * The views are listed in the order they empty.
	 */
	private ImageView[] rounds() {
		return new ImageView[] {activity.bala1, activity.bala2, activity.bala3, activity.bala4, activity.bala5};
	}

	private ShadowVibrator vibrator() {
		return shadowOf(activity.getSystemService(Vibrator.class));
	}

	private static int resId(Drawable drawable) {
		// Drawables are compared by the resource id they were created from, not by instance.
		return shadowOf(drawable).getCreatedFromResId();
	}
}
