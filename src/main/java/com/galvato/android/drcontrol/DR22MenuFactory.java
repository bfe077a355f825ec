/*
 * Builds a fresh menu object for a DR22 device from a menu key, handing each menu the Resources
 * given at construction plus whichever status objects that menu reads. getMenuTitle resolves a
 * key's title through BranchMenu's static lookup with the same Resources, without building any
 * menu. The factory holds no other state, so calls can come in any order and each makeMenu call
 * returns a new instance.
 */
package com.galvato.android.drcontrol;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRDisplayStatusCommand;
import com.galvato.android.drcontrol.menu.BranchMenu;
import com.galvato.android.drcontrol.menu.DR22RecAutoSettingMenu;
import com.galvato.android.drcontrol.menu.DR22RecDualFormatSetValueMenu;
import com.galvato.android.drcontrol.menu.DR22RecSettingMenu;
import com.galvato.android.drcontrol.menu.DR22RecTypeSetValueMenu;
import com.galvato.android.drcontrol.menu.DR22TopMenu;
import com.galvato.android.drcontrol.menu.FileInformationMenu;
import com.galvato.android.drcontrol.menu.RecAutoAutoRecSetValueMenu;
import com.galvato.android.drcontrol.menu.RecAutoMarkLevelTimeSetValueMenu;
import com.galvato.android.drcontrol.menu.RecAutoMarkModeSetValueMenu;
import com.galvato.android.drcontrol.menu.RecAutoPeakMarkMenu;
import com.galvato.android.drcontrol.menu.RecAutoTrackIncrementSetValueMenu;
import com.galvato.android.drcontrol.menu.RecFileFormatSetValueMenu;
import com.galvato.android.drcontrol.menu.RecPreRecSetValueMenu;
import com.galvato.android.drcontrol.menu.RecSampleRateSetValueMenu;
import com.galvato.android.drcontrol.menu.ReverbLevelMenu;
import com.galvato.android.drcontrol.menu.ReverbMenu;
import com.galvato.android.drcontrol.menu.ReverbOnOffMenu;
import com.galvato.android.drcontrol.menu.ReverbSourceMenu;
import com.galvato.android.drcontrol.menu.ReverbTypeMenu;
import com.galvato.android.drcontrol.menu.StreamingSetValueMenu;
import com.galvato.android.drcontrol.menu.SystemExafMenu;
import com.galvato.android.drcontrol.menu.SystemMarkSkipMenu;
import com.galvato.android.drcontrol.menu.SystemMenu;
import com.galvato.android.drcontrol.status.DRRecAutoSettingStatus;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;
import com.galvato.android.drcontrol.status.DRReverbStatus;
import com.galvato.android.drcontrol.status.DRSystemStatus;

/**
 * 各メニューのインスタンス生成クラス。
 */
public class DR22MenuFactory {
	/**
	 * Set once in the constructor and passed to every menu built here and to each title lookup.
	 */
	private Resources mRes;
	
	public DR22MenuFactory(Resources res) {
		mRes = res;
	}
	
	/**
	 * Only resolves the text; no menu object is created, so this works for keys that makeMenu does
	 * not handle.
	 */
	public String getMenuTitle(BranchMenu.Menu key) {
		return BranchMenu.getMenuTitle(key, mRes);
	}
	
	/**
	 * Each case uses only the arguments its menu needs and ignores the rest. For example,
	 * Streaming uses only the Resources. enableTwoTrack and displayMode reach only the Top menu,
	 * and systemStatusObj reaches only the System menu.
	 */
	public BranchMenu makeMenu(BranchMenu.Menu key, boolean enableTwoTrack,
			DRRecSettingStatus recSettingStatusObj,
			DRRecAutoSettingStatus recAutoSettingStatusObj,
			DRReverbStatus reverbStatusObj,
			DRSystemStatus systemStatusObj,
			DRDisplayStatusCommand.DisplayScene displayMode) {
		
		switch(key) {
			// Top is the only case that receives enableTwoTrack and the display scene.
			case Top:				return new DR22TopMenu(mRes, enableTwoTrack, displayMode);
			// The third argument is null here, while DR44MenuFactory passes its current mode
			// status in this position.
			case System:			return new SystemMenu(mRes, systemStatusObj, null);
			case RecSetting:		return new DR22RecSettingMenu(mRes, recSettingStatusObj);
			case RecAutoFunction:	return new DR22RecAutoSettingMenu(mRes, recAutoSettingStatusObj);
			// The third argument is true here and false in DR44MenuFactory.
			case Reverb:			return new ReverbMenu(mRes, reverbStatusObj, true);
			case Streaming:			return new StreamingSetValueMenu(mRes);
			case FileFormat:		return new RecFileFormatSetValueMenu(mRes);
			// SampleRate and DR22DualRecFormat both read the rec-setting status, so changes a
			// caller makes to that object show up in either menu.
			case SampleRate:		return new RecSampleRateSetValueMenu(mRes, recSettingStatusObj);
			case RecType:			return new DR22RecTypeSetValueMenu(mRes);
			case PreRec:			return new RecPreRecSetValueMenu(mRes);
			case DR22DualRecFormat:	return new DR22RecDualFormatSetValueMenu(mRes, recSettingStatusObj);
			case TrackInc:			return new RecAutoTrackIncrementSetValueMenu(mRes);
			case AutoRec:			return new RecAutoAutoRecSetValueMenu(mRes);
			case AutoPeakMark:		return new RecAutoPeakMarkMenu(mRes);
			case AutoMarkMode:		return new RecAutoMarkModeSetValueMenu(mRes);
			// Of the rec-auto submenus, only the level/time menu receives the rec-auto status;
			// TrackInc, AutoRec, AutoPeakMark and AutoMarkMode get only the Resources.
			case AutoLevelTime:		return new RecAutoMarkLevelTimeSetValueMenu(mRes, recAutoSettingStatusObj);
			case ReverbOnOff:		return new ReverbOnOffMenu(mRes, reverbStatusObj);
			case ReverbType:		return new ReverbTypeMenu(mRes, reverbStatusObj);
			// Both reverb-source keys are handled by one class and differ only in the boolean
			// flag: true for ReverbSource22 and false for ReverbSource44.
			case ReverbSource22:	return new ReverbSourceMenu(mRes, reverbStatusObj, true);
			case ReverbSource44:	return new ReverbSourceMenu(mRes, reverbStatusObj, false);
			case ReverbLevel:		return new ReverbLevelMenu(mRes, reverbStatusObj);
			case FileInformation:	return new FileInformationMenu(mRes);
			case MarkSkipMode:		return new SystemMarkSkipMenu(mRes);
			case ExafMode:			return new SystemExafMenu(mRes);
		}
		
		// Keys without a case here return null, for example Mode, SelfTimer, DualRecFormat or
		// AutoPunch, so callers must check for null. A null key would throw NullPointerException
		// at the switch instead.
		return null;
	}
}
