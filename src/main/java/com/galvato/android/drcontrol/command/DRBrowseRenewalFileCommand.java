/*
 * Wraps a received file-renewal packet using only DRFileCommand's parsing of the bytes.
 */
package com.galvato.android.drcontrol.command;

public class DRBrowseRenewalFileCommand extends DRFileCommand {
    public DRBrowseRenewalFileCommand(byte[] _data) {

        super(_data);
    }
}
