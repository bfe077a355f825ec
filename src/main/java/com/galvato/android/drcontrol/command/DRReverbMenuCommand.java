/*
 * Builds and decodes reverb menu packets. Byte data0 carries the Reverb menu category, data1 picks
 * the reverb item (effect switch, preset, source or level), and data3 carries that item's setting.
 * The two enum-taking constructors build outgoing packets: one names only the item, and the other
 * also writes a value byte. The byte-array constructor wraps a received packet. Each typed getter
 * first checks data1 through getReverbMenuType and returns null when the packet is about a
 * different item, so callers must check for null.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

public class DRReverbMenuCommand extends DRMenuCommand {

    /**
     * Three-choice reading of the source byte. ReverbSource22 reads the same data3 byte with two
     * choices, so 0x01 means INT_MIC here but REC there, and the caller picks which enum fits.
     */
    public enum ReverbSource44 implements ByteCode.ByteCodeEnum {
        MONITOR(0x00),
        INT_MIC(0x01),
        EXT_IN(0x02);

        ReverbSource44(int i) {
            value = (byte)i;
        }
        @Override public byte getByte() { return value; }

        byte value;
    }

    public enum ReverbSource22 implements ByteCode.ByteCodeEnum {
        MONITOR(0x00),
        REC(0x01);

        ReverbSource22(int i) {
            value = (byte)i;
        }
        @Override public byte getByte() { return value; }

        byte value;
    }

    public enum ReverbType implements ByteCode.ByteCodeEnum {
        Hall1(0x00),
        Hall2(0x01),
        Room(0x02),
        Studio(0x03),
        Plate1(0x04),
        Plate2(0x05);

        ReverbType(int i) {
            value = (byte)i;
        }
        @Override public byte getByte() { return value; }

        byte value;
    }

    public enum ReverbOnOff implements ByteCode.ByteCodeEnum {
        Off(0),
        On(1);
        ReverbOnOff(int i) {
            value = (byte)i;
        }
        @Override public byte getByte() { return value; }

        byte value;
    }

    public enum ReverbMenuType implements ByteCode.ByteCodeEnum {
        Effect(0x00),
        Preset(0x01),
        Source(0x02),
        Level(0x03);

        private byte value;

        ReverbMenuType(int i) {
            value = (byte)i;
        }

        @Override
        public byte getByte() { return value; }
    }

    public ReverbMenuType getReverbMenuType() {
        return ByteCode.toEnum(ReverbMenuType.class, mPacket[CommandOffset.data1.getValue()]);
    }

    public ReverbOnOff getReverbOnOff() {
        if( getReverbMenuType() == ReverbMenuType.Effect )
            return ByteCode.toEnum(ReverbOnOff.class, mPacket[CommandOffset.data3.getValue()]);

        return null;
    }

    public ReverbType getReverbType() {
        if( getReverbMenuType() == ReverbMenuType.Preset )
            return ByteCode.toEnum(ReverbType.class, mPacket[CommandOffset.data3.getValue()]);

        return null;
    }

    public ReverbSource22 getReverbSource22() {
        if( getReverbMenuType() == ReverbMenuType.Source )
            return ByteCode.toEnum(ReverbSource22.class, mPacket[CommandOffset.data3.getValue()]);

        return null;
    }

    public ReverbSource44 getReverbSource44() {
        if( getReverbMenuType() == ReverbMenuType.Source )
            return ByteCode.toEnum(ReverbSource44.class, mPacket[CommandOffset.data3.getValue()]);

        return null;
    }

    /**
     * Reads a word parameter starting at data2 rather than the single byte at data3, and unlike
     * the other getters it does not check the item in data1.
     */
    public int getValue() {
        return getWordParam(mPacket, CommandOffset.data2);
    }

    public DRReverbMenuCommand(ReverbMenuType type) {
        super();

        mPacket[CommandOffset.data0.getValue()] = DRMenuCommand.MenuType.Reverb.getByte();
        mPacket[CommandOffset.data1.getValue()] = type.getByte();
    }

    /**
     * This constructor also writes the raw setting byte into data3 and uses the boolean superclass
     * constructor.
     */
    public DRReverbMenuCommand(ReverbMenuType type, byte value) {
        super(true);

        mPacket[CommandOffset.data0.getValue()] = DRMenuCommand.MenuType.Reverb.getByte();
        mPacket[CommandOffset.data1.getValue()] = type.getByte();
        mPacket[CommandOffset.data3.getValue()] = value;
    }

    public DRReverbMenuCommand(byte[] packet) {
        super(packet);
    }
}
