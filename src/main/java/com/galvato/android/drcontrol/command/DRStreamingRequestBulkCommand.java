/*
 * Builds or reads a stream start/stop request. Outgoing packets get the StreamSet bulk type in
 * data0 and StartRequest On (1) or Off (0) in data1.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

public class DRStreamingRequestBulkCommand extends DRBulkCommand{

    public enum StartRequest implements ByteCode.ByteCodeEnum
    {
        Off(0),
        On(1);

        StartRequest(int i) { value = (byte)i; }
        @Override
        public byte getByte() { return value; }

        byte value;
    }

    /**
     * True only when data1 equals On's byte 1; any other value, not just 0, reads as disabled.
     */
    public boolean isStreamingEnable() { return mPacket[CommandOffset.data1.getValue()] == StartRequest.On.getByte(); }

    public DRStreamingRequestBulkCommand(byte[] bytecode) {
        super(bytecode);
    }

    public DRStreamingRequestBulkCommand(boolean start) {
        super();
        mPacket[CommandOffset.data0.getValue()] = BulkType.StreamSet.getByte();
        if( start )
        {
            mPacket[CommandOffset.data1.getValue()] = StartRequest.On.getByte();
        } else {
            mPacket[CommandOffset.data1.getValue()] = StartRequest.Off.getByte();
        }
    }
}
