/*
 * Signals that a date-time setting finished: it keeps no data, and for each DRDateTimeMenuCommand
 * passed to set it only marks itself changed and notifies observers, who identify it by the
 * SetDateTimeComplete type.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRDateTimeMenuCommand;

public class DRSetDateTimeStatus extends DRStatus {
    public DRSetDateTimeStatus() {}

    @Override
    public void set(DRCommand command) {
        if( command instanceof  DRDateTimeMenuCommand) {
            setChanged();
            notifyObservers();
        }
    }

    public StatusType getType() {
        return StatusType.SetDateTimeComplete;
    }
}
