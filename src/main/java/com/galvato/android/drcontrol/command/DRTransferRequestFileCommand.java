/*
 * Builds a file transfer request tagged TransferRequest in data0, with encryptInfo as a word at
 * data2. The cast to short keeps only the low 16 bits, so 0x10001 is sent as 1.
 */
package com.galvato.android.drcontrol.command;

public class DRTransferRequestFileCommand extends DRFileCommand {

    public DRTransferRequestFileCommand(byte[] bytecode) {
        super(bytecode);
    }

    public DRTransferRequestFileCommand(int encryptInfo) {
        super();
        mPacket[CommandOffset.data0.getValue()] = FileType.TransferRequest.getByte();
        setWordParam(mPacket, CommandOffset.data2, (short)encryptInfo);
    }
}
