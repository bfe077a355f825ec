/*
 * Stores the browse path from the latest DRBrowsePathCommand in the public mPath and notifies
 * observers; mPath is null until the first such command.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRBrowsePathCommand;
import com.galvato.android.drcontrol.command.DRCommand;

public class DRPathStatus extends DRStatus {

	public String mPath;
	
	@Override
	public void set(DRCommand command) {
		if (command instanceof DRBrowsePathCommand) {
			final DRBrowsePathCommand pathCommand = (DRBrowsePathCommand)command;
			mPath = pathCommand.mPath;

			setChanged();
			notifyObservers();
		}
	}

	@Override
	public StatusType getType() {
		return StatusType.BrowsePath;
	}

}
