/*
 * A SoundPool whose myPlay plays a sound only while the GlobalParams.enSoundPool switch is on.
 */
package com.wellano.carfriend.drivingexam.view;

import android.media.SoundPool;

import com.wellano.carfriend.drivingexam.constant.GlobalParams;

public class CustomSoundPool extends SoundPool {

	public CustomSoundPool(int maxStreams, int streamType, int srcQuality) {
		super(maxStreams, streamType, srcQuality);
	}

	public int myPlay(int soundID, float leftVolume, float rightVolume,
			int priority, int loop, float rate) {
		// When the switch is off it returns -1, which differs from the 0 that play returns when it
		// fails.
		return GlobalParams.enSoundPool?super.play(soundID, leftVolume, rightVolume, priority, loop, rate):-1;
	}

}
