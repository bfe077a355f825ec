/*
 * Four-track input level panel, with a vertical seek bar and numeric readout for each track.
 * setStatus pushes device levels in and also stores them as the baseline for linking.
 * setJoinStatus chooses whether tracks 1-2 and/or 3-4 move together. When a pair is linked, a user
 * drag on one bar moves its partner by the same offset from the baseline, clamped by
 * getLinkProgress. Otherwise the move is reported through InputLevelCallbacks with all four
 * current values.
 */
package com.galvato.android.drcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvato.android.drcontrol.MainDR44Activity;
import com.galvato.android.drcontrol.R;
import com.galvato.android.drcontrol.command.DRMechaStatusCommand;
import com.galvato.android.drcontrol.status.DRIOTrimStatus;

public class InputDR44LevelView extends FrameLayout {
	
	private VerticalSeekBar mSeekBarTrack1;
	private TextView mTextViewTrack1;
	private VerticalSeekBar mSeekBarTrack2;
	private TextView mTextViewTrack2;
	private VerticalSeekBar mSeekBarTrack3;
	private TextView mTextViewTrack3;
	private VerticalSeekBar mSeekBarTrack4;
	private TextView mTextViewTrack4;

	/**
	 * Baseline for linked moves. It is the last status passed to setStatus (the same object, not a
	 * copy), or a default instance until then; setJoinStatus writes the current bar positions into
	 * it.
	 */
	private DRIOTrimStatus mStatusLevel;
	private InputLevelCallbacks mCallbacks;
	private DRMechaStatusCommand.MechaStatus mMechaStatus_;
	private MainDR44Activity.TrackButtonJoin mJoin;
	
	public interface InputLevelCallbacks {
		public void onChange(int level1, int level2, int level3, int level4);
	}
	
	public InputDR44LevelView(Context context) {
		super(context);
		init(context);
	}

