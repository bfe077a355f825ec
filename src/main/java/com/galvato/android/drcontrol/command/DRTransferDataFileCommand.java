/*
 * Holds one received file-data packet and checks its payload against the 16-bit checksum stored at
 * data6.
 */
package com.galvato.android.drcontrol.command;

public class DRTransferDataFileCommand extends DRFileCommand{


    public DRTransferDataFileCommand(byte[] bytecode) {
        super(bytecode);
    }

    public byte[] getData() { return mData; }

    /**
     * Sums the payload bytes as unsigned values modulo 65536, then takes the ones' complement. For
     * example, bytes 0x01 and 0x02 sum to 3, giving 0xFFFC, and an empty payload gives 0xFFFF.
     */
    public boolean isChecksumValid() {
        int checksum = 0;
        for( byte b : mData )
        {
            checksum = ((b & 0xff) + checksum) & 0xffff;
        }

        checksum = (~checksum) & 0xffff;

        return (checksum == (getWordParam(mPacket, CommandOffset.data6) & 0xffff));
    }
}
