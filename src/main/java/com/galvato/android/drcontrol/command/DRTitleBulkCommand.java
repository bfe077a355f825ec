/*
 * Builds an outgoing title request tagged with the Title bulk type, or decodes a received payload.
 * Decoding uses the charset chosen from the word at data2, then trims surrounding spaces and
 * control bytes such as NUL.
 */
package com.galvato.android.drcontrol.command;

import java.nio.charset.Charset;

public class DRTitleBulkCommand extends DRBulkCommand {
    DRTitleBulkCommand(byte[] bytecode) {
        super(bytecode);
    }

    public DRTitleBulkCommand() {
        super();
        mPacket[CommandOffset.data0.getValue()] = BulkType.Title.getByte();
    }

    public String getTitle() {
        return new String(mData, getEncoding()).trim();
    }

    public Charset getEncoding() {
        return getCharset(getWordParam(mPacket, CommandOffset.data2));
    }
}
