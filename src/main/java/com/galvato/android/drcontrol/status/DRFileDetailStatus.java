/*
 * Caches the format, sampling rate, length, AD bit depth and bit rate of a file from a
 * DRFileDetailTransferCommand, notifies observers on each update, and builds a short display
 * string from these values.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRFileDetailTransferCommand;
import com.galvato.android.drcontrol.command.DRFileDetailTransferCommand.FileextensionFormat;

public class DRFileDetailStatus extends DRStatus {

	public FileextensionFormat mFormat;
	public int mSamplingRate;
	public int mFileLength;
	public int mADbit;
	public int mBitRate;
	
	public DRFileDetailStatus() {
		super();
		
		// Starts as unknown so that getstring can run before any detail has arrived.
		mFormat = FileextensionFormat.unknown;
	}
	
	@Override
	public StatusType getType() {
		return StatusType.FileDetail;
	}

	@Override
	public void set(DRCommand command) {
		if ( command instanceof DRFileDetailTransferCommand  ) {
			DRFileDetailTransferCommand fileCommand = (DRFileDetailTransferCommand)command;
			
			mFormat = fileCommand.mFormat;
			mSamplingRate = fileCommand.mSamplingRate;
			mFileLength = fileCommand.mFileLength;
			mADbit = fileCommand.mADbit;
			mBitRate = fileCommand.mBitRate;
			 
			setChanged();
			notifyObservers();
		}
		
	}

	/**
	 * Builds on the format's own text. For mp3 it adds " : " and the bit rate in thousands, so
	 * 128000 gives " : 128k / ". Other known formats add the AD bits with no separator, so 24
	 * gives "24 / ". Then 44100, 48000 and 96000 add "44.1k", "48k" or "96k"; any other rate adds
	 * nothing.
	 */
	public String getstring() {
		String result;
		result = mFormat.getstring();
		switch(mFormat) {
		case unknown:
			break;
		case mp3:
			result += " : " + String.valueOf(mBitRate / 1000) + "k / ";
			break;
		default:
			result +=  String.valueOf(mADbit) + " / ";
			break;
			
		}
		switch(mSamplingRate) {
		case 44100:
			result += "44.1k";
			break;
		case 48000:
			result += "48k";
			break;
		case 96000:
			result += "96k";
			break;
		}
		return result;
	}
	
}
