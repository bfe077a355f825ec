/*
 * Holds the device's error popup state: each error bulk command either requests a popup, storing
 * its message, or withdraws it, clearing the message to empty, and observers are notified in both
 * cases.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRErrorPopupBulkCommand;

public class DRErrorPopupStatus extends DRStatus {
    private String mMessage = "";
    private Boolean mRequestDisplay = false;
    
    public StatusType getType()
    {
        return StatusType.ErrorPopup;
    }
    
    public void set(DRCommand command)
    {
        if (command instanceof DRErrorPopupBulkCommand)
        {
            DRErrorPopupBulkCommand bc = (DRErrorPopupBulkCommand)command;
            if(bc.isRequestDisplay()){
                mMessage = bc.getMessage();
                mRequestDisplay = true;
            }else{
                // Clearing the text here means getMessage returns an empty string, not a stale
                // message, whenever no popup is requested.
                mMessage = "";
                mRequestDisplay = false;
            }
            
            setChanged();
            notifyObservers();
        }
    }
    
    public String getMessage() {return mMessage;}
    /**
     * Unboxes the Boolean field, which is only ever assigned true or false, so it never unboxes
     * null.
     */
    public boolean isRequestDisplay() {return mRequestDisplay;}
}
