package org.zenrenex.together.utils;

import android.media.MediaRecorder;

/**
 * Microphone level meter: records from the microphone into nowhere and reports the peak
 * amplitude since the last reading. Needs the RECORD_AUDIO permission.
 */
public class SoundMeter {

	/** Scale of getAmplitude: a peak of 2700 (of 32767) reads as 1.0. */
	private static final double AMPLITUDE_UNIT = 2700.0;

	private MediaRecorder mRecorder;

	/**
	 * Starts recording; does nothing while already recording. A microphone that can't be opened
	 * leaves the meter stopped.
	 */
	public void start() {
		if (mRecorder != null) {
			return;
		}
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile("/dev/null");
			recorder.prepare();
			recorder.start();
			mRecorder = recorder;
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
		}
	}

	/**
	 * Stops and releases the recorder; safe to call when not recording.
	 */
	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
	}

	/**
	 * @return the peak amplitude since the last call over 2700, or 0 when not recording
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		try {
			return mRecorder.getMaxAmplitude() / AMPLITUDE_UNIT;
		} catch (Exception e) {
			return 0;
		}
	}
}
