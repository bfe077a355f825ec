/*
 * Sends a key press to the DR, or wraps a received key packet. The key code goes in data1, and the
 * timed constructor also writes a millisecond value as a double word starting at data2. getPacket
 * returns the packet through cloneCommandPacket. isValid accepts the packet only when data1 holds
 * one of the listed key codes.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

/**
 * <p>
 * 	キー操作をDRに送信します。
 * </p>
 * 
 */
public class DRKeyCommand extends DRCommand {

    public static enum Key implements ByteCode.ByteCodeEnum {
        /** * STOP */
        Stop((byte)0x08),
        /** * PLAY */
        Play((byte)0x09),
        /** * REC */
        Record((byte)0x0b),
        /** * FF EXT */
        FFSearch((byte)0x0c),
        /** * REW EXT */
        REWSearch((byte)0x0d),
        /** * FF SKIP */
        FFSkip((byte)0x0e),
        /** * REW SKIP */
        REWSkip((byte)0x0f),
        /** * Mark FF SKIP */
        MarkFFSkip((byte)0x10),
        /** * Mark REW SKIP */
        MarkRewSkip((byte)0x11),
        /** * FF OFF */
        FFSearchOff((byte)0x12),
        /** * REW OFF */
        REWSearchOff((byte)0x13),
        /** * Seek */
        Seek((byte)0x14),
        /** * Enter */
        Enter((byte)0x17),
        /** * Mark */
        Mark((byte)0x18),
        /** *	F1+F2 */
        F1AndF2((byte)0x1a),
        /** *	F3+F4 */
        F3AndF4((byte)0x1b),


        /** * F1(Fkey1) */
        F1((byte)0x1c),
        /** * F2(Fkey2) */
        F2((byte)0x1d),
        /** * F3(Fkey3) */
        F3((byte)0x1e),
        /** * F4(Fkey4) */
        F4((byte)0x1f);

        private byte value;

        private Key(int b)
        {
            this.value = (byte)b;
        }

        public byte getByte()
        {
            return value;
        }

    }

    /**
     * request
     */
    public DRKeyCommand(Key key) {
        mPacket = makeSendCommandBase(CommandType.Key, true);
        mPacket[CommandOffset.data1.getValue()] = key.getByte();
    }
    /**
     * Same as the one-argument constructor, plus a duration in milliseconds written with
     * setDoubleWordParam at data2.
     */
    public DRKeyCommand(Key key,int milliSecond) {
        mPacket = makeSendCommandBase(CommandType.Key, true);
        mPacket[CommandOffset.data1.getValue()] = key.getByte();
        setDoubleWordParam(mPacket,CommandOffset.data2,milliSecond);
    }
    /**
     * Keeps the received array itself, so changes the caller makes to it later are seen here. The
     * final field is assigned in each of the three constructors.
     */
    public DRKeyCommand(byte[] receivePacket) {
        mPacket = receivePacket;
    }


    private final byte[] mPacket;

    @Override
    public byte[] getPacket() {
        return cloneCommandPacket(mPacket);
    }

    @Override
    public CommandType getType() {
        return CommandType.Key;
    }

    @Override
    public boolean isValid() {
        // A data1 byte with no matching Key, such as 0x15, makes the packet invalid.
        return ByteCode.toEnum(Key.class, mPacket[CommandOffset.data1.getValue()]) != null;
    }

}
