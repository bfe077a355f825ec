/*
 * Draws a single level meter with a peak-hold marker. A bar bitmap is stretched over the whole
 * view, and the part beyond the current level is painted over with the base colour. setNowLevel
 * clamps the level into 0..mMaxLevel and requests a redraw. Each onDraw then updates the held peak
 * and draws a marker coloured by getiro. The bitmaps, peak paints and device type are static, so
 * they are shared by every instance.
 */
package com.galvato.android.drcontrol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galvato.android.drcontrol.DRControlBaseActivity;
import com.galvato.android.drcontrol.R;

public class LevelMeterView extends View {
	//最大レベル（デフォルト100）これはレイアウトファイルでは設定できない
	private int mMaxLevel;

	//現在レベル
	private int mNowLevel;

	//ピークレベル
	private int mPeakLevel;
	//ピークレベルを保持しておくライフ
	private int mLife;

	public Paint mPaint;

	private Paint mPaintBase;			//L固定の背景
	private Paint mPaintLevel;			//レベル変動部分
	/**
	 * These paints are static and rebuilt by every construction, so all meters share whichever
	 * instance set them last.
	 */
	public static Paint mPaintPeakRed;			//ピークカラーレッド
	public static Paint mPaintPeakOrange;		//ピークカラーオレンジ
	public static Paint mPaintPeakYellow;		//ピークカラーイエロー
	public static Paint mPaintPeakGreen;		//ピークカラーグリーン
	public static Paint mPaintPeakWhite;		//ピークカラー 白

	//縦向きか否か（でなければ横向き）
	private boolean mVertical;
	
	/**
	 * Decoded only while null, so the first meter built loads them and later meters reuse them.
	 */
	public static Bitmap mBmpTate;
	public static Bitmap mBmpYoko;
	
	/**
	 * Selects which colour thresholds getiro uses; any value other than DR_44, including null,
	 * gets the four-colour scheme.
	 */
	public static DRControlBaseActivity.DeviceType mDeviceType;

	private void commonInit()
	{
		mMaxLevel = 100;
		mNowLevel = 0;
		mPeakLevel = 0;
		mLife = 10;
		
		mPaintBase = new Paint();
		mPaintBase.setColor(getResources().getColor(R.color.ikd_90percent));

		mPaintLevel = new Paint();
		mPaintLevel.setColor(getResources().getColor(R.color.transparent));

		mPaintPeakRed = new Paint();
		mPaintPeakRed.setColor(getResources().getColor(R.color.ksn_meter_red));

		mPaintPeakOrange = new Paint();
		mPaintPeakOrange.setColor(getResources().getColor(R.color.ksn_meter_orange));

		mPaintPeakYellow = new Paint();
		mPaintPeakYellow.setColor(getResources().getColor(R.color.ksn_meter_yellow));

		mPaintPeakGreen = new Paint();
		mPaintPeakGreen.setColor(getResources().getColor(R.color.ksn_meter_green));

		mPaintPeakWhite = new Paint();
		mPaintPeakWhite.setColor(getResources().getColor(R.color.ksn_white));

		mVertical = true;

		setWillNotDraw(false);

		if(mBmpTate == null){
			mBmpTate = BitmapFactory.decodeResource(getResources(), R.drawable.meter_bar_tate);
		}

		if(mBmpYoko == null){
			mBmpYoko = BitmapFactory.decodeResource(getResources(), R.drawable.meter_bar_yoko);
		}
		
		mPaint = new Paint();
		// Filtering smooths the bar bitmap when it is stretched to the view size.
		mPaint.setFilterBitmap(true);

		
	}

	public LevelMeterView(Context context) {
		super(context);
		commonInit();
	}

