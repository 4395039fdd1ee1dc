/*
 * Runs a toy gun screen with five rounds. Each tap on the trigger view plays a firing animation,
 * sound and vibration, and empties one round icon. A strong accelerometer reading along the y axis
 * refills all rounds. The round counter is shared by the click handler, the sensor callback and
 * animate(). The click handler calls animate() before it decrements the counter, so the animation
 * matches the count before the shot.
 */
package com.ralbezo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity implements SensorEventListener {

	private SensorManager sensorManager;
	/**
	 * disparos is the number of rounds left. It runs from 0 up to disparosMax and is refilled to
	 * disparosMax on reload.
	 */
	int disparos,disparosMax;
	ImageView bala1, bala2, bala3, bala4, bala5, gatillo, fondo, imgView;
	AnimationDrawable frame;
	Button Button;
	MediaPlayer cabSound = null;
	MediaPlayer shootSound = null;
	MediaPlayer reloadSound= null;
	MediaPlayer clackSound  = null;

	protected PowerManager.WakeLock mWakeLock;

	// adview
	AdView adView;
	LinearLayout layout;
	String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		reloadSound= MediaPlayer.create(getBaseContext(), R.raw.reload);		
		reloadSound.start();
		bala1 = findViewById(R.id.bala1);
		bala2 = findViewById(R.id.bala2);
		bala3 = findViewById(R.id.bala3);
		bala4 = findViewById(R.id.bala4);
		bala5 = findViewById(R.id.bala5);
		imgView = findViewById(R.id.imageView1);
		imgView.setBackgroundResource(R.drawable.gun1);
		disparosMax=5;
		disparos = disparosMax;

		/* AdView Init/setting */
		adView = new AdView(this, AdSize.BANNER, AD_UNIT_ID);
		layout = findViewById(R.id.anuncio);
		
		

		fondo = findViewById(R.id.imageView1);
		gatillo = findViewById(R.id.imageView2);

		adView.bringToFront();
		layout.bringToFront();
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		adView.bringToFront();
		layout.bringToFront();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		// (WakeLock) : mantener pantalla encendida
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is not reference counted, so the acquire calls in onCreate and onResume are
		// matched by the single release in onPause.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"ScreenOn");
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();

		this.gatillo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A shot fires only while a round remains. For example, with disparos at 1,
				// animate() still sees 1 and plays the normal animation, then the count drops to 0
				// and the fifth icon empties. The next tap fails this test, plays the empty
				// animation and the clack sound.
				if ((disparos - 1) >= 0) {
					animate();
					disparos = disparos - 1;
					// The count after the decrement picks which icon to empty: 4 empties the first
					// icon, and 0 empties the fifth.
					if (disparos==4){
						bala1.setImageResource(R.drawable.vacia);
					}
					if (disparos==3){
						bala2.setImageResource(R.drawable.vacia);
					}
					if (disparos==2){
						bala3.setImageResource(R.drawable.vacia);
					}
					if (disparos==1){
						bala4.setImageResource(R.drawable.vacia);
					}
					if (disparos==0){
						bala5.setImageResource(R.drawable.vacia);
					}
					Vibrator v2 = (Vibrator) getSystemService(MainActivity.VIBRATOR_SERVICE);
					v2.vibrate(20);
					// Any shot still playing is stopped and released before a new player replaces
					// it, so rapid taps restart the sound.
					if (shootSound != null) {
						shootSound.stop();
						shootSound.reset();
						shootSound.release();
					}
					shootSound = MediaPlayer.create(getBaseContext(),R.raw.shoot);
										
					if (cabSound != null) {
						cabSound.stop();
						cabSound.reset();
						cabSound.release();
					}
					cabSound= MediaPlayer.create(getBaseContext(), R.raw.casquillo);
					shootSound.start();
					cabSound.start();
				}else{
					animate();
					// The previous clack player is released before it is replaced, so each tap
					// holds only one player for this sound.
					if (clackSound != null) {
						clackSound.release();
					}
					clackSound= MediaPlayer.create(getBaseContext(), R.raw.clack);					
					clackSound.start();
					
										
				}
				
			}
		});
	}

	public void SelectWeapon() {

	}

	// ////////////////////////////////
	// Event sensor
	// ///////////////////////////////

	@Override
	protected void onResume() {
		super.onResume();
		// onPause unregisters the listener, so it is registered again here on each resume.
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		mWakeLock.acquire();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		mWakeLock.release();
	}





	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){			
			// values[1] is the y-axis acceleration in m/s². Readings strictly between -6.5 and 6.5
			// are ignored. A reading of 7.2 or -7.0 counts as a shake.
			if (event.values[1] < 6.5 && event.values[1] > -6.5){
				
			}else{
				// strong shake reloads the gun
				if (disparos<disparosMax){
					
					disparos = disparosMax;
					if (reloadSound != null) {						
						reloadSound.reset();						
						reloadSound.release();
					}
					Vibrator v = (Vibrator) getSystemService(MainActivity.VIBRATOR_SERVICE);
					v.vibrate(10);					
					reloadSound= MediaPlayer.create(getBaseContext(), R.raw.reload);			
					reloadSound.start();
					// Every round icon is reset, whatever number of rounds had been fired.
					bala1.setImageResource(R.drawable.bala);
					bala2.setImageResource(R.drawable.bala);
					bala3.setImageResource(R.drawable.bala);
					bala4.setImageResource(R.drawable.bala);
					bala5.setImageResource(R.drawable.bala);
				}
			}			
			
		}
	}

	private void animate() {
		// The background is cleared before a new one is set, so getBackground() returns a fresh
		// animation that starts from its first frame.
		imgView.setBackgroundDrawable(null);
		imgView.setVisibility(View.VISIBLE);
		if (disparos>0){
			imgView.setBackgroundResource(R.drawable.frame_animation);
		}else{
			imgView.setBackgroundResource(R.drawable.frame_animationempty);
		}
		
		frame = (AnimationDrawable) imgView.getBackground();
		// One-shot mode plays the frames once and stops on the last frame instead of looping.
		frame.setOneShot(true);
		frame.start();
	}

}
