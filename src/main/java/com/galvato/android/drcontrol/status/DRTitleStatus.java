/*
 * Keeps the last title received from a DRTitleBulkCommand and notifies observers on each one.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRTitleBulkCommand;

public class DRTitleStatus extends DRStatus {
    /**
     * Starts as an empty string so that getTitle returns a non-null value before any title
     * command.
     */
    private String mTitle = "";

    public DRTitleStatus() {}

    @Override
    public void set(DRCommand command) {
        if( command instanceof DRTitleBulkCommand ) {
            mTitle = ((DRTitleBulkCommand)command).getTitle();
            setChanged();
            notifyObservers();
        }
    }

    public StatusType getType() {
        return StatusType.Title;
    }

    public String getTitle() {
        return mTitle;
    }
}