	public InputDR44LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.frame_inputlevel, this);
		// Tracks start unlinked, so every move is reported until setJoinStatus says otherwise.
		mJoin = MainDR44Activity.TrackButtonJoin.Independent;
		mSeekBarTrack1 = (VerticalSeekBar) this.findViewById(R.id.seekBarInputLevel1);
		mSeekBarTrack2 = (VerticalSeekBar) this.findViewById(R.id.seekBarInputLevel2);
		mSeekBarTrack3 = (VerticalSeekBar) this.findViewById(R.id.seekBarInputLevel3);
		mSeekBarTrack4 = (VerticalSeekBar) this.findViewById(R.id.seekBarInputLevel4);
		mTextViewTrack1 = (TextView) this.findViewById(R.id.textViewInputLevel1);
		mTextViewTrack2 = (TextView) this.findViewById(R.id.textViewInputLevel2);
		mTextViewTrack3 = (TextView) this.findViewById(R.id.textViewInputLevel3);
		mTextViewTrack4 = (TextView) this.findViewById(R.id.textViewInputLevel4);
		mStatusLevel = new DRIOTrimStatus();
		
		// No-op default, so moves made before setCallbacks have a target.
		mCallbacks = new InputLevelCallbacks() {
			@Override
			public void onChange(int level1, int level2, int level3, int level4) { }
		};
		
		mSeekBarTrack1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mTextViewTrack1.setText(String.valueOf(progress));
				// Only user drags drive the link; while linked, this listener moves the partner
				// instead of calling mCallbacks.
				if (isLink12() && fromUser) {
					// The offset is measured from the baseline, not from the previous position, so
					// the pair keeps the gap it had at the baseline. Example: baseline ch1 40, ch2
					// 30, max 100; dragging ch1 to 55 gives diff 15 and ch2 45, and dragging on to
					// 100 gives ch2 90.
					int levelDiff = progress - 
							mStatusLevel.getCh1();
					mSeekBarTrack2.setProgressValue(
							getLinkProgress(
									levelDiff,
									mStatusLevel.getCh2(),
									mStatusLevel.getCh2Max()));
				} else {
					mCallbacks.onChange(
							progress,
							mSeekBarTrack2.getProgress(),
							mSeekBarTrack3.getProgress(),
							mSeekBarTrack4.getProgress());
				}
			}
		});
		mSeekBarTrack2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mTextViewTrack2.setText(String.valueOf(progress));
				// Mirror of track 1's handler, with the roles of tracks 1 and 2 swapped.
				if (isLink12() && fromUser) {
					int levelDiff = progress - 
							mStatusLevel.getCh2();
					mSeekBarTrack1.setProgressValue(
							getLinkProgress(
									levelDiff,
									mStatusLevel.getCh1(),
									mStatusLevel.getCh1Max()));
				} else {
					mCallbacks.onChange(
							mSeekBarTrack1.getProgress(),
							progress,
							mSeekBarTrack3.getProgress(),
							mSeekBarTrack4.getProgress());
				}
			}
		});
		mSeekBarTrack3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mTextViewTrack3.setText(String.valueOf(progress));
				// Same linking scheme for the 3-4 pair, moving track 4 relative to its baseline.
				if (isLink34() && fromUser) {
					int levelDiff = progress - 
							mStatusLevel.getCh3();
					mSeekBarTrack4.setProgressValue(
							getLinkProgress(
									levelDiff,
									mStatusLevel.getCh4(),
									mStatusLevel.getCh4Max()));
				} else {
					mCallbacks.onChange(
							mSeekBarTrack1.getProgress(),
							mSeekBarTrack2.getProgress(),
							progress,
							mSeekBarTrack4.getProgress());
				}
			}
		});
		mSeekBarTrack4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mTextViewTrack4.setText(String.valueOf(progress));
				if (isLink34() && fromUser) {
					int levelDiff = progress - 
							mStatusLevel.getCh4();
					mSeekBarTrack3.setProgressValue(
							getLinkProgress(
									levelDiff,
									mStatusLevel.getCh3(),
									mStatusLevel.getCh3Max()));
				} else {
					mCallbacks.onChange(
							mSeekBarTrack1.getProgress(),
							mSeekBarTrack2.getProgress(),
							mSeekBarTrack3.getProgress(),
							progress);
				}
			}
		});
	}

	public void setCallbacks(InputLevelCallbacks callbacks) {
		mCallbacks = callbacks;
	}
	
	public void setInputUIEnabled(boolean value) {
		mSeekBarTrack1.setEnabled(value);
		mSeekBarTrack2.setEnabled(value);
		mSeekBarTrack3.setEnabled(value);
		mSeekBarTrack4.setEnabled(value);
	}
	
	/**
	 * Join12_34 links both pairs, so it counts for this check and for isLink34.
	 */
	private boolean isLink12() {
		return (mJoin == MainDR44Activity.TrackButtonJoin.Join12) ||
				(mJoin == MainDR44Activity.TrackButtonJoin.Join12_34);
	}

	private boolean isLink34() {
		return (mJoin == MainDR44Activity.TrackButtonJoin.Join34) ||
				(mJoin == MainDR44Activity.TrackButtonJoin.Join12_34);
	}
	
	/**
	 * Keeps the object as the new baseline, so any pair linked at this point re-bases to these
	 * device values.
	 */
	public void setStatus(DRIOTrimStatus status) {
			mStatusLevel = status;
			if ((mSeekBarTrack1 != null) && (mTextViewTrack1 != null)) {
				mTextViewTrack1.setText(String.valueOf(status.getCh1()));
				// Max is set first, because progress is clamped to whatever max is in effect when
				// it is set.
				mSeekBarTrack1.setMax(status.getCh1Max());
				mSeekBarTrack1.setProgress(status.getCh1());
			}
			if ((mSeekBarTrack2 != null) && (mTextViewTrack2 != null)) {
				mTextViewTrack2.setText(String.valueOf(status.getCh2()));
				mSeekBarTrack2.setMax(status.getCh2Max());
				mSeekBarTrack2.setProgress(status.getCh2());
			}
			if ((mSeekBarTrack3 != null) && (mTextViewTrack3 != null)) {
				mTextViewTrack3.setText(String.valueOf(status.getCh3()));
				mSeekBarTrack3.setMax(status.getCh3Max());
				mSeekBarTrack3.setProgress(status.getCh3());
			}
			if ((mSeekBarTrack4 != null) && (mTextViewTrack4 != null)) {
				mTextViewTrack4.setText(String.valueOf(status.getCh4()));
				mSeekBarTrack4.setMax(status.getCh4Max());
				mSeekBarTrack4.setProgress(status.getCh4());
			}
	}

	public void setJoinStatus(MainDR44Activity.TrackButtonJoin value) {
		// Read from the old mJoin before it is replaced, since the comparison needs the previous
		// mode.
		boolean orgLink12 = isLink12();
		boolean orgLink34 = isLink34();
		boolean newLink12 = 
				(value == MainDR44Activity.TrackButtonJoin.Join12) ||
				(value == MainDR44Activity.TrackButtonJoin.Join12_34);
		boolean newLink34 =
				(value == MainDR44Activity.TrackButtonJoin.Join34) ||
				(value == MainDR44Activity.TrackButtonJoin.Join12_34);
		// Snapshot is taken only when a pair goes from unlinked to linked, so the current bar
		// positions become the baseline. Staying linked keeps the old baseline, and unlinking
		// leaves it as it is.
		if (!orgLink12 && newLink12) {
			mStatusLevel.setCh1(mSeekBarTrack1.getProgress());
			mStatusLevel.setCh2(mSeekBarTrack2.getProgress());
		}
		if (!orgLink34 && newLink34) {
			mStatusLevel.setCh3(mSeekBarTrack3.getProgress());
			mStatusLevel.setCh4(mSeekBarTrack4.getProgress());
		}
		mJoin = value;
	}
	
	/**
	 * Adds the offset to the baseline and clamps the result to 0..max. Example: with baseline 70
	 * and max 100, diff 40 gives 110, returned as 100; diff -80 gives -10, returned as 0.
	 */
	private int getLinkProgress(int diff, int org, int max) {
		int progress = org + diff;
		if (progress > max)
			progress = max;
		if (progress < 0) 
			progress = 0;
		return progress;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
