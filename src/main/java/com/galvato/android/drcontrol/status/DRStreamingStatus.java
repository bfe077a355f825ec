/*
 * Tracks whether streaming is enabled by copying the flag from each DRStreamingRequestBulkCommand,
 * notifying observers every time, even when the value has not changed.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRStreamingRequestBulkCommand;

public class DRStreamingStatus extends DRStatus {
    /**
     * Stays false until the first streaming request command is received.
     */
    private boolean mStreaming = false;

    public DRStreamingStatus() {}

    @Override
    public void set(DRCommand command) {
        if( command instanceof DRStreamingRequestBulkCommand) {
            mStreaming = ((DRStreamingRequestBulkCommand)command).isStreamingEnable();
            setChanged();
            notifyObservers();
        }
    }

    public StatusType getType() {
        return StatusType.Streaming;
    }

    public boolean isStreamingEnable() {
        return mStreaming;
    }
}
