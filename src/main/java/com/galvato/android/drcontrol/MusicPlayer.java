/*
 * Plays one audio file at a time through an Android MediaPlayer and reports preparation, progress
 * and completion through PlayerCallbacks. playFile resets the player and prepares it
 * asynchronously. When the file is ready, playback starts along with a Timer that polls the
 * position every 500 ms and posts changes to the Handler's thread. release takes the same instance
 * lock as each timer tick, clears the callback, stops the timer and drops the player. Once that
 * has happened, the other methods return early.
 */
package com.galvato.android.drcontrol;

import android.media.MediaPlayer;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer {
	/**
	 * onPrepareComplete and onComplete are called directly from the MediaPlayer listeners, while
	 * onProgress is posted through mHandler.
	 */
	public interface PlayerCallbacks {
        public abstract void onPrepareComplete(final int durationMsec);
        public abstract void onProgress(int progressMsec);
        public abstract void onComplete();
    }
	
	/**
	 * Used both as the initial delay and as the period of the progress poll, so the first report
	 * comes about 500 ms after playback starts.
	 */
	public static final int kProgressIntervalMsec = 500;
	
	private MediaPlayer mPlayer;
	private Handler mHandler;
	private Timer mWatchTimer;
	/**
	 * Holds the last position reported; a tick notifies only when the new position differs from
	 * this value.
	 */
	private int mProgressMsec;
	
	private PlayerCallbacks mCallback;
	
	public MusicPlayer() {
		init();
	}
	
	/**
	 * 音声再生モジュール初期化
	 */
	public void init() {
		// new Handler() binds to the calling thread's Looper, so progress callbacks run on the
		// thread that built or re-initialised this player.
		mHandler = new Handler();
        mPlayer = new MediaPlayer();
	}
	
	/**
	 * Timer Taskを駆使して、定期的にCounter更新をする処理。
	 */
	public void startWatchingProgress() {
		if (mPlayer == null) return;
		
		// Each call creates a new Timer thread; playFile cancels the previous one before a new
		// file is prepared.
		mWatchTimer = new Timer();
		mWatchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Holds the lock that release takes, so the player is not released during a tick.
				synchronized (MusicPlayer.this) {
					if (mPlayer == null || !mPlayer.isPlaying()) return;

					int progressMsec = mPlayer.getCurrentPosition();
				
					// 前回と同じ位置なら通知しない
					if(progressMsec != mProgressMsec) {
						mProgressMsec = progressMsec;
						if (mCallback != null) {
							// The posted Runnable reads mProgressMsec when it runs, not when it is
							// posted, so it may report a newer value.
							mHandler.post(new Runnable() {
								public void run() {
									if (mCallback != null) {
										mCallback.onProgress(mProgressMsec);
									}
								}
							});
						}
					}
				}
			}
		}, kProgressIntervalMsec, kProgressIntervalMsec);
	}
	
	/**
	 * Synchronised on the instance, the same lock the timer tick holds, so the player cannot be
	 * released in the middle of a tick.
	 */
	public synchronized void release() {
		mCallback = null;
		stopWatchTimer();
        mPlayer.release();
        mPlayer = null;
	}
	
	public void playFile(File audio) {
		if (mPlayer == null) return;
		// The player is reset before the new data source is set, and the old timer is stopped, so
		// no progress from the previous file is reported.
		mPlayer.reset();
        stopWatchTimer();
        try {
        	mPlayer.setDataSource(audio.getPath());
        	mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (mCallback != null) {
						mCallback.onPrepareComplete(mediaPlayer.getDuration()); 
                    }
                    mediaPlayer.start();
                    startWatchingProgress();
                }
            });
        	mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mCallback != null) {
						mCallback.onComplete();
					} 
                }
            });
        	// This returns at once; the prepared listener later starts playback and polling. If
        	// setDataSource throws IOException, the exception is only printed, nothing is prepared
        	// and no callback fires.
        	mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	public void pause() {
		if (mPlayer == null) return;
        mPlayer.pause();
	}
	
	public void restart() {
		if (mPlayer == null) return;
        mPlayer.start();
	}
	
	// ms単位
	public void seek(int time) {
		if (mPlayer == null) return;
        mPlayer.seekTo(time);
	}
	
	/**
	 * The callback may be null; every place that uses it checks for null first.
	 */
	public void setCallback(PlayerCallbacks callback) {
       mCallback = callback;
    }
	
	private void stopWatchTimer() {
        if (mWatchTimer != null) {
            mWatchTimer.cancel(); mWatchTimer = null;
        }
    }
	
}
