/*
 * Builds a file command that opens the entry at the given index, stored as a 16-bit word at data2.
 */
package com.galvato.android.drcontrol.command;

public class DROpenFileCommand extends DRFileCommand {
    public DROpenFileCommand(byte [] rawPacket) {
        super(rawPacket);
    }

    public DROpenFileCommand(int index) {
        super();
        mPacket[CommandOffset.data0.getValue()] = FileType.OpenFile.getByte();
        setWordParam(mPacket, CommandOffset.data2, (short)index);
    }
}
