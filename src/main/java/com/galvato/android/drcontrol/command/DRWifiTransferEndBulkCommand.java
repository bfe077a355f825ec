/*
 * Wraps a received bulk packet and adds nothing to DRBulkCommand.
 */
package com.galvato.android.drcontrol.command;

public class DRWifiTransferEndBulkCommand extends DRBulkCommand {

    DRWifiTransferEndBulkCommand(byte[] packet) {
        super(packet);
    }
}
