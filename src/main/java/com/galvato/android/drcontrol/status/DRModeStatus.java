/*
 * Keeps two recording modes, both starting as Mode4ch. mModeKeep is updated from a
 * DRModeMenuCommand without notifying observers, while mModeIndicator is set directly through
 * set(Mode), which does notify. getMode returns the indicator.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.command.DRModeMenuCommand.Mode;

public class DRModeStatus extends DRStatus {

	public Mode mModeIndicator= Mode.Mode4ch;
	public Mode mModeKeep = Mode.Mode4ch;
	
	@Override
	public void set(DRCommand command) {
		if (command instanceof DRModeMenuCommand) {
			final DRModeMenuCommand statusCommand = (DRModeMenuCommand)command;
			mModeKeep = statusCommand.getRecMode();
		}
	}
	public void set(Mode mode) {
		mModeIndicator = mode;
		
		setChanged();
		notifyObservers();
	}

	@Override
	public StatusType getType() {
		return StatusType.Mode;
	}

	public Mode getMode() {
		return mModeIndicator;
	}
	
}
