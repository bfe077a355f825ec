package com.galvato.android.drcontrol.command;

import java.io.UnsupportedEncodingException;

public class DRRenameBulkCommand extends DRBulkCommand {
    DRRenameBulkCommand(byte [] rawPacket) {
        super(rawPacket);
    }

    /**
     * Returns a simple 16-bit checksum: the inverted byte sum.
     * @param data bytes to sum
     * @return the checksum
     */
    public static short getUshikuboStyleChecksum(byte [] data) {
        int sum = 0;
        for(byte b: data) {
            // keep the sum within 16 bits
            sum += (b & 0x00ff);
            sum &= 0xFFFF;
        }

        // The inverted 16-bit sum, e.g. bytes 0x01 and 0xFF sum to 0x0100, giving 0xFEFF.
        return (short)((~sum & 0xFFFF));
    }

    public DRRenameBulkCommand(int index, String title) {
        super();
        try {
            // UTF-16LE takes two bytes per character, so "AB" becomes 4 bytes.
            mDataSend = title.getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            // UTF-16LE is not supported?
            mDataSend = null;
        }
        // mDataSend must be set before the length and checksum below, which are both taken from
        // it.
        mPacket[CommandOffset.data0.getValue()] = BulkType.Rename.getByte();
        setWordParam(mPacket, CommandOffset.data2, (short)index);
        // The length is counted in bytes, not characters, and only its low 16 bits are sent.
        setWordParam(mPacket, CommandOffset.data8, (short)mDataSend.length);
        // The checksum covers the same encoded bytes that are sent.
        setWordParam(mPacket, CommandOffset.data6, getUshikuboStyleChecksum(mDataSend));
    }
}
