package com.calbera.livehouse.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音（AMR）与播放：start/stop 录到 dir/name，getAmplitude 取当前音量，
 * startplay/stopPlay 播放 dir/name
 */
public class SoundMeter {
	/** 最大振幅 32767 除以它，得到 0~12 的音量级别 */
	private static final double AMPLITUDE_STEP = 2700.0;

	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;

	/** 开始录音，存为 dir/name */
	public void start(String dir, String name) {
		if (mRecorder != null) {
			stop();
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(new File(dir, name).getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 停止录音；没在录时什么也不做 */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录得太短时 stop 会抛异常，文件无效
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 自上次调用以来的最大音量级别，没在录时为 0 */
	public double getAmplitude() {
		if (mRecorder != null) {
			return mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
		}
		return 0;
	}

	/** 播放 dir/name，先停掉正在播放的 */
	public void startplay(String dir, String name) {
		stopPlay();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(new File(dir, name).getAbsolutePath());
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/** 停止播放；没在播时什么也不做 */
	public void stopPlay() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
