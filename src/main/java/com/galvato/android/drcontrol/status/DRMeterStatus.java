/*
 * Holds the latest meter readings: four track levels, the L and R levels, a peak level, a maximum
 * level and the set of lit peak LEDs. set copies every value out of a DRMeterStatusCommand and
 * then notifies observers, and the getters read back the stored values.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRMeterStatusCommand;
import com.galvato.android.drcontrol.command.DRMeterStatusCommand.Meter;
import com.galvato.android.drcontrol.command.DRMeterStatusCommand.PeakLED;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DRMeterStatus extends DRStatus {

    /**
     * Each level is its own AtomicInteger, so a single read or write is atomic. A reader running
     * during set can still see some levels from the new command and others from the previous one.
     */
    private AtomicInteger mMeterLevel1 = new AtomicInteger(0);
    private AtomicInteger mMeterLevel2 = new AtomicInteger(0);
    private AtomicInteger mMeterLevel3 = new AtomicInteger(0);
    private AtomicInteger mMeterLevel4 = new AtomicInteger(0);
    private AtomicInteger mMeterLevelL = new AtomicInteger(0);
    private AtomicInteger mMeterLevelR = new AtomicInteger(0);
    private AtomicInteger mPeakLevel = new AtomicInteger(0);
    private AtomicInteger mMeterLevelMax = new AtomicInteger(0);
    /**
     * Starts as an empty synchronized set. set replaces the reference with whatever set the
     * command returns, so later reads get that object rather than this wrapper.
     */
    private Set<PeakLED> mPeakLED = Collections.synchronizedSet(EnumSet.noneOf(PeakLED.class));

    @Override
    public void set(DRCommand command) {
        if (command instanceof DRMeterStatusCommand) {
            final DRMeterStatusCommand meterCommand = (DRMeterStatusCommand)command;
            mMeterLevel1.set(meterCommand.getMeterLevel(Meter.Track1));
            mMeterLevel2.set(meterCommand.getMeterLevel(Meter.Track2));
            mMeterLevel3.set(meterCommand.getMeterLevel(Meter.Track3));
            mMeterLevel4.set(meterCommand.getMeterLevel(Meter.Track4));
            mMeterLevelL.set(meterCommand.getMeterLevel(Meter.TrackL));
            mMeterLevelR.set(meterCommand.getMeterLevel(Meter.TrackR));
            // Peak and Max come through the same getMeterLevel call as the track meters, each
            // using its own Meter key.
            mPeakLevel.set(meterCommand.getMeterLevel(Meter.Peak));
            mMeterLevelMax.set(meterCommand.getMeterLevel(Meter.Max));
            mPeakLED = meterCommand.getPeakLEDStatus();

            setChanged();
            notifyObservers();
        }
    }

    @Override
    public StatusType getType() {
        return StatusType.Meter;
    }

    public int getMeterLevel1() {
        return mMeterLevel1.get();
    }

    public int getMeterLevel2() {
        return mMeterLevel2.get();
    }

    public int getMeterLevel3() {
        return mMeterLevel3.get();
    }

    public int getMeterLevel4() {
        return mMeterLevel4.get();
    }
    
    public int getMeterLevelL() {
        return mMeterLevelL.get();
    }

    public int getMeterLevelR() {
        return mMeterLevelR.get();
    }
    
    public int getPeakLevel() {
        return mPeakLevel.get();
    }

    public int getMeterLevelMax() {
        return mMeterLevelMax.get();
    }

    public Set<PeakLED> getPeakLED() {
        return mPeakLED;
    }
    
    
}