	public LevelMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit();
	}
	
	public void setMaxLevel(int maxLevel)
	{
		// Values of zero or less are ignored, which keeps the divisions in onDraw away from zero.
		if(maxLevel > 0)
			mMaxLevel = maxLevel;
	}

	public void setNowLevel(int nowLevel)
	{
		// Negative values are ignored without a redraw, and values above the maximum are clamped.
		// Example: with a maximum of 100, setting 130 stores 100.
		if (nowLevel >= 0) {
			if(nowLevel > mMaxLevel){
				mNowLevel = mMaxLevel;
			}else{
				mNowLevel = nowLevel;
			}
			invalidate();
		}
	}

	/**
	 * Resetting the peak to 0 suppresses the marker on the next draw.
	 */
	public void clearPeak()
	{
		mNowLevel = 0;
		mPeakLevel = 0;
		invalidate();
	}
	
	public void setVertical(boolean istate)
	{
		// Does not request a redraw, so the change appears on the next draw.
		mVertical = istate;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Picks the peak colour using integer thresholds. With a maximum of 100, DR_44 shows red above
	 * 98, yellow above 62 (100*20/32) and green otherwise. Other devices show red above 98, orange
	 * from 75, yellow above 50 and green otherwise.
	 */
	public Paint getiro() {
		if(mDeviceType == DRControlBaseActivity.DeviceType.DR_44){
			if(mPeakLevel > (mMaxLevel-2)){
				return mPaintPeakRed;
			}else if(mPeakLevel > (mMaxLevel * 20 / 32)){
				return mPaintPeakYellow;
			}
		}else{
			if(mPeakLevel > (mMaxLevel-2)){
				return mPaintPeakRed;
			}else if(mPeakLevel >= (mMaxLevel * 3 / 4)){
				return mPaintPeakOrange;
			}else if(mPeakLevel > (mMaxLevel/2)){
				return mPaintPeakYellow;
			}
		}
		return mPaintPeakGreen;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();

		// Peak hold is counted in redraws, not time. A rise sets the peak at once and gives it 10
		// draws; after that the life stays negative, so the peak follows the current level down
		// until the next rise.
		if(mPeakLevel < mNowLevel){
			mPeakLevel = mNowLevel;
			mLife = 10;
		}

		mLife--;
		if(mLife < 0){
			mPeakLevel = mNowLevel;
		}

		if(mVertical){
			//縦表示
			//ここでのynowは上を0％、下を100%とした場合のy座標。
			float ynow = h * (1 - (float)mNowLevel / mMaxLevel);

			Rect src1 = new Rect(0, 0, mBmpTate.getWidth(), mBmpTate.getHeight());
			Rect dest1 = new Rect(0, 0, (int)w, (int)h);
			canvas.drawBitmap(mBmpTate, src1, dest1, mPaint);
			
			canvas.drawRect(0, 0, w, ynow, mPaintBase);
			final int bar_height = 6;
			// Marker thickness is 6 units of a 321-unit reference height plus one pixel, so a 321
			// px view gets a 7 px marker.
			int sasa = (int)(h*(double)bar_height/321.0)+1;

			if(mPeakLevel != 0){
				ynow = h * (1 - (float)mPeakLevel / mMaxLevel);
				canvas.drawRect(0, ynow, w, ynow+sasa, getiro());
			}

		}else{
			//横表示
			//ここではxnowは左を0％、右を100％とした場合のx座標。
			float xnow = w * ((float)mNowLevel / mMaxLevel);
			
			Rect src1 = new Rect(0, 0, mBmpYoko.getWidth(), mBmpYoko.getHeight());
			Rect dest1 = new Rect(0, 0, (int)w, (int)h);
			canvas.drawBitmap(mBmpYoko, src1, dest1, mPaint);
			
			canvas.drawRect(xnow, 0, w, h, mPaintBase);
			final int bar_width = 10;
			// Marker width is 10 units of an 821-unit reference width, truncated, so an 821 px
			// view gets 10 px.
			int sasa = (int)(w*(double)bar_width/821.0);

			if(mPeakLevel != 0){
				xnow = w * ((float)mPeakLevel / mMaxLevel);
				// Here the marker is drawn only when the peak equals the maximum, as a strip
				// ending at the right edge; any lower peak draws no marker.
				if(mPeakLevel == mMaxLevel)
					canvas.drawRect(xnow-sasa, 0, xnow, h, getiro());
			}
		}
	}
}
