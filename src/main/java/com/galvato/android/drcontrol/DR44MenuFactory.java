/*
 * Builds a fresh menu object for a DR44 device from a menu key, in the same way as the DR22
 * factory but with mode awareness. The Top, Mode, RecSetting and RecAutoFunction menus receive the
 * modeStatus argument. The System menu instead receives currentModestatusObj, which makeMenu
 * stores in a field before choosing a menu. Compared with the DR22 factory, this one adds the
 * Mode, SelfTimer, DualRecMode, MSDecode, MSDecodeSource and AutoPunch cases. It has no RecType or
 * DR22DualRecFormat case and uses the general Top, RecSetting and RecAutoSetting menus.
 */
package com.galvato.android.drcontrol;

import android.content.res.Resources;

import com.galvato.android.drcontrol.menu.BranchMenu;
import com.galvato.android.drcontrol.menu.FileInformationMenu;
import com.galvato.android.drcontrol.menu.ModeSetValueMenu;
import com.galvato.android.drcontrol.menu.RecAutoAutoPunchSetValueMenu;
import com.galvato.android.drcontrol.menu.RecAutoAutoRecSetValueMenu;
import com.galvato.android.drcontrol.menu.RecAutoMarkLevelTimeSetValueMenu;
import com.galvato.android.drcontrol.menu.RecAutoMarkModeSetValueMenu;
import com.galvato.android.drcontrol.menu.RecAutoPeakMarkMenu;
import com.galvato.android.drcontrol.menu.RecAutoSettingMenu;
import com.galvato.android.drcontrol.menu.RecAutoTrackIncrementSetValueMenu;
import com.galvato.android.drcontrol.menu.RecDualFormatSetValueMenu;
import com.galvato.android.drcontrol.menu.RecDualModeSetValueMenu;
import com.galvato.android.drcontrol.menu.RecFileFormatSetValueMenu;
import com.galvato.android.drcontrol.menu.RecMSDecodeSetValueMenu;
import com.galvato.android.drcontrol.menu.RecMSSourceSetValueMenu;
import com.galvato.android.drcontrol.menu.RecPreRecSetValueMenu;
import com.galvato.android.drcontrol.menu.RecSampleRateSetValueMenu;
import com.galvato.android.drcontrol.menu.RecSelfTimerSetValueMenu;
import com.galvato.android.drcontrol.menu.RecSettingMenu;
import com.galvato.android.drcontrol.menu.ReverbLevelMenu;
import com.galvato.android.drcontrol.menu.ReverbMenu;
import com.galvato.android.drcontrol.menu.ReverbOnOffMenu;
import com.galvato.android.drcontrol.menu.ReverbSourceMenu;
import com.galvato.android.drcontrol.menu.ReverbTypeMenu;
import com.galvato.android.drcontrol.menu.StreamingSetValueMenu;
import com.galvato.android.drcontrol.menu.SystemExafMenu;
import com.galvato.android.drcontrol.menu.SystemMarkSkipMenu;
import com.galvato.android.drcontrol.menu.SystemMenu;
import com.galvato.android.drcontrol.menu.TopMenu;
import com.galvato.android.drcontrol.status.DRModeStatus;
import com.galvato.android.drcontrol.status.DRRecAutoSettingStatus;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;
import com.galvato.android.drcontrol.status.DRReverbStatus;
import com.galvato.android.drcontrol.status.DRSystemStatus;

/**
 * 各メニューのインスタンス生成クラス。
 */
public class DR44MenuFactory {
	/**
	 * Set once in the constructor and shared by every menu built here and by title lookups.
	 */
	private Resources mRes;
	/**
	 * Overwritten on every makeMenu call with currentModestatusObj, and null until the first call.
	 * Within this class only the System case reads it. It is package-private, so other classes in
	 * the package can also read the last value stored.
	 */
	DRModeStatus mModeStatus;
	
	
	public DR44MenuFactory(Resources res) {
		mRes = res;
	}
	
	/**
	 * Resolves the title only, through BranchMenu's static lookup with the stored Resources; no
	 * menu is built.
	 */
	public String getMenuTitle(BranchMenu.Menu key) {
		return BranchMenu.getMenuTitle(key, mRes);
	}
	
