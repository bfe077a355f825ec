/*
 * Turns the stock horizontal bar on its side. Measuring and sizing swap width and height, drawing
 * rotates the canvas, and touches are read here instead of by SeekBar. The wrapped listener
 * replaces fromUser with mDragging, which is true only while onTouchEvent sets the progress.
 */
package com.galvato.android.drcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar shown and dragged vertically, its maximum at the top. A drag reaches the listener
 * with fromUser true; setProgressValue moves the bar and calls the listener with fromUser false.
 */
public class VerticalSeekBar extends SeekBar {
	/**
	 * The caller's listener; the base class holds only the wrapper.
	 */
	private OnSeekBarChangeListener mListener;
	/**
	 * True only around the setProgressValue call in onTouchEvent.
	 */
	private boolean mDragging = false;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser from the base class is ignored: a touch reports true, and any
				// setProgress from code reports false.
				if (mListener != null) mListener.onProgressChanged(seekBar, progress, mDragging);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mListener != null) mListener.onStartTrackingTouch(seekBar);
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mListener != null) mListener.onStopTrackingTouch(seekBar);
			}
		});
	}

	public void setProgressValue(int progress) {
		setProgress(progress);
		// Runs the size handling again at the current size, so the thumb is placed for the new
		// progress in the rotated frame.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are swapped, so the base bar takes the view's height as its length.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured as a horizontal bar with the specs swapped, then the result is swapped back
		// into this view.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Together these map the bar's point (x, y) to (y, height - x): x = 0 lands at the bottom
		// and x = height at the top.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) mListener.onStartTrackingTouch(this);
			// fall through
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Progress comes from the distance above the bottom padding. With height 320, padding
			// 10 on each side and y = 110, it is 90 * 200 / 300 = 60 for a maximum of 90.
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			float fromBottom = getHeight() - getPaddingBottom() - event.getY();
			int progress = height > 0 ? Math.round(getMax() * fromBottom / height) : 0;
			mDragging = true;
			// Clamped to 0..max for touches in the padding or outside the view. mDragging is set
			// only around this call, so the listener sees fromUser true.
			setProgressValue(Math.max(0, Math.min(getMax(), progress)));
			mDragging = false;
			// Tracking stops only on UP; a cancel neither moves the bar nor reports a stop.
			if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Every event is consumed while the bar is enabled, so the base SeekBar never handles
		// touches.
		return true;
	}
}
