/*
 * Requests project info for an index, and for a packet passed in it records the data length, count
 * and index fields and decodes the payload as UTF-16LE titles.
 */
package com.galvato.android.drcontrol.command;

import java.nio.charset.Charset;

public class DRProjectInfoFileCommand extends DRFileCommand {
    public int mDataLen;
    public int mDataNum;
    public int mDataIdx;

    public String getTitles() {
        final Charset utf16le = Charset.forName("UTF-16LE");
        // trim strips leading and trailing characters up to U+0020, which includes NUL padding.
        return new String(mData, utf16le).trim();
    }

    public DRProjectInfoFileCommand(byte [] rawPacket) {
        super(rawPacket);
        mDataLen = getWordParam(rawPacket, CommandOffset.data8);
        mDataNum = rawPacket[CommandOffset.data4.getValue()];
        mDataIdx = rawPacket[CommandOffset.data5.getValue()];
    }

    public DRProjectInfoFileCommand(short index) {
        super();
        mPacket[CommandOffset.data0.getValue()] = FileType.ProjectInfo.getByte();
        setWordParam(mPacket, CommandOffset.data2, index);
    }
}
