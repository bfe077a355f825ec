/*
 * Builds the file command that asks the DR for the EXAF data of one track, and reads back the
 * track number and payload of a response.
 */
package com.galvato.android.drcontrol.command;

public class DRExafFileCommand extends DRFileCommand {

	/**
	 * response(from DR)
	 * @param receivePacket
	 */
	public DRExafFileCommand(byte[] receivePacket) {
		super(receivePacket);
	}

    /**
     * request
     */
    public DRExafFileCommand(int trackNo) {
        mPacket[CommandOffset.data0.getValue()] = FileType.Exaf.getByte();
        mPacket[CommandOffset.data3.getValue()] = (byte)trackNo;
    }


	public int getTrNo() {
		return getWordParam(mPacket, CommandOffset.data2);
	}
    public byte[] getData()
    {
        // Null on request instances, because the request constructor of DRFileCommand sets no
        // payload.
        return  mData;
    }
}
