/*
 * Holds the latest caution message from the device: each caution bulk command replaces the text
 * and notifies observers, and the message is empty until the first such command.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCautionPopupBulkCommand;
import com.galvato.android.drcontrol.command.DRCommand;

public class DRCautionPopupStatus extends DRStatus {
    private String mMessage = "";
    
    @Override
    public StatusType getType()
    {
        return StatusType.CautionPopup;
    }
    
    @Override
    public void set(DRCommand command)
    {
        if (command instanceof DRCautionPopupBulkCommand)
        {
            DRCautionPopupBulkCommand bc = (DRCautionPopupBulkCommand)command;
            mMessage = bc.getMessage();
            setChanged();
            notifyObservers();
        }
    }
    
    public String getMessage() {return mMessage;}
    
    
}
