/*
 * Abstract base for status packets, whose data0 byte names the StatusType; subclasses read the
 * rest of mPacket. The no-argument constructor builds a fresh status packet through
 * makeSendCommandBase. The array constructor stores the received array itself, so later writes to
 * that array show through.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

abstract public class DRStatusCommand extends DRCommand {

    public enum StatusType implements ByteCode.ByteCodeEnum {
        Mecha(0x00),
        Counter(0x11),
        Meter(0x12),
        Display(0x20),
        ButtonLED(0x21),
        Mark(0x23),
        Busy(0x24),
        StatusChange(0x80);

        private byte value;

        StatusType(int i) {
            this.value = (byte)i;
        }

        @Override
        public byte getByte() {
            return value;
        }
    }

    public StatusType getStatus() {
        return ByteCode.toEnum(StatusType.class, mPacket[CommandOffset.data0.getValue()]);
    }

    protected final byte[] mPacket;

    @Override
    public CommandType getType() {
        return CommandType.Status;
    }

    @Override
    public byte[] getPacket() {
        return cloneCommandPacket(mPacket);
    }

    /**
     * True only when data0 maps to a StatusType constant.
     */
    @Override
    public boolean isValid() {
        return getStatus() != null;
    }

    DRStatusCommand() {
        mPacket = makeSendCommandBase(CommandType.Status, false);
    }

    DRStatusCommand(byte[] packet) {
        mPacket = packet;
    }
}