	/**
	 * Takes two mode-status objects that go to different menus. For key Mode the result is
	 * ModeSetValueMenu(mRes, modeStatus). For key System the result is SystemMenu(mRes,
	 * systemStatusObj, currentModestatusObj), taken from the field written just below. Arguments a
	 * case does not use are ignored.
	 */
	public BranchMenu makeMenu(BranchMenu.Menu key, DRModeStatus modeStatus, boolean enableTwoTrack,
				DRRecSettingStatus recSettingStatusObj,
				DRRecAutoSettingStatus recAutoSettingStatusObj,
				DRReverbStatus reverbStatusObj,
				DRSystemStatus systemStatusObj,
				DRModeStatus currentModestatusObj) {
		// The field is written before the switch, so it is replaced even when the key maps to no
		// menu and the call returns null.
		mModeStatus = currentModestatusObj;
		
		switch(key) {
			// Only the Top menu receives enableTwoTrack, together with the mode status.
			case Top:				return new TopMenu(mRes, modeStatus, enableTwoTrack);
			case System:			return new SystemMenu(mRes, systemStatusObj, mModeStatus);
			case Mode:				return new ModeSetValueMenu(mRes, modeStatus);
			case RecSetting:		return new RecSettingMenu(mRes, modeStatus, recSettingStatusObj);
			case RecAutoFunction:	return new RecAutoSettingMenu(mRes, modeStatus, recAutoSettingStatusObj);
			// The flag is false here and true in DR22MenuFactory.
			case Reverb:			return new ReverbMenu(mRes, reverbStatusObj, false);
			case Streaming:			return new StreamingSetValueMenu(mRes);
			case FileFormat:		return new RecFileFormatSetValueMenu(mRes);
			case SampleRate:		return new RecSampleRateSetValueMenu(mRes, recSettingStatusObj);
			case PreRec:			return new RecPreRecSetValueMenu(mRes);
			case SelfTimer:			return new RecSelfTimerSetValueMenu(mRes);
			// The dual-format, dual-mode and MS-source menus all read the same rec-setting status,
			// while MSDecode gets only the Resources.
			case DualRecFormat:		return new RecDualFormatSetValueMenu(mRes, recSettingStatusObj);
			case DualRecMode:		return new RecDualModeSetValueMenu(mRes, recSettingStatusObj);
			case MSDecode:			return new RecMSDecodeSetValueMenu(mRes);
			case MSDecodeSource:	return new RecMSSourceSetValueMenu(mRes, recSettingStatusObj);
			case TrackInc:			return new RecAutoTrackIncrementSetValueMenu(mRes);
			case AutoRec:			return new RecAutoAutoRecSetValueMenu(mRes);
			case AutoPeakMark:		return new RecAutoPeakMarkMenu(mRes);
			case AutoPunch:			return new RecAutoAutoPunchSetValueMenu(mRes);
			case AutoMarkMode:		return new RecAutoMarkModeSetValueMenu(mRes);
			case AutoLevelTime:		return new RecAutoMarkLevelTimeSetValueMenu(mRes, recAutoSettingStatusObj);
			case ReverbOnOff:		return new ReverbOnOffMenu(mRes, reverbStatusObj);
			case ReverbType:		return new ReverbTypeMenu(mRes, reverbStatusObj);
			case ReverbSource22:	return new ReverbSourceMenu(mRes, reverbStatusObj, true);
			// As in the DR22 factory, both reverb-source keys use one class and differ only in the
			// flag: true for 22 and false for 44.
			case ReverbSource44:	return new ReverbSourceMenu(mRes, reverbStatusObj, false);
			case ReverbLevel:		return new ReverbLevelMenu(mRes, reverbStatusObj);
			case FileInformation:	return new FileInformationMenu(mRes);
			case MarkSkipMode:		return new SystemMarkSkipMenu(mRes);
			case ExafMode:			return new SystemExafMenu(mRes);
		}
		
		// RecType and DR22DualRecFormat have no case here and, like a key added later without a
		// case, return null; callers must check for null.
		return null;
	}
}
