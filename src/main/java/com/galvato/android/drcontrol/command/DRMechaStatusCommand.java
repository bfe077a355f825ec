package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

/**
 * <p>
 * 	DRのメカの状態の通知です。
 * </p>
 */
public class DRMechaStatusCommand extends DRStatusCommand {

	/**
	 * The ranges group the states: 0x0x means no playable media, 0x1x means the stop and playback
	 * transport, and 0x8x means recording. All recording states have the 0x80 bit set.
	 */
	public static enum MechaStatus implements ByteCode.ByteCodeEnum {
		/** * NoMedia状態 */
		NoMedia((byte)0x00),
		/** * Eject状態 */
		Eject((byte)0x01),
		/** * STOP状態 */
		Stop((byte)0x10),
		/** * PLAY状態 */
		Play((byte)0x11),
		/** * PAUSE状態 */
		Pause((byte)0x12),
		/** * PLAY-FF状態 */
		PlayFF((byte)0x13),
		/** * PLAY-REW状態 */
		PlayREW((byte)0x14),
		/** * SKIP-FF状態 */
		SkipFF((byte)0x15),
		/** * SKIP-REW状態 */
		SkipREW((byte)0x16),
		/** * REC状態 */
		Rec((byte)0x81),
		/** * REC-PAUSE状態 */
		RecPause((byte)0x82),
		/** * REC-PAUSE-TIME MARK状態 */
		RecPauseWithTimer((byte)0x83),
		/** * REC-PAUSE-CNT DOWN状態 */
		RecPauseCountDown((byte)0x84),
		/** * REC-PAUSE-CNT DOWN 5sec状態 */
		RecPauseCountDown_5sec((byte)0x85),
		/** * REC-PAUSE-CNT DOWN 10sec状態 */
		RecPauseCountDown_10sec((byte)0x86);

		private byte value;
		private MechaStatus(int b)
		{
			this.value = (byte)b;
		}

		public byte getByte()
		{
			return value;
		}
	}

	/**
	 * response(from DR)
	 * @param receivePacket
	 */
	public DRMechaStatusCommand(byte[] receivePacket) {
		super(receivePacket);
	}

	/**
	 * request
	 */
	public DRMechaStatusCommand() {
		mPacket[CommandOffset.data0.getValue()] = StatusType.Mecha.getByte();
	}

	/**
	 * Decodes data1 against the MechaStatus codes.
	 */
	public MechaStatus getMechaStatus() {
		return ByteCode.toEnum(MechaStatus.class,mPacket[CommandOffset.data1.getValue()]);
	}
}
