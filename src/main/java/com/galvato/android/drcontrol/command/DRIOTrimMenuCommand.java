/*
 * Reads and writes the input trim levels of the DR's four channels as an IO Trim menu command.
 * Bytes data2 to data5 carry each channel's level, and data6 to data9 each channel's maximum. The
 * no-argument constructor requests the values, and the four-value constructor sets them. The
 * response constructor exposes both through the getters.
 */
package com.galvato.android.drcontrol.command;

/**
 * <p>
 * 	入力Trim値をDRにUploadします。
 * </p>
 */
public class DRIOTrimMenuCommand extends DRMenuCommand {

	public DRIOTrimMenuCommand(byte[] receivePacket) {
		super(receivePacket);
	}

	/**
	 * request(to DR)
	 * 
	 */
	public DRIOTrimMenuCommand() {
		mPacket[CommandOffset.data0.getValue()] = MenuType.IOTrim.getByte();
	}
	/**
	 * request(to DR)
	 * @param vol1 1チャンネルのトリムボリューム値
     * @param vol2 2チャンネルのトリムボリューム値
     * @param vol3 3チャンネルのトリムボリューム値
     * @param vol4 4チャンネルのトリムボリューム値
	 *
	 */
	public DRIOTrimMenuCommand(int vol1,int vol2, int vol3,int vol4) {
		super(true);
		mPacket[CommandOffset.data0.getValue()] = MenuType.IOTrim.getByte();
		// Each volume is narrowed to one byte, so 200 is stored as 0xC8 and getCh1Level reads it
		// back as -56.
		mPacket[CommandOffset.data2.getValue()] = (byte)vol1;
		mPacket[CommandOffset.data3.getValue()] = (byte)vol2;
		mPacket[CommandOffset.data4.getValue()] = (byte)vol3;
		mPacket[CommandOffset.data5.getValue()] = (byte)vol4;
	}
	/**
	 * Getters return the signed byte, so stored values from 128 to 255 read back as negative.
	 */
	public int getCh1Level() {
		return mPacket[CommandOffset.data2.getValue()];
	}

	public int getCh2Level() {
		return mPacket[CommandOffset.data3.getValue()];
	}

	public int getCh3Level() {
		return mPacket[CommandOffset.data4.getValue()];
	}

	public int getCh4Level() {
		return mPacket[CommandOffset.data5.getValue()];
	}

    public int getCh1Max() {
        return mPacket[CommandOffset.data6.getValue()];
    }

    public int getCh2Max() {
        return mPacket[CommandOffset.data7.getValue()];
    }

    public int getCh3Max() {
        return mPacket[CommandOffset.data8.getValue()];
    }

    public int getCh4Max() {
        return mPacket[CommandOffset.data9.getValue()];
    }
}
