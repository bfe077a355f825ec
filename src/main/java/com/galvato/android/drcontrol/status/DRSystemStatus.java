/*
 * Holds two system menu settings, the mark skip mode and the Exaf mode. set copies the value
 * matching a DRSystemMenuCommand's category and notifies observers, while other categories are
 * dropped without notification.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRSystemMenuCommand;

public class DRSystemStatus extends DRStatus {
    /**
     * Both fields are public, so assigning them directly changes the value without telling any
     * observer, and only set notifies.
     */
    public DRSystemMenuCommand.MarkSkipMode mMarkSkipMode = DRSystemMenuCommand.MarkSkipMode.All;
    public DRSystemMenuCommand.ExafMode mExafMode = DRSystemMenuCommand.ExafMode.Off;

    public DRSystemStatus() {}

    @Override
    public void set(DRCommand command) {
        if( command instanceof DRSystemMenuCommand) {
            DRSystemMenuCommand cmd = (DRSystemMenuCommand)command;

            switch(cmd.getCategory()) {
                case MarkSkipMode:
                    mMarkSkipMode = cmd.getMarkSkipMode();
                    break;
                case ExafMode:
                    mExafMode = cmd.getExafMode();
                    break;
                // Any other category returns before setChanged, leaving both fields and observers
                // untouched.
                default:
                    return;
            }
            setChanged();
            notifyObservers();
        }
    }

    public StatusType getType() {
        return StatusType.System;
    }

    public DRSystemMenuCommand.MarkSkipMode getMarkSkipMode() {
        return mMarkSkipMode;
    }

    public DRSystemMenuCommand.ExafMode getExafMode() {
        return mExafMode;
    }
}
