/*
 * Draws a bordered box that works as a peak-hold clip indicator. setNowLevel stores the level,
 * clamped to the maximum, and requests a redraw. onDraw then advances the peak-hold state and
 * paints the frame: a white outline normally, or a filled red box while the held peak equals the
 * maximum.
 */
package com.galvato.android.drcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DR22PeakView extends LinearLayout {
	public Paint mPaint;
	private Paint mPaintLevel;
	private Paint mPaintPeak;
	
	private int mMaxLevel;
	private int mNowLevel;
	private int mPeakLevel;
	private int mLife;
	
	public DR22PeakView(Context context) {
		super(context);
		commonInit();
	}
	public DR22PeakView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit();
	}
	
	private void commonInit() {
		mMaxLevel = 100;
		mNowLevel = 0;
		mPeakLevel = 0;
		mLife = 10;
		
		mPaintLevel = new Paint();
		mPaintLevel.setColor(Color.WHITE);
		mPaintLevel.setStyle(Paint.Style.STROKE);
		mPaintLevel.setStrokeWidth(4);
		
		mPaintPeak = new Paint();
		mPaintPeak.setColor(Color.RED);
		
		// LinearLayout is a ViewGroup, and ViewGroups skip onDraw by default; without this call
		// the frame is never painted.
		this.setWillNotDraw(false);
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public void setMaxLevel(int value) {
		if(value > 0) {
			mMaxLevel = value;
		}
	}
	public void setNowLevel(int value) {
		// Negative values are ignored, and values above the maximum are clamped to it, so a
		// clipping input lands exactly on mMaxLevel and can trip the red state.
		if(value >= 0) {
			if(value > mMaxLevel) {
				mNowLevel = mMaxLevel;
			} else {
				mNowLevel = value;
			}
			invalidate();
		}
	}
	public void clearPeak() {
		mNowLevel = mPeakLevel = 0;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float right  = this.getWidth() -1;
		float bottom = this.getHeight()-1;
	
		if(mPeakLevel < mNowLevel) {
			mPeakLevel = mNowLevel;
			mLife = 10;
		}
		// Hold is counted in redraws, not time. A peak set on one draw stays through ten more, and
		// on the eleventh (life -1) it drops to the current level.
		mLife--;
		if(mLife < 0) {
			mPeakLevel = mNowLevel;
		}
		if(mPeakLevel == mMaxLevel) {
			canvas.drawRect(0, 0, right, bottom, mPaintPeak );
		} else {
			canvas.drawRect(1, 1, right, bottom, mPaintLevel );
		}
	}
}
