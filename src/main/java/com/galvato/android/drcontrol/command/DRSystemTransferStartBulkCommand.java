/*
 * Builds an outgoing packet tagged with the SystemBinary bulk type in data0 that carries the file
 * size as a double word at data6, or wraps a received one.
 */
package com.galvato.android.drcontrol.command;

public class DRSystemTransferStartBulkCommand extends DRBulkCommand {

    DRSystemTransferStartBulkCommand(byte[] packet) {
        super(packet);
    }

    public DRSystemTransferStartBulkCommand(int filesize) {
        super();

        mPacket[CommandOffset.data0.getValue()] = BulkType.SystemBinary.getByte();
        setDoubleWordParam(mPacket, CommandOffset.data6, filesize);
    }
}
