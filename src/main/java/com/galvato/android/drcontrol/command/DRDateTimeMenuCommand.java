/*
 * Menu packet that sets the date and time from a Calendar, or wraps received bytes. The year is a
 * big-endian word at data2–data3, and month, day, hour, minute and second take one byte each in
 * data4–data8.
 */
package com.galvato.android.drcontrol.command;

import java.util.Calendar;

/**
 * 日時設定用メニュー操作関連クラス
 *
 */
public class DRDateTimeMenuCommand extends DRMenuCommand {


    public DRDateTimeMenuCommand(byte[] command) {
        super(command);
    }

    public DRDateTimeMenuCommand(Calendar value)
    {
        super(true);
        mPacket[CommandOffset.data0.getValue()] = MenuType.DateTime.getByte();

        // data1 == Dummy
        setWordParam(mPacket, CommandOffset.data2, (short)value.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so adding 1 sends 1–12; March (2) is sent as 3.
        mPacket[CommandOffset.data4.getValue()] = (byte)(value.get(Calendar.MONTH) + 1);
        mPacket[CommandOffset.data5.getValue()] = (byte)value.get(Calendar.DAY_OF_MONTH);
        mPacket[CommandOffset.data6.getValue()] = (byte)value.get(Calendar.HOUR_OF_DAY);
        mPacket[CommandOffset.data7.getValue()] = (byte)value.get(Calendar.MINUTE);
        mPacket[CommandOffset.data8.getValue()] = (byte)value.get(Calendar.SECOND);
    }

}
