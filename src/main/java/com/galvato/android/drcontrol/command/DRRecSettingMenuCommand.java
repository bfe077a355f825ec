/*
 * Builds and reads the record-setting menu command, with menu type RecSetting in data0, the
 * setting category in data1 and its value in data3. Query packets come from the one-argument
 * constructor and set packets from the two-argument one, which asks the base for a packet that
 * carries data. Each typed getter returns null unless data1 names its own category, so a packet
 * decodes to at most one setting. Several value enums also offer getstring for short display
 * labels.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

public class DRRecSettingMenuCommand extends DRMenuCommand {
    public DRRecSettingMenuCommand(byte [] rawPacket) {
        super(rawPacket);
    }

    /**
     * Leaves hasData false and writes no value.
     */
    public DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType category) {
        super();
        mPacket[CommandOffset.data0.getValue()] = MenuType.RecSetting.getByte();
        mPacket[CommandOffset.data1.getValue()] = category.getByte();
    }

    public DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType category, byte value) {
        // value is written raw into data3 and is not checked against the enum for the category, so
        // any byte can be sent.
        super(true);
        mPacket[CommandOffset.data0.getValue()] = MenuType.RecSetting.getByte();
        mPacket[CommandOffset.data1.getValue()] = category.getByte();
        mPacket[CommandOffset.data3.getValue()] = value;
    }

    public DRRecSettingMenuCommand.RecSettingType getCategory() {
        // The result decides which typed getter returns a value; all the others return null for
        // the same packet.
        return ByteCode.toEnum(DRRecSettingMenuCommand.RecSettingType.class,
                mPacket[CommandOffset.data1.getValue()]);
    }
    public DRRecSettingMenuCommand.FileFormat getFileFormat() {
        // Example: data1 0x01 and data3 0x02 make getCategory SampleRate, so this returns null
        // while getSampleRate returns Rate_96k.
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.FileFormat)
            return ByteCode.toEnum(DRRecSettingMenuCommand.FileFormat.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecSettingMenuCommand.SampleRate getSampleRate() {
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.SampleRate)
            return ByteCode.toEnum(DRRecSettingMenuCommand.SampleRate.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecSettingMenuCommand.PreRec getPreRec() {
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.PreRec)
            return ByteCode.toEnum(DRRecSettingMenuCommand.PreRec.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecSettingMenuCommand.SelfTimer getSelfTimer() {
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.SelfTimer)
            return ByteCode.toEnum(DRRecSettingMenuCommand.SelfTimer.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecSettingMenuCommand.DualRecMode getDualRecMode() {
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.DualRecMode)
            return ByteCode.toEnum(DRRecSettingMenuCommand.DualRecMode.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecSettingMenuCommand.DualRecFormat getDualRecFormat() {
        // This getter is keyed to DualRecLevelFormat, category 0x05, and its codes come from
        // DualRecFormat rather than FileFormat.
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.DualRecLevelFormat)
            return ByteCode.toEnum(DRRecSettingMenuCommand.DualRecFormat.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecSettingMenuCommand.MSDecode getMSDecode() {
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.MSDecode)
            return ByteCode.toEnum(DRRecSettingMenuCommand.MSDecode.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }
    public DRRecSettingMenuCommand.MSSource getMSSource() {
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.MSSource)
            return ByteCode.toEnum(DRRecSettingMenuCommand.MSSource.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }

    public DRRecSettingMenuCommand.RecType getRecType() {
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.RecType)
            return ByteCode.toEnum(DRRecSettingMenuCommand.RecType.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }

    public DRRecSettingMenuCommand.DR22DualRecFormat getDR22DualRecFormat() {
        // Category 0x09 uses the same code layout as DualRecFormat but returns its own enum type.
        if (getCategory() == DRRecSettingMenuCommand.RecSettingType.DR22DualRecFormat)
            return ByteCode.toEnum(DRRecSettingMenuCommand.DR22DualRecFormat.class,
                mPacket[CommandOffset.data3.getValue()]);
        return null;
    }

    // TODO: setters, SysExCommand

    public static enum RecSettingType implements ByteCode.ByteCodeEnum {
        FileFormat(0x00),
        SampleRate(0x01),
        PreRec(0x02),
        SelfTimer(0x03),
        DualRecMode(0x04),
        DualRecLevelFormat(0x05),
        MSDecode(0x06),
        MSSource(0x07),
        RecType(0x08),
        DR22DualRecFormat(0x09),
        ;

        byte value;
        /**
         * Narrowed to byte; all codes are under 0x10, so each value stays positive.
         */
        RecSettingType(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Codes 0x00 to 0x03 are the BWF and WAV formats, and 0x04 to 0x0A the MP3 bit rates from
     * highest to lowest.
     */
    public static enum FileFormat implements ByteCode.ByteCodeEnum {
        BWF_24bit(0x00),
        BWF_16bit(0x01),
        WAV_24bit(0x02),
        WAV_16bit(0x03),
        MP3_320k(0x04),
        MP3_256k(0x05),
        MP3_192k(0x06),
        MP3_128k(0x07),
        MP3_96k(0x08),
        MP3_64k(0x09),
        MP3_32k(0x0A),
        ;

        byte value;
        FileFormat(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }

        public String getstring() {
            // Every constant has a case, so the "--" default is reached only by a constant added
            // without one.
            switch(this) {
                case BWF_24bit:
                    return "BWF24";
                case BWF_16bit:
                    return "BWF16";
                case WAV_24bit:
                    return "WAV24";
                case WAV_16bit:
                    return "WAV16";
                case MP3_320k:
                    return "MP3:320k";
                case MP3_256k:
                    return "MP3:256k";
                case MP3_192k:
                    return "MP3:192k";
                case MP3_128k:
                    return "MP3:128k";
                case MP3_96k:
                    return "MP3:96k";
                case MP3_64k:
                    return "MP3:64k";
                case MP3_32k:
                    return "MP3:32k";
                default:
                    return "--";
                }
        }
    }

    /**
     * Codes run from 0x00 to 0x02 in rising rate order; getstring gives labels such as 44.1k.
     */
    public static enum SampleRate implements ByteCode.ByteCodeEnum {
        Rate_44_1k(0x00),
        Rate_48k(0x01),
        Rate_96k(0x02),
        ;

        byte value;
        SampleRate(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }

        public String getstring() {
            switch(this) {
                case Rate_44_1k:
                    return "44.1k";
                case Rate_48k:
                    return "48k";
                case Rate_96k:
                    return "96k";
                default:
                    return "--";
                }
        }
    }

    /**
     * Read by getPreRec only when data1 is 0x02.
     */
    public static enum PreRec implements ByteCode.ByteCodeEnum {
        Off(0x00),
        On(0x01),
        ;

        byte value;
        PreRec(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Off 0x00, On_5sec 0x01, On_10sec 0x02; read by getSelfTimer only when data1 is 0x03.
     */
    public static enum SelfTimer implements ByteCode.ByteCodeEnum {
        Off(0x00),
        On_5sec(0x01),
        On_10sec(0x02),
        ;

        byte value;
        SelfTimer(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Read by getDualRecMode only when data1 is 0x04.
     */
    public static enum DualRecMode implements ByteCode.ByteCodeEnum {
        Off(0x00),
        Level(0x01),
        Format(0x02),
        ;

        byte value;
        DualRecMode(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * MP3_320k is 0x01 here but 0x04 in FileFormat, so a byte from one enum must not be decoded
     * with the other.
     */
    public static enum DualRecFormat implements ByteCode.ByteCodeEnum {
        Off(0x00),
        MP3_320k(0x01),
        MP3_256k(0x02),
        MP3_192k(0x03),
        MP3_128k(0x04),
        MP3_96k(0x05),
        MP3_64k(0x06),
        MP3_32k(0x07),
        ;

        byte value;
        DualRecFormat(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Off 0x00, Rec 0x01, Play 0x02; read by getMSDecode only when data1 is 0x06.
     */
    public static enum MSDecode implements ByteCode.ByteCodeEnum {
        Off(0x00),
        Rec(0x01),
        Play(0x02),
        ;

        byte value;
        MSDecode(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    /**
     * Unlike most enums here, Off is the last code, 0x02, and code 0x00 selects channels 1 and 2.
     */
    public static enum MSSource implements ByteCode.ByteCodeEnum {
        Ch_1and2(0x00),
        Ch_3and4(0x01),
        Off(0x02)
        ;

        byte value;
        MSSource(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }

    public static enum RecType implements ByteCode.ByteCodeEnum {
        MONO(0x00),
        STEREO(0x01),;
        byte value;
        RecType(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
        /**
         * Returns the constant name itself, MONO or STEREO, not a formatted label.
         */
        public String getstring() {
            return toString();
        }
    }

    /**
     * Same codes as DualRecFormat, from Off at 0x00 through MP3_32k at 0x07; a separate type lets
     * getDR22DualRecFormat return its own enum.
     */
    public static enum DR22DualRecFormat implements ByteCode.ByteCodeEnum {
        Off(0x00),
        MP3_320k(0x01),
        MP3_256k(0x02),
        MP3_192k(0x03),
        MP3_128k(0x04),
        MP3_96k(0x05),
        MP3_64k(0x06),
        MP3_32k(0x07),
        ;

        byte value;
        DR22DualRecFormat(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }
}
