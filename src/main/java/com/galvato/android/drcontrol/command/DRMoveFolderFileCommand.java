/*
 * Builds a file command that moves to the folder at a given index.
 */
package com.galvato.android.drcontrol.command;

public class DRMoveFolderFileCommand extends DRFileCommand {
    public final static int kIndexParentFolder = 0x8000;

    public DRMoveFolderFileCommand(byte [] rawPacket) {
        super(rawPacket);
    }

    public DRMoveFolderFileCommand(int index) {
        super();
        mPacket[CommandOffset.data0.getValue()] = FileType.MoveFolder.getByte();
        // The short cast keeps the low 16 bits, so kIndexParentFolder passes through as 0x8000.
        setWordParam(mPacket, CommandOffset.data2, (short)index);
    }
}
