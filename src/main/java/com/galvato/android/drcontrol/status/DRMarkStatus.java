/*
 * Keeps the type and index of the most recent mark reported by a DRMarkStatusCommand, replacing
 * both on each such command and notifying observers. Before any command the type is MARK and the
 * index is 0.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRMarkStatusCommand;
import com.galvato.android.drcontrol.command.DRMarkStatusCommand.Mark;

public class DRMarkStatus extends DRStatus {

	private Mark mMarkType = Mark.MARK;
	private int mIndex = 0;
	
	@Override
	public void set(DRCommand command) {
		if (command instanceof DRMarkStatusCommand) {
			final DRMarkStatusCommand statusCommand = (DRMarkStatusCommand)command;
			mMarkType = statusCommand.getMarkType();
			mIndex = statusCommand.getMarkIndex();
			
			setChanged();
			notifyObservers();
		}
	}

	@Override
	public StatusType getType() {
		return StatusType.Mark;
	}

	public Mark getMarkType() {
		return mMarkType;
	}

	public int getMarkIndex() {
		return mIndex;
	}

}
