/*
 * Counter status packet: the no-argument constructor puts the Counter subtype in data0, and the
 * getters read two big-endian 32-bit values from data2–data5 and data6–data9.
 */
package com.galvato.android.drcontrol.command;

/**
 * カウンタ関連のステータスコマンド クラス
 *
 */
public class DRCounterStatusCommand extends DRStatusCommand {


    DRCounterStatusCommand(byte[] command) {
        super(command);
    }


    public DRCounterStatusCommand()
    {
        super();
        mPacket[CommandOffset.data0.getValue()] = StatusType.Counter.getByte();

        // dummy area (data1)
        // no other data
    }


    public int getElapsedTimeSecond() {
        return getDoubleWordParam(mPacket, CommandOffset.data2);
    }

    public int getTotalTimeSecond() {
        return getDoubleWordParam(mPacket, CommandOffset.data6);
    }
}
