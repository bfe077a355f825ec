/*
 * Input panel for a single-channel recorder: a level seek bar with a numeric readout, plus two
 * buttons that each open an ADlg_String6List choice dialog, one for level control and one for LCF.
 * User changes flow out through InputDR22Callbacks: seek-bar moves go to onChangeLevel, and dialog
 * picks go to onChangeOption after the button caption is updated. Device state flows in through
 * setStatusOption and setStatusLevel, which read channel 1 only. Callers must assign mContext and
 * mActivity before either button is clicked, because the dialogs are built from those public
 * fields and nothing here sets them.
 */
package com.galvato.android.drcontrol.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvato.android.drcontrol.CommonUtil;
import com.galvato.android.drcontrol.R;
import com.galvato.android.drcontrol.command.DRInputMenuCommand;
import com.galvato.android.drcontrol.command.DRMenuCommand;
import com.galvato.android.drcontrol.status.DRIOTrimStatus;
import com.galvato.android.drcontrol.status.DRInputOptionStatus;

public class InputDR22View extends FrameLayout {
	public Button mButtonLvctrl;
	public Button mButtonLCF;
	public Context mContext;
	public Activity mActivity;
	private TextView mTextViewLevel;
	private SeekBar mSeekBarLevel;
	private DRInputOptionStatus mStatusOption;
	private InputDR22Callbacks mCallbacks;
    /**
     * Dialog result handler: a negative command is dropped. Otherwise the command is used as an
     * index into the level-control item list for the caption and is sent on as the LevelControl
     * value.
     */
    ADlg_String6List.str6callback callback_lvctrl = new ADlg_String6List.str6callback() {
		 @Override
		 public void funcVIOO( int command, DRMenuCommand.MenuChannel ch, Button btn )
		 {
			 if( command < 0 ) return;
			 CommonUtil.setUnderbarText_StringArray(mButtonLvctrl, CommonUtil.string_lvctrl_items, command);
			 mCallbacks.onChangeOption(DRInputMenuCommand.InputMenuType.LevelControl, command);
		 }
    };
    /**
     * Same flow as callback_lvctrl, but for the LCF item list and option type.
     */
    ADlg_String6List.str6callback callback_lcf = new ADlg_String6List.str6callback() {
		 @Override
		 public void funcVIOO( int command, DRMenuCommand.MenuChannel ch, Button btn )
		 {
			 if ( command < 0 ) return;
			 CommonUtil.setUnderbarText_StringArray(mButtonLCF, CommonUtil.string_lcf_items, command);
			 mCallbacks.onChangeOption(DRInputMenuCommand.InputMenuType.LCF, command);
		 }
    };
	
	public interface InputDR22Callbacks {
		public void onChangeLevel(int level);
		public void onChangeOption(DRInputMenuCommand.InputMenuType type, int value);
	}

	public InputDR22View(Context context) {
		super(context);
		init(context);
	}

	public InputDR22View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		View.inflate(context, R.layout.frame_input_dr22, this);
		mButtonLvctrl = (Button) this.findViewById(R.id.buttonDR22Lvctrl);
		mButtonLCF = (Button) this.findViewById(R.id.buttonDR22LCF);
		mTextViewLevel = (TextView) this.findViewById(R.id.textViewInputDR22Level);
		mSeekBarLevel = (SeekBar) this.findViewById(R.id.seekBarInputDR22Level);
		// A do-nothing default, so events fired before setCallbacks, including those caused by
		// setStatusLevel, have a target.
		mCallbacks = new InputDR22Callbacks() {
			@Override
			public void onChangeLevel(int level) { }
			@Override
			public void onChangeOption(DRInputMenuCommand.InputMenuType type, int value) { }
		};
		mSeekBarLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mTextViewLevel.setText(String.valueOf(progress));
				mCallbacks.onChangeLevel(progress);
			}
		});
	    mButtonLvctrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				new ADlg_String6List( mContext, mActivity, CommonUtil.string_lvctrl_items, callback_lvctrl, null, null, null, null );
			}
		});
	    mButtonLCF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				new ADlg_String6List( mContext, mActivity, CommonUtil.string_lcf_items, callback_lcf, null, null, null, null );
			}
		});
	}

	public void setStatusOption(DRInputOptionStatus statusOption) {
		mStatusOption = statusOption;
		// Both displays read channel 1 only, and a null statusOption throws here.
		this.setLCFDisplay( mStatusOption.getLCF( DRMenuCommand.MenuChannel.Ch1 ) );
		this.setLevelDisplay(statusOption.getLevel(DRMenuCommand.MenuChannel.Ch1));
	}
	
	public void setCallbacks(InputDR22Callbacks callbacks) {
		mCallbacks = callbacks;
	}
	
	private void setLevelDisplay(DRInputMenuCommand.Level level) {
		if (level == DRInputMenuCommand.Level.Auto) {
			mButtonLvctrl.setEnabled(false);
			mButtonLvctrl.setText( "AUTO" );
			mButtonLvctrl.setPaintFlags(mButtonLvctrl.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			mButtonLvctrl.setEnabled(true);
			// The level's byte value serves as the index into string_lvctrl_items, just as the
			// dialog's command index does.
			CommonUtil.setUnderbarText_StringArray(mButtonLvctrl, CommonUtil.string_lvctrl_items, level.getByte());
		}
	}

	private void setLCFDisplay(DRInputMenuCommand.LCF lcf) {
		CommonUtil.setUnderbarText_StringArray(mButtonLCF, CommonUtil.string_lcf_items, lcf.getByte() );
	}
	
	public void setStatusLevel(DRIOTrimStatus status) {
		if ((mSeekBarLevel != null) && (mTextViewLevel != null)) {
			mTextViewLevel.setText(String.valueOf(status.getCh1()));
			// Max is set before progress because a SeekBar clamps progress to its current max; in
			// the reverse order, the value could be cut short.
			mSeekBarLevel.setMax(status.getCh1Max());
			mSeekBarLevel.setProgress(status.getCh1());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every touch that reaches the panel, so touches do not fall through to views
		// underneath.
		return true;
	}
	
	public void EnableSeekBar(boolean value) {
		mSeekBarLevel.setEnabled(value);
	}
	
	public void enableButtons(boolean value, DRInputOptionStatus dealStatusOption) {
		mButtonLCF.setEnabled(value);
		// The level-control button stays locked while the level is Auto, as setLevelDisplay does.
		mButtonLvctrl.setEnabled(value && dealStatusOption.getLevel(DRMenuCommand.MenuChannel.Ch1) != DRInputMenuCommand.Level.Auto);
	};

}
