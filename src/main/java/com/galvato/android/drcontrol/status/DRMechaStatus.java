/*
 * Caches the MechaStatus value from the latest DRMechaStatusCommand and notifies observers on each
 * such command.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRMechaStatusCommand;
import com.galvato.android.drcontrol.command.DRMechaStatusCommand.MechaStatus;

public class DRMechaStatus extends DRStatus {

	/**
	 * Null until the first mecha status command arrives, so getMechaStatus can return null.
	 */
	private MechaStatus mMecha;
	
	@Override
	public void set(DRCommand command) {
		if (command instanceof DRMechaStatusCommand) {
			final DRMechaStatusCommand statusCommand = (DRMechaStatusCommand)command;
			mMecha = statusCommand.getMechaStatus();

			setChanged();
			notifyObservers();
		}
	}

	@Override
	public StatusType getType() {
		return StatusType.Mecha;
	}
	
	public MechaStatus getMechaStatus() {
		return mMecha;
	}

}
