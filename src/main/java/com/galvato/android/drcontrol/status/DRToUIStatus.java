/*
 * Passes one EventToUI value to observers: set ignores every command, and events arrive only
 * through setEvent, which stores the event and notifies observers.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;

public class DRToUIStatus extends DRStatus {
    public enum EventToUI {
        EmptyEvent, ConnectionClosed, CommandRetryTimeout, CannotInitTCP, TransferRate, ClearBrowseList
    }

    private EventToUI mEvent = EventToUI.EmptyEvent;

    public StatusType getType() {
        return StatusType.ToUI;
    }

    @Override
    public void set(DRCommand command) {
        // Nothing To Do
    }

    public void setEvent(EventToUI e) {
        mEvent = e;
        setChanged();
        notifyObservers();
    }

    /**
     * Returns the last event passed to setEvent, or EmptyEvent before any call.
     */
    public EventToUI getBusy() {
        return mEvent;
    }
}
