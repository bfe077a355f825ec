/*
 * Mirrors the reverb menu as on/off, preset type, and two integer values for source and level. set
 * reads which menu item a DRReverbMenuCommand targets, stores only that item's value, then
 * notifies observers.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRReverbMenuCommand;

public class DRReverbStatus extends DRStatus {
    private DRReverbMenuCommand.ReverbOnOff mOnOff = DRReverbMenuCommand.ReverbOnOff.Off;
    private DRReverbMenuCommand.ReverbType mReverbType = DRReverbMenuCommand.ReverbType.Hall1;
    /**
     * Source and level start at 0 until a Source or Level command arrives, and both take the
     * command's getValue.
     */
    private int mSource;
    private int mLevel;

    @Override
    public void set(DRCommand command) {
        if( command instanceof DRReverbMenuCommand) {
            DRReverbMenuCommand cmd = (DRReverbMenuCommand)command;
            DRReverbMenuCommand.ReverbMenuType type = cmd.getReverbMenuType();
            // There is no default branch, so observers are notified after every reverb command,
            // even when its menu type matches none of these cases and nothing is stored.
            switch( type) {
                case Effect:
                    mOnOff = cmd.getReverbOnOff();
                    break;
                case Preset:
                    mReverbType = cmd.getReverbType();
                    break;
                case Source:
                    mSource = cmd.getValue();
                    break;
                case Level:
                    mLevel = cmd.getValue();
                    break;
            }

            setChanged();
            notifyObservers();
        }
    }

    public StatusType getType() {
        return StatusType.Reverb;
    }

    public DRReverbMenuCommand.ReverbOnOff getReverbOnOff() {
        return mOnOff;
    }

    public DRReverbMenuCommand.ReverbType getReverbType() {
        return mReverbType;
    }

    public int getReverbSource() {
        return mSource;
    }

    public int getReverbLevel() {
        return mLevel;
    }
}
