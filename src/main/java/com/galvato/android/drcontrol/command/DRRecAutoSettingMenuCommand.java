/*
 * Builds and reads the record auto-setting menu command: data0 holds menu type RecAutoSetting,
 * data1 the setting category and data3 its value. The one-argument constructor builds a packet
 * without data; the two-argument one marks data present and fills in the value. Each typed getter
 * first checks the category in data1 and returns null when it names a different setting, so only
 * the getter that matches the category decodes data3.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

public class DRRecAutoSettingMenuCommand extends DRMenuCommand {
    public DRRecAutoSettingMenuCommand(byte [] rawPacket) {
        super(rawPacket);
    }

    public DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType category) {
        super();
        mPacket[CommandOffset.data0.getValue()] = MenuType.RecAutoSetting.getByte();
        mPacket[CommandOffset.data1.getValue()] = category.getByte();
    }

    public DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType category, byte value) {
        // true tells makeSendCommandBase that the packet carries data; value goes into data3, the
        // low byte of getMenuValue, and is not checked against the enum for the category.
        super(true);
        mPacket[CommandOffset.data0.getValue()] = MenuType.RecAutoSetting.getByte();
        mPacket[CommandOffset.data1.getValue()] = category.getByte();
        mPacket[CommandOffset.data3.getValue()] = value;
    }

    public DRRecAutoSettingMenuCommand.RecAutoSettingType getCategory() {
        return ByteCode.toEnum(DRRecAutoSettingMenuCommand.RecAutoSettingType.class,
                mPacket[CommandOffset.data1.getValue()]);
    }
    public DRRecAutoSettingMenuCommand.TrackIncrement getTrackIncrement() {
        // Example: data1 0x00 and data3 0x02 give Inc_10min; with data1 0x01 the same byte is read
        // by getAutoRec instead, as Minus12db, and this returns null.
        if (getCategory() == DRRecAutoSettingMenuCommand.RecAutoSettingType.TrackIncrement)
            return ByteCode.toEnum(DRRecAutoSettingMenuCommand.TrackIncrement.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecAutoSettingMenuCommand.AutoRec getAutoRec() {
        if (getCategory() == DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoRec)
            return ByteCode.toEnum(DRRecAutoSettingMenuCommand.AutoRec.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecAutoSettingMenuCommand.PeakMark getPeakMark() {
        if (getCategory() == DRRecAutoSettingMenuCommand.RecAutoSettingType.PeakMark)
            return ByteCode.toEnum(DRRecAutoSettingMenuCommand.PeakMark.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecAutoSettingMenuCommand.AutoMarkMode getAutoMarkMode() {
        if (getCategory() == DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoMarkMode)
            return ByteCode.toEnum(DRRecAutoSettingMenuCommand.AutoMarkMode.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecAutoSettingMenuCommand.AutoMarkLevelTime getAutoLevelTime() {
        // The category checked is AutoMarkLevelTime, which the method name shortens.
        if (getCategory() == DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoMarkLevelTime)
            return ByteCode.toEnum(DRRecAutoSettingMenuCommand.AutoMarkLevelTime.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecAutoSettingMenuCommand.AutoPunch getAutoPunch() {
        if (getCategory() == DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoPunch)
            return ByteCode.toEnum(DRRecAutoSettingMenuCommand.AutoPunch.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }

    // TODO: setters, SysExCommand

    public static enum RecAutoSettingType implements ByteCode.ByteCodeEnum {
        TrackIncrement(0x00),
        AutoRec(0x01),
        PeakMark(0x02),
        AutoMarkMode(0x03),
        AutoMarkLevelTime(0x04),
        AutoPunch(0x05),
        ;

        byte value;
        /**
         * The int is narrowed to byte; every code here fits in 0x00 to 0x05.
         */
        RecAutoSettingType(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Off 0x00 and On 0x01, the same layout as PeakMark.
     */
    public static enum AutoPunch implements ByteCode.ByteCodeEnum {
        Off(0x00),
        On(0x01),
        ;

        byte value;
        AutoPunch(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Level thresholds (0x00 to 0x03) and time intervals (0x04 to 0x08) share one code space, and
     * Off is the last code, 0x09, not 0x00 as in the other enums here.
     */
    public static enum AutoMarkLevelTime implements ByteCode.ByteCodeEnum {
        Minus6db(0x00),
        Minus12db(0x01),
        Minus24db(0x02),
        Minus48db(0x03),
        Time5Min(0x04),
        Time10Min(0x05),
        Time15Min(0x06),
        Time30Min(0x07),
        Time60Min(0x08),
        Off(0x09),
        ;

        byte value;
        AutoMarkLevelTime(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Read by getAutoMarkMode only when data1 is 0x03.
     */
    public static enum AutoMarkMode implements ByteCode.ByteCodeEnum {
        Off(0x00),
        Level(0x01),
        Time(0x02),
        ;

        byte value;
        AutoMarkMode(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Read by getPeakMark only when data1 is 0x02.
     */
    public static enum PeakMark implements ByteCode.ByteCodeEnum {
        Off(0x00),
        On(0x01),
        ;

        byte value;
        PeakMark(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Off is 0x00 and the thresholds start at 0x01, one higher than the level codes in
     * AutoMarkLevelTime, so the two enums' codes cannot be swapped.
     */
    public static enum AutoRec implements ByteCode.ByteCodeEnum {
        Off(0x00),
        Minus6db(0x01),
        Minus12db(0x02),
        Minus24db(0x03),
        minus48db(0x04),
        ;

        byte value;
        AutoRec(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Codes run from Off at 0x00 up to Inc_60min at 0x05; getTrackIncrement reads these from
     * data3.
     */
    public static enum TrackIncrement implements ByteCode.ByteCodeEnum {
        Off(0x00),
        Inc_5min(0x01),
        Inc_10min(0x02),
        Inc_15min(0x03),
        Inc_30min(0x04),
        Inc_60min(0x05),
        ;

        byte value;
        TrackIncrement(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }
}
