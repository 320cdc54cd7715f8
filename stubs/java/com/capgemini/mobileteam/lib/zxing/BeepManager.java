/*
 * Stand-in for the scanner library, which no registry serves (see README): beeps and vibrates on
 * a decoded code, as the configuration says.
 */
package com.capgemini.mobileteam.lib.zxing;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.capgemini.mobileteam.lib.zxing.config.ZXingLibConfig;

public final class BeepManager {

	private static final long VIBRATE_DURATION_MS = 200L;

	private final Activity activity;
	private final ZXingLibConfig config;
	private boolean playBeep;
	private boolean vibrate;
	private ToneGenerator toneGenerator;

	public BeepManager(Activity activity, ZXingLibConfig config) {
		this.activity = activity;
		this.config = config;
		updatePrefs();
	}

	/** Takes over the current configuration. */
	public void updatePrefs() {
		playBeep = config.playBeepOnDecoded;
		vibrate = config.vibrateOnDecoded;
	}

	public void playBeepSoundAndVibrate() {
		if (playBeep) {
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
			}
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
		}
		if (vibrate) {
			((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION_MS);
		}
	}
}
