/*
 * Reads meter levels and peak-LED flags from a status packet. Each Meter names the offset of its
 * byte. getMeterLevel masks off the top bit of track bytes but returns the Peak and Max bytes
 * whole, and getPeakLEDStatus gathers that top bit from the four track bytes only.
 */
package com.galvato.android.drcontrol.command;

import java.util.EnumSet;

public class DRMeterStatusCommand extends DRStatusCommand {
    DRMeterStatusCommand(byte [] rawPacket) {
        super(rawPacket);
    }

    public byte getMeterLevel(Meter meter) {
        // XXX check per channel usage: Ch1 -> Data2, Ch2 -> Data3 ... Ch4 -> Data5
        // ignore bit7 (peak LED flag) for input level
        if (meter == Meter.Max || meter == Meter.Peak) return mPacket[meter.getOffset().getValue()];
        else return (byte)(mPacket[meter.getOffset().getValue()] & 0x7F);
    }

    public EnumSet<PeakLED> getPeakLEDStatus() {
        // Starts empty, so when no flag is set an empty set is returned, not null.
        final EnumSet<PeakLED> peaks = EnumSet.noneOf(PeakLED.class);
        if (isPeakLEDSet(Meter.Track1)) peaks.add(PeakLED.LED1);
        if (isPeakLEDSet(Meter.Track2)) peaks.add(PeakLED.LED2);
        if (isPeakLEDSet(Meter.Track3)) peaks.add(PeakLED.LED3);
        if (isPeakLEDSet(Meter.Track4)) peaks.add(PeakLED.LED4);
        return peaks;
    }
    private boolean isPeakLEDSet(Meter m) {
        return (0 != (mPacket[m.getOffset().getValue()] & 0x80));
    }

    public static enum PeakLED {
        LED1,
        LED2,
        LED3,
        LED4,
    }

    public static enum Meter {
        Track1(CommandOffset.data2),
        Track2(CommandOffset.data3),
        Track3(CommandOffset.data4),
        Track4(CommandOffset.data5),
        TrackL(CommandOffset.data6),
        TrackR(CommandOffset.data7),
        Peak(CommandOffset.data8),
        Max(CommandOffset.data9),
        ;

        private CommandOffset value;
        Meter(CommandOffset n) {
            value = n;
        }
        public CommandOffset getOffset() {
            return value;
        }
    }
}
