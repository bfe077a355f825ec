/*
 * Builds and decodes system menu packets. Byte data0 holds the System menu category, data1 the
 * SystemType item and data3 the item's setting. The array constructor wraps received packets.
 * Outgoing packets come from the category constructor, or from the category-and-value constructor,
 * which also writes data3.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

public class DRSystemMenuCommand extends DRMenuCommand {

    public enum SystemType implements ByteCode.ByteCodeEnum {
        MarkSkipMode(0x00),
        ExafMode(0x01);

        byte value;
        SystemType(int i) {
            value = (byte)i;
        }
        @Override public byte getByte() { return value; }
    }

    /**
     * Setting values for the MarkSkipMode item, numbered from 0 (All) to 5 (Off).
     */
    public enum MarkSkipMode implements ByteCode.ByteCodeEnum {
        All(0),
        Manual(1),
        Level(2),
        Time(3),
        Peak(4),
        Off(5);

        MarkSkipMode(int i) { value = (byte)i; }
        @Override public byte getByte() { return value; }

        byte value;
    }

    public enum ExafMode implements ByteCode.ByteCodeEnum
    {
        Off(0),
        On(1),
        On_GPS(2);

        ExafMode(int i) { value = (byte)i;}
        @Override
        public byte getByte() { return value; }

        byte value;
    }

    public SystemType getCategory() {
        return ByteCode.toEnum(SystemType.class, mPacket[CommandOffset.data1.getValue()]);
    }

    /**
     * Returns null unless data1 names MarkSkipMode, so the data3 byte of an ExafMode packet is
     * never misread as a skip mode; getExafMode mirrors this check.
     */
    public MarkSkipMode getMarkSkipMode() {
        if( getCategory() == SystemType.MarkSkipMode )
            return ByteCode.toEnum(MarkSkipMode.class, mPacket[CommandOffset.data3.getValue()]);

        return null;
    }

    public ExafMode getExafMode() {
        if( getCategory() == SystemType.ExafMode )
            return ByteCode.toEnum(ExafMode.class, mPacket[CommandOffset.data3.getValue()]);

        return null;
    }

    public DRSystemMenuCommand(byte[] packet) {
        super(packet);

    }

    public DRSystemMenuCommand(SystemType category) {
        super();

        mPacket[CommandOffset.data0.getValue()] = DRMenuCommand.MenuType.System.getByte();
        mPacket[CommandOffset.data1.getValue()] = category.getByte();
    }

    public DRSystemMenuCommand(SystemType category, byte value) {
        super(true);

        mPacket[CommandOffset.data0.getValue()] = DRMenuCommand.MenuType.System.getByte();
        mPacket[CommandOffset.data1.getValue()] = category.getByte();
        mPacket[CommandOffset.data3.getValue()] = value;
    }
}
