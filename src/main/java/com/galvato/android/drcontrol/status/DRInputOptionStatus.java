/*
 * Holds the input options (link, LCF, level control, delay and MTR input) for four channels, each
 * in its own DRInputOptionTrackStatus. A DRInputMenuCommand updates one option of one channel,
 * while a DRInputBulkCommand refreshes every option of every channel; both paths end by notifying
 * observers. The getters read straight from the per-channel entries.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRInputBulkCommand;
import com.galvato.android.drcontrol.command.DRInputMenuCommand;
import com.galvato.android.drcontrol.command.DRMenuCommand.MenuChannel;

import java.util.HashMap;

public class DRInputOptionStatus extends DRStatus {

	/**
	 * Filled with Ch1 to Ch4 in the constructor, and no other code here adds keys, so only these
	 * four channels exist.
	 */
	private HashMap<MenuChannel, DRInputOptionTrackStatus> mMap = new HashMap<MenuChannel, DRInputOptionTrackStatus>();
	
	public DRInputOptionStatus() {
		super();
		mMap.put(MenuChannel.Ch1, new DRInputOptionTrackStatus());
		mMap.put(MenuChannel.Ch2, new DRInputOptionTrackStatus());
		mMap.put(MenuChannel.Ch3, new DRInputOptionTrackStatus());
		mMap.put(MenuChannel.Ch4, new DRInputOptionTrackStatus());
	}
	
	@Override
    public void set(DRCommand command) {
		if (command instanceof DRInputMenuCommand) {
			final DRInputMenuCommand statusCommand = (DRInputMenuCommand)command;

    		// A command for any other channel is dropped without notifying, which also keeps the
    		// mMap.get calls below from returning null.
    		if(!mMap.containsKey(statusCommand.getChannel())) {
    			return;
    		}
    		
			switch (statusCommand.getInputMenuType()) {
			
			case Link:
				mMap.get(statusCommand.getChannel()).mLink = statusCommand.getLink();
				break;
			case LCF:
				mMap.get(statusCommand.getChannel()).mLCF = statusCommand.getLCF();
				break;
			case LevelControl:
				mMap.get(statusCommand.getChannel()).mLevel = statusCommand.getLevel();
				break;
			case Delay:
				mMap.get(statusCommand.getChannel()).mDelay = statusCommand.getDelay();
				break;
			case MTR:
				mMap.get(statusCommand.getChannel()).mMtrInput = statusCommand.getMTRInput();
				break;
			// Menu types not listed here change nothing and return before observers are notified.
			default:
				return;
			}

            setChanged();
            notifyObservers();
			

		} else if (command instanceof DRInputBulkCommand) {
            final DRInputBulkCommand statusCommand = (DRInputBulkCommand)command;
            

            // Walks the map's keys, so only Ch1 to Ch4 are read from the bulk command; any other
            // channel it carries is skipped.
            for(MenuChannel channel : mMap.keySet()) {
                mMap.get(channel).mLink = statusCommand.getLink(channel);
                mMap.get(channel).mLCF = statusCommand.getLCF(channel);
                mMap.get(channel).mLevel = statusCommand.getLevel(channel);
                mMap.get(channel).mDelay = statusCommand.getDelay(channel);
                mMap.get(channel).mMtrInput = statusCommand.getMTRInput(channel);		    
            }

            setChanged();
            notifyObservers();
			
		}
	}
	
	/**
	 * Treats two values as different when both are non-null and their toString texts differ; a
	 * null on either side yields false, and retth plays no part in the result.
	 */
	private boolean checkchange(Object o1, Object o2, int retth) {
		boolean result = false;
		if ( o1 != null && o2 != null ) {
			result =  !(o1.toString().equals(o2.toString()));
		}
		
		return result;
	}

	@Override
	public StatusType getType() {
		return StatusType.Input;
	}

	/**
	 * ch must be one of Ch1 to Ch4. For any other key mMap.get returns null and the field access
	 * throws NullPointerException; the same holds for every getter below.
	 */
	public DRInputMenuCommand.Link getLink(MenuChannel ch) {
		return mMap.get(ch).mLink;
	}

	public DRInputMenuCommand.LCF getLCF(MenuChannel ch) {
		return mMap.get(ch).mLCF;
	}

    public int getDelay(MenuChannel ch) {
        return mMap.get(ch).mDelay;
    }
    
    public DRInputMenuCommand.Level getLevel(MenuChannel ch) {
        return mMap.get(ch).mLevel;
    }
    public DRInputMenuCommand.MTRInput getMTRInput(MenuChannel ch) {
        return mMap.get(ch).mMtrInput;
    }
}
