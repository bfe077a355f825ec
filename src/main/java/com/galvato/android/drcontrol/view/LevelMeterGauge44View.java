/*
 * Draws a vertical column of white dB scale labels (0, -6, -12, -30, -48), all right-aligned
 * against the view's right edge. The 0 label is drawn at the top and -48 at the bottom. The labels
 * in between are placed at fixed fractions of a 320-unit reference height. Construction, drawing
 * enablement and measure logging work the same way as in the horizontal gauge.
 */
package com.galvato.android.drcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class LevelMeterGauge44View extends LinearLayout {

	public Paint mPaint;
	
	String labelZero 	= "0";
	String labelMinus6 	= "-6";
	String labelMinus12 = "-12";
	String labelMinus30 = "-30";
	String labelMinus48 = "-48";
	
	/**
	 * Gap in pixels between each label's right end and the view's right edge.
	 */
	static final int mRightPadding = 2;
	
	private void commonInit()
	{
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true); 
		setWillNotDraw(false);
	}
	
	public LevelMeterGauge44View(Context context) {
		super(context);
		commonInit();
	}
	
	public LevelMeterGauge44View(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit();
	}

	public LevelMeterGauge44View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonInit();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Log.d(String.valueOf(widthMeasureSpec), String.valueOf(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		float w = getWidth();
		float h = getHeight();
		
		// Text size follows the column width, so a 40 px wide column gets 20 px text.
		mPaint.setTextSize(w/2f);
		
		// Reference height that the tick offsets 64, 124 and 245 are measured against. Example:
		// with h = 640 the -6 tick lands at y = 128.
		final int bottomArrow = 320;
		
		Rect boundary = new Rect();
		//0
		mPaint.getTextBounds(labelZero, 0, labelZero.length(), boundary);
		// The top label's baseline is one pixel below its own height, so its glyph starts at the
		// top edge.
		canvas.drawText(labelZero, w - boundary.width() - mRightPadding, boundary.height() + 1, mPaint);

		//-6
		mPaint.getTextBounds(labelMinus6, 0, labelMinus6.length(), boundary);
		// Adding half the text height centres the label on its tick. With h = 320 and a label 10
		// px high, the baseline is 64 + 5 = 69.
		canvas.drawText(labelMinus6, w - boundary.width() - mRightPadding, 64*h/bottomArrow + boundary.height()/2, mPaint);
		
		//-12
		mPaint.getTextBounds(labelMinus12, 0, labelMinus12.length(), boundary);
		canvas.drawText(labelMinus12, w - boundary.width() - mRightPadding, 124*h/bottomArrow + boundary.height()/2, mPaint);
		
		//-30
		mPaint.getTextBounds(labelMinus30, 0, labelMinus30.length(), boundary);
		canvas.drawText(labelMinus30, w - boundary.width() - mRightPadding, 245*h/bottomArrow + boundary.height()/2, mPaint);
		
		//-48
		mPaint.getTextBounds(labelMinus48, 0, labelMinus48.length(), boundary);
		// The bottom label's baseline sits 1 px above the bottom edge.
		canvas.drawText(labelMinus48, w - boundary.width() - mRightPadding , h-1, mPaint);
	}

}
