/*
 * Wraps a received file packet, or builds an outgoing one whose data0 byte is the TransferAbort
 * file type.
 */
package com.galvato.android.drcontrol.command;

public class DRTransferAbortFileCommand extends DRFileCommand {

    public DRTransferAbortFileCommand(byte[] bytecode) {
        super(bytecode);
    }

    public DRTransferAbortFileCommand() {
        super();
        mPacket[CommandOffset.data0.getValue()] = FileType.TransferAbort.getByte();
    }
}
