/*
 * Holds the latest function-key state reported by the device. set copies the key status set and
 * the four key LED states out of an incoming DRFKeyStatusCommand, then marks the object changed
 * and notifies observers; any other command type is ignored. The getters expose the cached values,
 * and getNumCh derives a channel count from the LEDs.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRFKeyStatusCommand;
import com.galvato.android.drcontrol.command.DRFKeyStatusCommand.FKeyLED;

import java.util.EnumSet;
import java.util.Set;

public class DRFKeyStatus extends DRStatus {

    /**
     * Empty until the first F-key status command arrives; after that it refers to whatever set the
     * command returned.
     */
    private EnumSet<DRFKeyStatusCommand.FKeyStatus> mFKey = EnumSet.noneOf(DRFKeyStatusCommand.FKeyStatus.class);
    /**
     * All four LEDs start ON, so getNumCh returns 4 before any update has arrived.
     */
    private FKeyLED mLED1 = FKeyLED.ON;
    private FKeyLED mLED2 = FKeyLED.ON;
    private FKeyLED mLED3 = FKeyLED.ON;
    private FKeyLED mLED4 = FKeyLED.ON;
    
    @Override
    public void set(DRCommand command) {
        if (command instanceof DRFKeyStatusCommand) {
            final DRFKeyStatusCommand statusCommand = (DRFKeyStatusCommand)command;
            
            mFKey = statusCommand.getFKeyStatus();
            mLED1 = statusCommand.getFKeyLEDStatus(DRFKeyStatusCommand.FKey.FKey1);
            mLED2 = statusCommand.getFKeyLEDStatus(DRFKeyStatusCommand.FKey.FKey2);
            mLED3 = statusCommand.getFKeyLEDStatus(DRFKeyStatusCommand.FKey.FKey3);
            mLED4 = statusCommand.getFKeyLEDStatus(DRFKeyStatusCommand.FKey.FKey4);
            
            setChanged();
            notifyObservers();
        }
    }

    @Override
    public StatusType getType() {
        return StatusType.Fkey;
    }

    public Set<DRFKeyStatusCommand.FKeyStatus> getFKey() {
        return mFKey;
    }

    public FKeyLED getLED1() {
        return mLED1;
    }

    public FKeyLED getLED2() {
        return mLED2;
    }

    public FKeyLED getLED3() {
        return mLED3;
    }

    public FKeyLED getLED4() {
        return mLED4;
    }
    
    /**
     * Counts the LEDs whose state is anything other than OFF; for example LED1 ON, LED2 OFF, LED3
     * ON and LED4 OFF give 2.
     */
    public int getNumCh() {
        int result = 0;
        if ( mLED1 != FKeyLED.OFF ) {
            result++;
        }
        if ( mLED2 != FKeyLED.OFF ) {
            result++;
        }
        if ( mLED3 != FKeyLED.OFF ) {
            result++;
        }
        if ( mLED4 != FKeyLED.OFF ) {
            result++;
        }
        return result;
    }

}
