/*
 * Builds the file command that asks the DR for folder or file details. A response is split into
 * header and payload by DRFileCommand.
 */
package com.galvato.android.drcontrol.command;

public class DRFileDetailRequestCommand extends DRFileCommand {

	/**
	 * response(from DR)
	 * @param receivePacket
	 */
	public DRFileDetailRequestCommand(byte[] receivePacket) {
		super(receivePacket);
	}

	/**
	 * request
	 */
	public DRFileDetailRequestCommand() {
		mPacket[CommandOffset.data0.getValue()] = FileType.FileDetailRequest.getByte();
	}

}
