/*
 * Tracks elapsed and total time in seconds as reported by counter-status commands, updating both
 * and notifying observers on every such command; both read zero before the first one.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRCounterStatusCommand;

import java.util.concurrent.atomic.AtomicInteger;

public class DRCounterStatus extends DRStatus {
	
	private AtomicInteger mElapsedTimeSecond  = new AtomicInteger(0);
	private AtomicInteger mTotalTimeSecond    = new AtomicInteger(0);
	
	@Override
	public StatusType getType() {return StatusType.Counter;}
	
	@Override
	public void set(DRCommand command) {
		if (command instanceof DRCounterStatusCommand)
		{
			DRCounterStatusCommand csc = (DRCounterStatusCommand)command;
			// Both values are stored before the single notification, so observers called here see
			// the pair from the same command.
			mElapsedTimeSecond.set(csc.getElapsedTimeSecond());
			mTotalTimeSecond.set(csc.getTotalTimeSecond());
			setChanged();
			notifyObservers();
		}
	}
	
	public int getElapsedTimeSecond()	{return mElapsedTimeSecond.get();}
	public int getTotalTimeSecond()		{return mTotalTimeSecond.get();}
}
