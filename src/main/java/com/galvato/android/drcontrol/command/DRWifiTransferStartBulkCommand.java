/*
 * Builds a packet tagged with the WifiBinary bulk type in data0 that carries filesize as a double
 * word at data6, the same layout the system transfer start packet uses.
 */
package com.galvato.android.drcontrol.command;

public class DRWifiTransferStartBulkCommand extends DRBulkCommand {

    DRWifiTransferStartBulkCommand(byte[] packet) {
        super(packet);
    }

    public DRWifiTransferStartBulkCommand(int filesize) {
        super();

        mPacket[CommandOffset.data0.getValue()] = BulkType.WifiBinary.getByte();
        setDoubleWordParam( mPacket, CommandOffset.data6, filesize);
    }
}
