/*
 * Draws a horizontal strip of white dB scale labels (0, -2, -6, -12, -24, -48) along the view's
 * width. Every constructor calls commonInit, which prepares the shared paint and enables drawing
 * for this layout. onDraw places each label at a fixed fraction of an 821-unit reference width,
 * and getY gives all labels one shared baseline. onMeasure only logs the measure specs before
 * deferring to LinearLayout.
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

public class LevelMeterGauge22View extends LinearLayout {
	
	public Paint mPaint;
	String labelZero 	= "0";
	String labelMinus2 	= "-2";
	String labelMinus6 	= "-6";
	String labelMinus12 = "-12";
	String labelMinus24 = "-24";
	String labelMinus48 = "-48";
	
	private void commonInit()
	{
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true); 
		// LinearLayout is a ViewGroup, which skips onDraw by default; clearing the will-not-draw
		// flag is what makes the labels appear.
		setWillNotDraw(false);
	}
	
	public LevelMeterGauge22View(Context context) {
		super(context);
		commonInit();
	}
	
	public LevelMeterGauge22View(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit();
	}

	public LevelMeterGauge22View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonInit();
	}
	
	public void invali(){
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Log.d(String.valueOf(widthMeasureSpec), String.valueOf(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Returns the text baseline so a label of the measured height sits centred vertically, or hugs
	 * the top when the strip is too short. Example: height 40 and a label 12 px high gives
	 * (40+12)/2 = 26; height 10 with the same label gives 13, so the glyph top stays about 1 px
	 * below the edge.
	 */
	float getY(float height, Rect boundary)
	{
		if ( height > (boundary.height() + 1) ){
			return (height+boundary.height())/2;
		}
		return boundary.height() + 1;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		float w = getWidth();
		float h = getHeight();
		
		// Text size follows the strip height, so a 40 px strip gets 16 px text.
		mPaint.setTextSize(h/2.5f);
		
		// This one Rect is reused and overwritten by every getTextBounds call, so each measurement
		// must come directly before its own drawText.
		Rect boundary = new Rect();
		//右端0
		mPaint.getTextBounds(labelZero, 0, labelZero.length(), boundary);
		// The 0 label is right-aligned with a 4 px margin.
		canvas.drawText(labelZero, w - boundary.width() - 4, getY(h, boundary), mPaint);

		//-2
		mPaint.getTextBounds(labelMinus2, 0, labelMinus2.length(), boundary);
		// The remaining labels are centred on their tick position. Example: with w = 821 the -2
		// label is centred at x = 749; with w = 410.5 it is centred at 374.5.
		canvas.drawText(labelMinus2, w*749/(float)821 - boundary.width()/2, getY(h, boundary), mPaint);
		
		//-6
		mPaint.getTextBounds(labelMinus6, 0, labelMinus6.length(), boundary);
		canvas.drawText(labelMinus6, w*612/(float)821 - boundary.width()/2, getY(h, boundary), mPaint);
		
		//-12
		mPaint.getTextBounds(labelMinus12, 0, labelMinus12.length(), boundary);
		canvas.drawText(labelMinus12, w*412/(float)821 - boundary.width()/2, getY(h, boundary), mPaint);
		
		//-24
		mPaint.getTextBounds(labelMinus24, 0, labelMinus24.length(), boundary);
		canvas.drawText(labelMinus24, w*209/(float)821 - boundary.width()/2, getY(h, boundary), mPaint);

		//-48
		mPaint.getTextBounds(labelMinus48, 0, labelMinus48.length(), boundary);
		// The -48 label is left-aligned 1 px from the edge instead of being centred.
		canvas.drawText(labelMinus48, 1 , getY(h, boundary), mPaint);
	}

}
