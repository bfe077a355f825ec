/*
 * Builds and reads the record-mode menu command, which carries menu type RecMode in data0 and the
 * mode code in data3.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

public class DRModeMenuCommand extends DRMenuCommand {
    public DRModeMenuCommand(byte [] rawPacket) {
        super(rawPacket);
    }

    public DRModeMenuCommand() {
        // Built without data, so only the menu type is set.
        super();
        mPacket[CommandOffset.data0.getValue()] = MenuType.RecMode.getByte();
    }

    /**
     * Set Rec Mode
     *
     * @param mode the rec mode to set
     */
    public DRModeMenuCommand(Mode mode) {
        super(true);
        mPacket[CommandOffset.data0.getValue()] = MenuType.RecMode.getByte();
        mPacket[CommandOffset.data3.getValue()] = mode.getByte();
    }

    public Mode getRecMode() {
        // Mode4ch is code 0x00 and ModeMTR 0x01, read from data3, the low byte of the value that
        // getMenuValue combines.
        return ByteCode.toEnum(Mode.class, mPacket[CommandOffset.data3.getValue()]);
    }

    public static enum Mode implements ByteCode.ByteCodeEnum {
        Mode4ch(0x00),
        ModeMTR(0x01)
        ;

        byte value;
        Mode(int n) {
            value = (byte) n;
        }
        public byte getByte() {
            return value;
        }
    }
}
