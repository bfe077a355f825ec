/*
 * Tracks the input trim level and its maximum for each of four channels. set copies all eight
 * values from a DRIOTrimMenuCommand and notifies observers. The setChN methods change one level
 * directly, without notifying and without touching the maximum.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRIOTrimMenuCommand;

public class DRIOTrimStatus extends DRStatus {


	private int mCh1 = 0;
	public void setCh1(int mCh1) {
		this.mCh1 = mCh1;
	}
	public void setCh2(int mCh2) {
		this.mCh2 = mCh2;
	}
	public void setCh3(int mCh3) {
		this.mCh3 = mCh3;
	}
	public void setCh4(int mCh4) {
		this.mCh4 = mCh4;
	}
	private int mCh2 = 0;
	private int mCh3 = 0;
	private int mCh4 = 0;
	/**
	 * Maximum used for every channel until a trim command supplies the real limits.
	 */
	private static final int kDefaultMax = 100;
	private int mCh1Max = kDefaultMax;
	private int mCh2Max = kDefaultMax;
	private int mCh3Max = kDefaultMax;
	private int mCh4Max = kDefaultMax;
	
	@Override
	public void set(DRCommand command) {
		if (command instanceof DRIOTrimMenuCommand) {
			final DRIOTrimMenuCommand statusCommand = (DRIOTrimMenuCommand)command;
			
			mCh1 = statusCommand.getCh1Level();
			mCh2 = statusCommand.getCh2Level();
			mCh3 = statusCommand.getCh3Level();
			mCh4 = statusCommand.getCh4Level();
			
			// Limits are replaced on every trim command together with the levels, so after set
			// each level pairs with the maximum from the same message.
			mCh1Max = statusCommand.getCh1Max();
			mCh2Max = statusCommand.getCh2Max();
			mCh3Max = statusCommand.getCh3Max();
			mCh4Max = statusCommand.getCh4Max();
			
			setChanged();
			notifyObservers();
		}
	}

	@Override
	public StatusType getType() {
		return StatusType.IOTrim;
	}

	public int getCh1() {
		return mCh1;
	}

	public int getCh2() {
		return mCh2;
	}

	public int getCh3() {
		return mCh3;
	}

	public int getCh4() {
		return mCh4;
	}

	public int getCh1Max() {
		return mCh1Max;
	}

	public int getCh2Max() {
		return mCh2Max;
	}

	public int getCh3Max() {
		return mCh3Max;
	}

	public int getCh4Max() {
		return mCh4Max;
	}
	
}
