/*
 * Follows the progress of a system update as a single UpdateStatus value. set maps each of five
 * bulk command classes to one step: firmware transfer start and end, wifi transfer start and end,
 * and update start, which gives Complete. It stores that step and notifies observers, and any
 * other command is ignored. The value is overwritten each time, so it reflects the latest command
 * received, with no order enforced between steps.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRSystemTransferEndBulkCommand;
import com.galvato.android.drcontrol.command.DRSystemTransferStartBulkCommand;
import com.galvato.android.drcontrol.command.DRUpdateStartBulkCommand;
import com.galvato.android.drcontrol.command.DRWifiTransferEndBulkCommand;
import com.galvato.android.drcontrol.command.DRWifiTransferStartBulkCommand;

public class DRSystemUpdateStatus extends DRStatus {
    /**
     * Stays NoStatus until the first recognised command arrives.
     */
    private UpdateStatus mStatus = UpdateStatus.NoStatus;

    public DRSystemUpdateStatus() {}

    @Override
    public void set(DRCommand command) {
        // Checks run top to bottom and the first matching class wins, so each command maps to
        // exactly one status.
        if( command instanceof DRSystemTransferStartBulkCommand ) {
            mStatus = UpdateStatus.SendFirmwareStart;
            setChanged();
            notifyObservers();
        } else if( command instanceof DRSystemTransferEndBulkCommand ) {
            mStatus = UpdateStatus.SendFirmwareComplete;
            setChanged();
            notifyObservers();
        } else if( command instanceof DRWifiTransferStartBulkCommand ) {
            mStatus = UpdateStatus.SendWifiStart;
            setChanged();
            notifyObservers();
        } else if( command instanceof DRWifiTransferEndBulkCommand ) {
            mStatus = UpdateStatus.SendWifiComplete;
            setChanged();
            notifyObservers();
        } else if( command instanceof DRUpdateStartBulkCommand) {
            mStatus = UpdateStatus.Complete;
            setChanged();
            notifyObservers();
        }
    }

    public StatusType getType() {
        return StatusType.SystemUpdate;
    }

    public enum UpdateStatus {
        NoStatus, SendFirmwareStart, SendFirmwareComplete, SendWifiStart, SendWifiComplete, Complete, Error
    }

    public UpdateStatus getStatus() {
        return mStatus;
    }
}
