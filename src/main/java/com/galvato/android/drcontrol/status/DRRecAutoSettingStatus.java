/*
 * Keeps six automatic recording settings, each starting Off. A DRRecAutoSettingMenuCommand carries
 * one category, and set updates only the field for that category, leaving the other five as they
 * were, then notifies observers. Commands of other types, or with an unlisted category, change
 * nothing and notify no one. The getters return the cached values.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand.AutoMarkLevelTime;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand.AutoMarkMode;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand.AutoPunch;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand.AutoRec;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand.PeakMark;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand.TrackIncrement;

public class DRRecAutoSettingStatus extends DRStatus {

	private TrackIncrement mTrackIncrement = TrackIncrement.Off;
	private AutoRec mAutoRec = AutoRec.Off;
	private PeakMark mPeakMark = PeakMark.Off;
	private AutoMarkMode mAutoMarkMode = AutoMarkMode.Off;
	private AutoMarkLevelTime mAutoMarkLevelTime = AutoMarkLevelTime.Off;
	private AutoPunch mAutoPunch = AutoPunch.Off;
	
    @Override
    public void set(DRCommand command) {
        if (command instanceof DRRecAutoSettingMenuCommand) {
        	final DRRecAutoSettingMenuCommand statusCommand = (DRRecAutoSettingMenuCommand)command;
        	// The category decides which single getter of the command is read; a PeakMark command,
        	// for example, reads getPeakMark into mPeakMark while mAutoRec keeps its earlier
        	// value.
        	switch (statusCommand.getCategory()) {
			case TrackIncrement:
				mTrackIncrement = statusCommand.getTrackIncrement();
				break;
			case AutoRec:
				mAutoRec = statusCommand.getAutoRec();
				break;
			case PeakMark:
				mPeakMark = statusCommand.getPeakMark();
				break;
			case AutoMarkMode:
				mAutoMarkMode = statusCommand.getAutoMarkMode();
				break;
			case AutoMarkLevelTime:
				mAutoMarkLevelTime = statusCommand.getAutoLevelTime();
				break;
			case AutoPunch:
				mAutoPunch = statusCommand.getAutoPunch();
				break;
			// Returning here skips setChanged and notifyObservers, so observers are not told about
			// commands with an unlisted category.
			default:
				return;
			}
        	
            setChanged();
            notifyObservers();
        }
    }

	@Override
	public StatusType getType() {
		return StatusType.RecAutoSetting;
	}

    public TrackIncrement getTrackIncrement() {
    	return mTrackIncrement;
    }
    
    public AutoRec getAutoRec() {
    	return mAutoRec;
    }

    public PeakMark getPeakMark() {
    	return mPeakMark;
    }
    
    public AutoMarkMode getAutoMarkMode() {
    	return mAutoMarkMode;
    }

    public AutoMarkLevelTime getAutoMarkLevelTime() {
    	return mAutoMarkLevelTime;
    }
    
    public AutoPunch getAutoPunch() {
    	return mAutoPunch;
    }
}
