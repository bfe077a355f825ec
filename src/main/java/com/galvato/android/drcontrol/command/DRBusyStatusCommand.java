/*
 * Busy status command: the no-argument form sets the Busy type byte, and getBusy reads the flag
 * from a received packet.
 */
package com.galvato.android.drcontrol.command;

public class DRBusyStatusCommand extends DRStatusCommand {
    DRBusyStatusCommand(byte[] _data){
        super(_data);
    }

    public DRBusyStatusCommand(){
        mPacket[CommandOffset.data0.getValue()] = StatusType.Busy.getByte();
    }

    public boolean getBusy(){
        // Any nonzero double word at data1 counts as busy.
        return getDoubleWordParam(mPacket, CommandOffset.data1)!=0;
    }
}
