/*
 * Mirrors the device's busy flag: each busy-status command overwrites it and notifies observers,
 * even when the value is unchanged, while other command types are ignored. The flag reads false
 * until the first command arrives.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRBusyStatusCommand;
import com.galvato.android.drcontrol.command.DRCommand;

import java.util.concurrent.atomic.AtomicBoolean;

public class DRBusyStatus extends DRStatus {
    private AtomicBoolean mBusy_f  = new AtomicBoolean(false);
    
    @Override
    public StatusType getType()
    {
        return StatusType.Busy;
    }
    
    @Override
    public void set(DRCommand command)
    {
        if (command instanceof DRBusyStatusCommand)
        {
            DRBusyStatusCommand bc = (DRBusyStatusCommand)command;
            mBusy_f.set(bc.getBusy());
            setChanged();
            notifyObservers();
        }
    }
    
    public boolean getBusy() {return mBusy_f.get();}
    
    
}
