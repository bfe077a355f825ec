/*
 * Plays queued 16-bit stereo PCM packets through an AudioTrack on a worker thread started by
 * enabled(). The thread waits until more than kBufferReadySize packets are queued, or a flush is
 * requested, before it starts playback. Once playing, it writes each packet as it arrives. A
 * notification marker set at the total frames written fires when the track runs out of data; it
 * clears mPlaying so the thread buffers again, and it reports either completion or an empty
 * buffer. Other threads steer the worker through the atomic enable, stop and flush flags.
 */
package com.galvato.android.drcontrol.streaming;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.galvato.android.drcontrol.command.DRStreamingDataBulkCommand;

import java.util.concurrent.atomic.AtomicBoolean;

public class StreamingPlayer {

	public final static int kBufferReadySize = 300;
	/**
	 * Two channels of 2 bytes per 16-bit sample make 4 bytes per frame, so a 4096-byte packet is
	 * 1024 frames.
	 */
	public final static int kFrameBytes = 4;
	
	private StreamingDataSource mDataSource;
	private AudioTrack mTrack;
	
	private AtomicBoolean mPlaying = new AtomicBoolean(false);
	private AtomicBoolean mPlayerEnabled = new AtomicBoolean(false);
	private AtomicBoolean mFlushRequest = new AtomicBoolean(false);
	private AtomicBoolean mStopRequest = new AtomicBoolean(false);

	private int mSampleRate = 0;
	private int mElapsedTimeSec = 0;
	private int mWriteFrames = 0;
	private int mCounter = 0;
	private int mCounter_old = 0;
	private OnPlayerStatusCallback mCallback;
	private Thread mThread;

	public interface OnPlayerStatusCallback {
		public void onResume();
		public void onBufferEmpty();
		public void onComplete();
		public void onTimeRenewal(int seconds);
	}
	
	public StreamingPlayer(StreamingDataSource source, OnPlayerStatusCallback callback) {
		mDataSource = source;
		mCallback = callback;
	}
	
	public void initializeTrack(int sampleRate) {
		if (mTrack != null) {
			mTrack.release();
		}
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		mTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

			@Override
			public void onMarkerReached(AudioTrack arg0) {
				// The track has played every frame written so far, so the worker must buffer past
				// kBufferReadySize again before resuming.
				mPlaying.set(false);
				if (isComplete()) {
					Log.d("Streaming", "Complete");
					mFlushRequest.set(false);
					mCallback.onComplete();
				} else {
					Log.d("Streaming", "Buffer empty");
					mCallback.onBufferEmpty();
				}
			}

			@Override
			public void onPeriodicNotification(AudioTrack arg0) {
				++mElapsedTimeSec;
				mCallback.onTimeRenewal(mElapsedTimeSec);
			}
			
		});
		// One notification per sampleRate frames, i.e. per second of audio, which drives the
		// elapsed-seconds count.
		mTrack.setPositionNotificationPeriod(sampleRate);
		mTrack.setNotificationMarkerPosition(0);
		mWriteFrames = 0;
	}

	public void enabled() {
		if (mPlayerEnabled.get()) {
			return;
		}
		mStopRequest.set(false);
		mDataSource.clear();
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (mPlayerEnabled.get()) {
					if (mStopRequest.get()) {
						cancelPlay();
						mStopRequest.set(false);
					}
					if (isReadyPacket() || mPlaying.get()) {
						if (!mDataSource.isEmpty()) {
							DRStreamingDataBulkCommand packet = mDataSource.poll();
							// mSampleRate is 0 until the first packet, so the first packet builds
							// the track; a later rate change rebuilds it.
							if (packet.getSamplingRate() != mSampleRate) {
								mSampleRate = packet.getSamplingRate();
								initializeTrack(mSampleRate);
								// Elapsed seconds are derived from the packet's sample counter: a
								// counter of 441000 at 44100 Hz gives 10.
								mElapsedTimeSec = packet.getCounter() / mSampleRate;
								mTrack.play();
							}
							mCounter_old = mCounter;
							mCounter = packet.getCounter();
							// When the counter goes down, the elapsed time is re-derived from it
							// rather than kept counting up.
							if(mCounter_old > mCounter){
								mElapsedTimeSec = packet.getCounter() / mSampleRate;
							}	
							if (mTrack != null) {
								if (!mPlaying.get()) {
									mPlaying.set(true);
									mElapsedTimeSec = packet.getCounter() / mSampleRate;
									mTrack.setPositionNotificationPeriod(mSampleRate);
									if (mTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
										mTrack.play();
									}
									mCallback.onResume();
								}
								final byte[] data = packet.getData();
								mWriteFrames += data.length / kFrameBytes;
								// The marker is moved before each write so it sits at the end of
								// all audio written. mWriteFrames is reset whenever the track is
								// rebuilt or flushed.
								mTrack.setNotificationMarkerPosition(mWriteFrames);
								mTrack.write(data, 0, data.length);
							}
						}
					}
				}
				// Reached after disabled() clears the flag; the track is released on the worker
				// thread itself.
				releaseTrack();
			}
		});
		// The flag is set before start() so that the loop does not read false and exit at once.
		mPlayerEnabled.set(true);
		mThread.start();
	}

	public void disabled() {
		mPlayerEnabled.set(false);
	}
	
	public void requestFlush() {
		// Takes effect only during playback. The flush lets a tail of fewer than kBufferReadySize
		// packets play out, and lets the marker report completion once the queue is empty.
		if (mPlaying.get()) {
			mFlushRequest.set(true);
		}
	}
	
	private boolean isReadyPacket() {
		return mDataSource.getNowPacketCount() > kBufferReadySize || mFlushRequest.get();
	}

	private boolean isComplete() {
		return mFlushRequest.get() && mDataSource.isEmpty();
	}
	
	private void releaseTrack() {
		mFlushRequest.set(false);
		cancelPlay();
		if (mTrack != null) {
			mTrack.release();
			mTrack = null;
		}
		mSampleRate = 0;
	}

	public boolean getStatus(){
		
		return mPlaying.get();
	}
	
	private void cancelPlay() {
		if (mTrack != null) {
			mTrack.pause();
			mTrack.flush();
			mDataSource.clear();
			mWriteFrames = 0;
			mPlaying.set(false);
			mFlushRequest.set(false);
		}
	}
	
	public boolean isBufferEmpty() {
		return mDataSource.isEmpty();
	}

	public void requestStop() {
		mStopRequest.set(true);
	}
}
