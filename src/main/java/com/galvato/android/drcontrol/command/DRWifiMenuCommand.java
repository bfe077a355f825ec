/*
 * Builds and decodes wifi menu packets. Byte data0 holds the Wifi menu category and data1 the
 * WifiType item, and the value-carrying constructor also writes a setting byte to data3.
 * getWifiType decodes data1 of any packet.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

public class DRWifiMenuCommand extends DRMenuCommand {

    public enum WifiType implements ByteCode.ByteCodeEnum
    {
        SSID(0),
        Password(1),
        PasswordChange(2),
        DeepSleep(3),
        AppFeature(4),
        OpenSetup(5),
        /**
         * 0xff becomes byte -1 when the constructor casts it.
         */
        FWv100check(0xff);

        WifiType(int i) { value = (byte)i; }

        byte value;

        @Override
        public byte getByte() { return value; }
    }

    public WifiType getWifiType() {
        return ByteCode.toEnum(WifiType.class, mPacket[CommandOffset.data1.getValue()]);
    }

    public DRWifiMenuCommand(byte[] packet) {
        super(packet);
    }

    public DRWifiMenuCommand(WifiType wifi_type) {
        super();

        mPacket[CommandOffset.data0.getValue()] = MenuType.Wifi.getByte();
        mPacket[CommandOffset.data1.getValue()] = wifi_type.getByte();
    }

    public DRWifiMenuCommand(WifiType wifi_type, int value) {
        super(true);

        mPacket[CommandOffset.data0.getValue()] = MenuType.Wifi.getByte();
        mPacket[CommandOffset.data1.getValue()] = wifi_type.getByte();
        // Only the low 8 bits of value are kept, so 300 is sent as 44.
        mPacket[CommandOffset.data3.getValue()] = (byte)value;
    }
}
