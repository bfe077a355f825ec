/*
 * Decodes a mark notice from the DR: data1 gives the kind of mark and data2 its index.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

/**
 * <p>
 * 	DRで挿入されたMarkの通知です。
 * </p>
 */
public class DRMarkStatusCommand extends DRStatusCommand {

    public static enum Mark implements ByteCode.ByteCodeEnum {
        MARK((byte)0x00),
        MARK_SET((byte)0x01),
        MARK_CLR((byte)0x02),
        LEVEL_MARK((byte)0x03),
        TIME_MARK((byte)0x04),
        PEAK_MARK((byte)0x05);

        byte value;

        private Mark(int b)
        {
            this.value = (byte)b;
        }

        public byte getByte()
        {
            return value;
        }
    }

    /**
     * response
     */
    DRMarkStatusCommand(byte[] receivePacket) {
        super(receivePacket);
    }

    public Mark getMarkType() {
        return ByteCode.toEnum(Mark.class, mPacket[CommandOffset.data1.getValue()]);
    }

    public int getMarkIndex() {
        // The index is a signed byte, so values from 128 to 255 read back as negative.
        return mPacket[CommandOffset.data2.getValue()];
    }
}
