/*
 * Reads a system-information reply from the bulk payload mData. The payload holds a 16-byte
 * US-ASCII model name at offset 0, then 2-byte firmware version, firmware build, wifi version and
 * wifi build fields at offsets 16, 18, 20 and 22. The public constructor only tags data1 with
 * InfoType.System.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class DRSystemBulkCommand extends DRBulkCommand{

    public enum InfoType implements ByteCode.ByteCodeEnum{
        System(0x02);

        private byte value;

        InfoType(int i) {
            this.value = (byte)i;
        }

        public byte getByte() {
            return value;
        }
    }

    public static final int kModelNameLength = 16;
    public static final int kVersionLength = 2;

    public static final int kFWVersionOffset = 16;
    public static final int kFWBuildOffset = 18;
    public static final int kWifiVersionOffset = 20;
    public static final int kWifiBuildOffset = 22;

    DRSystemBulkCommand(byte[] bytecode) {
        super(bytecode);
    }

    public DRSystemBulkCommand()
    {
        mPacket[CommandOffset.data1.getValue()] = InfoType.System.getByte();
    }

    /**
     * The wrapped buffer starts at position 0 with 16 bytes remaining, so exactly bytes 0 to 15
     * are decoded, and any padding inside them stays in the string.
     */
    public String getModelName() {
        ByteBuffer buffer = ByteBuffer.wrap(mData, 0, kModelNameLength);
        return new String(buffer.array(), buffer.position(), buffer.remaining(), Charset.forName("US-ASCII"));
    }

    /**
     * ByteBuffer reads big-endian by default, so bytes 0x01 0x02 at offset 16 give 258, and the
     * short is sign-extended to int.
     */
    public int getFWVersion() {
        ByteBuffer buffer = ByteBuffer.wrap(mData, kFWVersionOffset, kVersionLength);
        return buffer.getShort();
    }

    public int getFWBuild() {
        ByteBuffer buffer = ByteBuffer.wrap(mData, kFWBuildOffset, kVersionLength);
        return buffer.getShort();
    }

    public int getWifiVersion() {
        ByteBuffer buffer = ByteBuffer.wrap(mData, kWifiVersionOffset, kVersionLength);
        return buffer.getShort();
    }

    public int getWifiBuild() {
        ByteBuffer buffer = ByteBuffer.wrap(mData, kWifiBuildOffset, kVersionLength);
        return buffer.getShort();
    }
}
