/*
 * Wraps a received bulk packet, or builds one tagged with the UpdateTrigger bulk type in data0.
 */
package com.galvato.android.drcontrol.command;

public class DRUpdateStartBulkCommand extends DRBulkCommand {

    public DRUpdateStartBulkCommand(byte[] bytecode) {
        super(bytecode);
    }

    public DRUpdateStartBulkCommand() {
        super();
        mPacket[CommandOffset.data0.getValue()] = BulkType.UpdateTrigger.getByte();
    }
}
