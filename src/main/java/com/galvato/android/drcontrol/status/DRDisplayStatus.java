/*
 * Keeps the device's display indicators, one field per indicator, each holding that indicator's
 * enum value. A display-status command carries one indicator: its display type picks which field
 * to update and which getter of the command supplies the value, and observers are then notified. A
 * type the switch does not handle returns without changing anything or notifying. Until the device
 * reports an indicator, its getter returns the field's default.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayAutoPunch;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayAutoRec;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayBattery;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayDualRec;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayIOLoop;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayKey;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayLCF;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayLMT;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayMic;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayPeak;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayPhantom;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayPreRec;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayReverb;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplayScene;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplaySpeaker;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand.DisplaySpeed;

public class DRDisplayStatus extends DRStatus {
	
	private DisplaySpeed 	mSpeed  	= DisplaySpeed.NoDisplay;
	private DisplayKey    	mKey   		= DisplayKey.NoDisplay;
	private DisplayReverb 	mReverb		= DisplayReverb.NoDisplay;
	/**
	 * Unlike most indicators, speaker, battery, IO loop and scene start with a concrete value
	 * rather than NoDisplay, so they already read as set before any command arrives.
	 */
	private DisplaySpeaker 	mSpeaker    = DisplaySpeaker.Speaker;
	private DisplayPhantom 	mPhantom    = DisplayPhantom.NoDisplay;
	private DisplayBattery 	mBattery    = DisplayBattery.Level3;
	private DisplayIOLoop   mIOLoop     = DisplayIOLoop.OFF;
	private DisplayScene    mScene      = DisplayScene.LOUD;
	private DisplayAutoPunch mAutoPunch = DisplayAutoPunch.NoDisplay;
	
	/**
	 * Every indicator in this group starts as NoDisplay.
	 */
	private DisplayLCF     	mLCF  		= DisplayLCF.NoDisplay;
	private DisplayLMT    	mLMT   		= DisplayLMT.NoDisplay;
	private DisplayPeak 	mPeak		= DisplayPeak.NoDisplay;
	private DisplayPreRec 	mPreRec    = DisplayPreRec.NoDisplay;
	private DisplayDualRec 	mDualRec    = DisplayDualRec.NoDisplay;
	private DisplayAutoRec    mAutoRec      = DisplayAutoRec.NoDisplay;
	private DisplayMic 	mMic    = DisplayMic.NoDisplay;

	public StatusType getType() {
		return StatusType.Display;
	}

	 public void set(DRCommand command) {
	        if (command instanceof DRDisplayStatusCommand)
	        {
	            DRDisplayStatusCommand psc = (DRDisplayStatusCommand)command;
	            // Only the field matching the type changes; all other indicators keep their
	            // previous values.
	            switch(psc.getDisplayType()){
	            case Speed:
	            	mSpeed = psc.getDisplaySpeed();
	            	break;
	            	
	            case Key:
	            	mKey = psc.getDisplayKey();
	            	break; 
	            	
	            case Reverb:
	            	mReverb = psc.getDisplayReverb();
	            	break;
	            	
	            case Speaker:
	            	mSpeaker = psc.getDisplaySpeaker();
	            	break;
	            	
	            case Phantom:
	            	mPhantom = psc.getDisplayPhantom();
	            	break; 
	            	
	            case Battery:
	            	mBattery = psc.getDisplayBattery();
	            	break;
	            	
	            case IOLoop:
	            	mIOLoop = psc.getDisplayIOLoop();
	            	break;
	            	
	            case Scene:
	            	mScene = psc.getDisplayScene();
	            	break;
	            	
	            // The Dual type is stored in the dual-rec field.
	            case Dual:
	            	mDualRec = psc.getDisplayDualRec();
	            	break;
	            	
	            case LCF:
	            	mLCF = psc.getDisplayLCF();
	            	break;
	            	
	            case LMT:
	            	mLMT = psc.getDisplayLMT();
	            	break;
	            	
	            case Peak:
	            	mPeak = psc.getDisplayPeak();
	            	break;
	            	
	            case PreRec:
	            	mPreRec = psc.getDisplayPreRec();
	            	break;
	            	
	            case AutoRec:
	            	mAutoRec = psc.getDisplayAutoRec();
	            	break;
	            	
	            case Mic:
	            	mMic = psc.getDisplayMic();
	            	break;
	            	
	            case AutoPunch:
	            	mAutoPunch = psc.getDisplayAutoPunch();
	            	break;
	            	
		            // Unhandled types leave every field unchanged and skip the notification below.
		            default:
		            	return;
	            }
	            
	            // Reached after any handled case; observers are told even when the new value
	            // equals the old one.
	            setChanged();
	            notifyObservers();
	        }
	   }
	 
	 
	 /**
	  * Each getter returns the last reported value or the field default, without consulting any
	  * command.
	  */
	 public DisplaySpeed getSpeed() {
		return mSpeed;
	}


	public DisplayKey getKey() {
		return mKey;
	}


	public DisplayReverb getReverb() {
		return mReverb;
	}


	public DisplaySpeaker getSpeaker() {
		return mSpeaker;
	}


	public DisplayPhantom getPhantom() {
		return mPhantom;
	}


	public DisplayBattery getBattery() {
		return mBattery;
	}


	public DisplayIOLoop getIOLoop() {
		return mIOLoop;
	}


	public DisplayScene getScene() {
		return mScene;
	}
	

	public DisplayDualRec getDualRec() {
		return mDualRec;
	}


	public DisplayLCF getLCF() {
		return mLCF;
	}


	public DisplayLMT getLMT() {
		return mLMT;
	}


	public DisplayPeak getPeak() {
		return mPeak;
	}


	public DisplayPreRec getPreRec() {
		return mPreRec;
	}


	public DisplayAutoRec getAutoRec() {
		return mAutoRec;
	}


	public DisplayMic getMic() {
		return mMic;
	}

	public DisplayAutoPunch getAutoPunch()	{return mAutoPunch;}
	
}
