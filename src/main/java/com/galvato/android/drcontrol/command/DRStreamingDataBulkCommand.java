/*
 * Decodes a received streaming-audio bulk packet. Byte data1 holds the sampling-rate code and
 * data2 the sample format, a double word at data4 holds the counter, and a word at data8 holds the
 * payload length. The payload itself is the inherited mData.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

public class DRStreamingDataBulkCommand extends DRBulkCommand {

    public static final int kFS441K = 44100;
    public static final int kFS48K = 48000;

    public enum StreamingFS implements ByteCode.ByteCodeEnum {
        FS44_1K(0x00),
        FS48K(0x01);

        byte value;
        StreamingFS(int i) { value = (byte)i; }
        @Override
        public byte getByte() { return value; }
    };

    public enum StreamingFormat implements ByteCode.ByteCodeEnum {
        PCM16bit(0x10),
        ;

        byte value;
        StreamingFormat(int i) { value = (byte)i; }
        @Override
        public byte getByte() { return value; }
    };

    DRStreamingDataBulkCommand(byte[] packet) {
        super(packet);
    }

    public StreamingFormat getFormat() {
        return ByteCode.toEnum(StreamingFormat.class, mPacket[CommandOffset.data2.getValue()]);
    }

    public StreamingFS getFS() {
        return ByteCode.toEnum(StreamingFS.class, mPacket[CommandOffset.data1.getValue()]);
    }

    /**
     * Maps the rate code to Hz: code 0x00 gives 44100 and code 0x01 gives 48000. The final return
     * 0 is reached only if neither case matches.
     */
    public int getSamplingRate() {
        switch( getFS() )
        {
            case FS44_1K:
                return kFS441K;
            case FS48K:
                return kFS48K;
        }

        return 0;
    }

    public int getCounter() {
        return getDoubleWordParam(mPacket, CommandOffset.data4);
    }

    public int getDataLength() {
        return getWordParam(mPacket, CommandOffset.data8);
    }

    public byte[] getData() {
        return mData;
    }
}
