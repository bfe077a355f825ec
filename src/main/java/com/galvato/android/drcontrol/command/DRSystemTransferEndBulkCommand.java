/*
 * Wraps a received bulk packet unchanged and adds no fields or accessors to DRBulkCommand.
 */
package com.galvato.android.drcontrol.command;

public class DRSystemTransferEndBulkCommand extends DRBulkCommand {
    DRSystemTransferEndBulkCommand(byte[] packet) {
        super(packet);
    }
}
