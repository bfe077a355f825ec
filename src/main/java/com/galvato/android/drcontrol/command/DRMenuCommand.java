/*
 * Models menu commands as a packet whose data0 byte names the menu, data1 a sub-item and
 * data2/data3 a 16-bit value. Subclasses either wrap an existing packet through the byte-array
 * constructor, or start from a base packet that makeSendCommandBase builds for CommandType.Menu
 * and then write their own bytes into mPacket, so those writes must come after the super call. The
 * readers decode straight from mPacket, while getPacket passes it through cloneCommandPacket.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

public abstract class DRMenuCommand extends DRCommand {
    protected final byte [] mPacket;

    /**
     * The array is stored as given, with no base packet built, so the readers decode the caller's
     * bytes.
     */
    public DRMenuCommand(byte [] packet) {
        mPacket = packet;
    }

    public DRMenuCommand() {
        super();
        mPacket = makeSendCommandBase(CommandType.Menu, false);
    }

    /**
     * hasData goes to makeSendCommandBase; the subclass constructors that also write a value pass
     * true, and those that write only menu and category use the no-argument form.
     */
    public DRMenuCommand(boolean hasData) {
        super();
        mPacket = makeSendCommandBase(CommandType.Menu, hasData);
    }

    @Override public byte [] getPacket() {
        return cloneCommandPacket(mPacket);
    }

    @Override public CommandType getType() {
        return CommandType.Menu;
    }

    public DRMenuCommand.MenuType getMenuType() {
        return ByteCode.toEnum(DRMenuCommand.MenuType.class,
                mPacket[CommandOffset.data0.getValue()]);
    }

    public int getMenuSubType() {
        // Returned as a signed byte, so a sub-type of 0x80 reads as -128.
        return mPacket[CommandOffset.data1.getValue()];
    }

    public int getMenuValue() {
        // Big-endian: data2 is the high byte. Masking stops sign extension, e.g. data2 0x01 and
        // data3 0x90 (-112 as a byte) give 1*256 + 144 = 400.
        return (mPacket[CommandOffset.data2.getValue()] & 0xFF) * 256 + (mPacket[CommandOffset.data3.getValue()] & 0xFF);
    }

    @Override public boolean isValid() {
        // Only the menu byte is checked: a null menu type makes the packet invalid.
        if (getMenuType() == null) {
            return false;
        }
        // TODO: check data2/data3?
        return true;
    }

    public static enum MenuType implements ByteCode.ByteCodeEnum {
        RecMode(0x00),
        RecSetting(0x01),
        RecAutoSetting(0x02),
        Wifi(0x03),
        Tuner(0x04),
        Metronome(0x05),
        Reverb(0x06),
        DateTime(0x07),
        FileName(0x08),
        Song(0x09),
        Input(0x0A),
        IOTrim(0x0B),
        Mixer(0x0C),
        System(0x0D),
        KeyAssign(0x0E),
        IOAssign(0x0F),
        Calibration(0x10),
        ;

        private byte value;
        MenuType(int n) {
            value = (byte)n;
        }
        @Override public byte getByte() {
            return value;
        }
    }

    public static enum MenuChannel implements ByteCode.ByteCodeEnum {
        Ch1(0x00),
        Ch2(0x01),
        Ch3(0x02),
        Ch4(0x03),
        Ch1and2(0x40),
        Ch3and4(0x42),
        Master(0x80),
        ;

        private byte value;
        MenuChannel(int n) {
            // The int is narrowed to byte, so Master's 0x80 is stored as -128 with the same bit
            // pattern.
            value = (byte)n;
        }
        @Override public byte getByte() {
            return value;
        }
    }
}
