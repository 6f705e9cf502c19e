/*
 * Drives one MediaRecorder or MediaPlayer at a time around a single sample file. Each start first
 * calls stop, which releases whichever one is active, so recording and playback never overlap.
 * State moves between idle, recording and playing through setState, which tells the state listener
 * only about real changes, while the play listener hears when playback ends or fails. The file and
 * its length in seconds survive stop and clear; only delete, a restore or a new recording removes
 * the file.
 */
package com.zalvinor.utils;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;

/**
 * 录音到文件并回放。状态：0 空闲，1 录音中，2 播放中
 */
public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = LogUtils.makeLogTag(Recorder.class.getSimpleName());

	private static final int IDLE_STATE = 0;
	private static final int RECORDING_STATE = 1;
	private static final int PLAYING_STATE = 2;

	/** onError 的错误号 */
	private static final int STORAGE_ACCESS_ERROR = 1;
	private static final int INTERNAL_ERROR = 2;

	private static final String SAMPLE_PATH_KEY = "sample_path";
	private static final String SAMPLE_LENGTH_KEY = "sample_length";

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	public interface PlayListener {
		void playError();

		void playComplete();
	}

	/**
	 * Always one of the three state constants, and changed only through setState.
	 */
	private int state = IDLE_STATE;
	/**
	 * Wall-clock start of the current recording in milliseconds; stopRecording uses it to work out
	 * the length.
	 */
	private long sampleStart;
	/** 录音时长（秒） */
	private int sampleLength;
	private File sampleFile;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private OnStateChangedListener onStateChangedListener;
	private PlayListener playListener;

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		onStateChangedListener = listener;
	}

	public void setPlayListener(PlayListener listener) {
		playListener = listener;
	}

	public void restoreState(Bundle bundle) {
		String path = bundle.getString(SAMPLE_PATH_KEY);
		// -1 marks a missing length, so a bundle without one is ignored, just like a bundle
		// without a path.
		int length = bundle.getInt(SAMPLE_LENGTH_KEY, -1);
		if (path != null && length >= 0 && new File(path).exists()) {
			// delete runs first so any current file is removed before the saved one takes its
			// place.
			delete();
			sampleFile = new File(path);
			sampleLength = length;
			signalStateChanged(IDLE_STATE);
		}
	}

	public int state() {
		return state;
	}

	public File sampleFile() {
		return sampleFile;
	}

	public int sampleLength() {
		return sampleLength;
	}

	public int getMaxAmplitude() {
		// recorder is null outside recording, so the state check keeps this from touching it.
		return state == RECORDING_STATE ? recorder.getMaxAmplitude() : 0;
	}

	/** 录到应用缓存目录下的新文件（替换上一段录音） */
	public void startRecording(int outputFormat, String extension, Context context) {
		stop();
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is the fallback.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		try {
			// The previous sample is deleted before a new file is made, so only one recording
			// stays on disk.
			if (sampleFile != null) {
				sampleFile.delete();
			}
			sampleFile = File.createTempFile("recording", extension, dir);
		} catch (IOException e) {
			sampleFile = null;
			// Cleared so later playback finds no file instead of a stale path.
			setError(STORAGE_ACCESS_ERROR);
			return;
		}
		// Reset before the recorder starts, so a failed start leaves the length at 0.
		sampleLength = 0;
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(outputFormat);
			// The caller picks the container format, but the encoder is always AMR narrowband; a
			// format that rejects it fails inside this try and is reported as INTERNAL_ERROR.
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(sampleFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "startRecording " + e);
			// Released and nulled so a later stop() finds nothing to stop and the state stays
			// idle.
			recorder.release();
			recorder = null;
			setError(INTERNAL_ERROR);
			return;
		}
		// Timing starts only after start() has succeeded.
		sampleStart = System.currentTimeMillis();
		setState(RECORDING_STATE);
	}

	private void stopRecording() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时 stop 会失败，文件无效
			LogUtils.LOGE(TAG, "stopRecording " + e);
		}
		recorder.release();
		recorder = null;
		// Whole seconds, truncated: a 2,900 ms recording stores 2. The length is computed even
		// when stop threw.
		sampleLength = (int) ((System.currentTimeMillis() - sampleStart) / 1000);
		setState(IDLE_STATE);
	}

	public void startPlayback() {
		stop();
		// There is nothing to play after delete or after a failed file creation.
		if (sampleFile == null) {
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(sampleFile.getAbsolutePath());
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.prepare();
			player.start();
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "startPlayback " + e);
			player.release();
			player = null;
			setError(INTERNAL_ERROR);
			// On failure both listeners hear of it, the state listener with INTERNAL_ERROR, and
			// the state stays idle because stop already ran.
			if (playListener != null) {
				playListener.playError();
			}
			return;
		}
		setState(PLAYING_STATE);
	}

	public void stopPlayback() {
		if (player == null) {
			return;
		}
		player.stop();
		player.release();
		player = null;
		setState(IDLE_STATE);
	}

	/** 停止录音或播放 */
	public void stop() {
		stopRecording();
		stopPlayback();
	}

	/** 停止并清空时长（文件保留） */
	public void clear() {
		stop();
		// The file stays, so startPlayback can still play it, but the length reads 0.
		sampleLength = 0;
		// Signalled directly because setState would stay silent when the state is already idle.
		signalStateChanged(IDLE_STATE);
	}

	/** 停止并删除录音文件 */
	public void delete() {
		stop();
		if (sampleFile != null) {
			sampleFile.delete();
		}
		sampleFile = null;
		sampleLength = 0;
		signalStateChanged(IDLE_STATE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// stop releases the player and sets idle before playComplete runs, so the listener may
		// start playback again.
		stop();
		if (playListener != null) {
			playListener.playComplete();
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (player != null) {
			player.release();
			player = null;
		}
		setState(IDLE_STATE);
		setError(INTERNAL_ERROR);
		if (playListener != null) {
			playListener.playError();
		}
		return true;
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			signalStateChanged(state);
		}
	}

	/**
	 * Unlike setState, this always notifies, even when the state has not changed.
	 */
	private void signalStateChanged(int newState) {
		if (onStateChangedListener != null) {
			onStateChangedListener.onStateChanged(newState);
		}
	}

	private void setError(int error) {
		if (onStateChangedListener != null) {
			onStateChangedListener.onError(error);
		}
	}
}
