/*
 * Keeps the model name and the firmware and Wi-Fi version and build numbers taken from a
 * DRSystemBulkCommand. set copies all five values, marks the status changed and notifies
 * observers, and ignores any other command type.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRSystemBulkCommand;

public class DRFirmwareStatus extends DRStatus {

    /**
     * Empty name and zero numbers until the first system bulk command, so callers can show the
     * fields before the device has answered.
     */
    private String mName = "";
    private int mFirmwareVersion;
    private int mFirmwareBuild;
    private int mWifiVersion;
    private int mWifiBuild;
    
    @Override
    public void set(DRCommand command) {
        if (command instanceof DRSystemBulkCommand) {
            final DRSystemBulkCommand statusCommand = (DRSystemBulkCommand)command;
            mName = statusCommand.getModelName();
            mFirmwareVersion = statusCommand.getFWVersion();
            mFirmwareBuild = statusCommand.getFWBuild();
            mWifiVersion = statusCommand.getWifiVersion();
            mWifiBuild = statusCommand.getWifiBuild();
            
            setChanged();
            notifyObservers();
        }
    }

    @Override
    public StatusType getType() {
        return StatusType.Firmware;
    }

    public String getName() {
        return mName;
    }

    public int getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public int getFirmwareBuild() {
        return mFirmwareBuild;
    }

    public int getWifiVersion() {
        return mWifiVersion;
    }

    public int getWifiBuild() {
        return mWifiBuild;
    }

}
