/*
 * Asks the DR for its button LED status and decodes the response. Byte data1 is a bit mask of
 * function-key modes, and bytes data2 to data5 each hold the LED state of one F key. The request
 * constructor only sets the status type, and the getters read the packet held by the superclass.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

import java.util.EnumSet;

/**
 * <p>
 * 	Fキーの点灯状態をDRよりDownloadします。
 * </p>
 * 
 */
public class DRFKeyStatusCommand extends DRStatusCommand {

    /**
	 * 値。
	 */
	public static enum FKeyStatus implements ByteCode.ByteCodeEnum {
		/** * Join12ステータス */
		Join_12((byte)0x01),
		/** * Join34ステータス */
		Join_34((byte)0x02),
		/** * Monoステータス */
		Mono((byte)0x20),
		/** * Record Standbyステータス */
		Rec((byte)0x40),
		/** * MTRステータス */
		MTR((byte)0x80);

		private byte value;
		private FKeyStatus(int b)
		{
			this.value = (byte)b;
		}

		public byte getByte()
		{
			return value;
		}

		/**
		 * Tests one flag by masking. For example, status 0x41 is true for Rec (0x40) and for
		 * Join_12 (0x01), and false for the other three.
		 */
		private static boolean isBitSet(byte status, FKeyStatus flag) {
			return (status & flag.getByte()) != 0;
		}

		public static boolean isJoin12(byte status) {
			return isBitSet(status,Join_12);
		}

		public static boolean isJoin34(byte status) {
			return isBitSet(status,Join_34);
		}

		public static boolean isMono(byte status) {
			return isBitSet(status,Mono);
		}

		public static boolean isRec(byte status) {
			return isBitSet(status,Rec);
		}

		public static boolean isMTR(byte status) {
			return isBitSet(status,MTR);
		}
	}

	/**
	 * 値。
	 */
	public static enum FKeyLED implements ByteCode.ByteCodeEnum {
		/** * OFF */
		OFF((byte)0x00),
		/** * ON */
		ON((byte)0x01),
		/** * 低速点滅(ブリンク) */
		SlowBlink((byte)0x02),
		/** * 高速点滅(ブリンク) */
		FastBlink((byte)0x03);

		private byte value;
		private FKeyLED(int b)
		{
			this.value = (byte)b;
		}

		public byte getByte()
		{
			return value;
		}
	}

	/**
	 * Maps each function key to the packet byte that holds its LED state, from data2 for F1 to
	 * data5 for F4.
	 */
	public static enum FKey {
		/** *F1キー */
		FKey1(CommandOffset.data2),
		/** *F2キー */
		FKey2(CommandOffset.data3),
		/** *F3キー */
		FKey3(CommandOffset.data4),
		/** *F4キー */
		FKey4(CommandOffset.data5);


		private CommandOffset value;
		private FKey(CommandOffset value)
		{
			this.value = value;
		}

		public CommandOffset getOffset()
		{
			return value;
		}
	}

	/**
	 * response(from DR)
	 * @param receivePacket
	 */
	DRFKeyStatusCommand(byte[] receivePacket) {
		super(receivePacket);
	}

	/**
	 * request
	 * 
	 */
	public DRFKeyStatusCommand() {
		mPacket[CommandOffset.data0.getValue()] = StatusType.ButtonLED.getByte();
	}

	/**
	 * Several flags can be set at once, so each one is tested on its own. A status of 0x00 yields
	 * an empty set, and 0x82 yields Join_34 and MTR.
	 */
	public EnumSet<FKeyStatus> getFKeyStatus() {
		EnumSet<FKeyStatus> set = EnumSet.noneOf(FKeyStatus.class);
		byte status = mPacket[CommandOffset.data1.getValue()];

		if (FKeyStatus.isJoin12(status)) 
			set.add(FKeyStatus.Join_12);
		if (FKeyStatus.isJoin34(status)) 
			set.add(FKeyStatus.Join_34);
		if (FKeyStatus.isMono(status)) 
			set.add(FKeyStatus.Mono);
		if (FKeyStatus.isRec(status)) 
			set.add(FKeyStatus.Rec);
		if (FKeyStatus.isMTR(status)) 
			set.add(FKeyStatus.MTR);

		return set;
	}
	
	/**
	 * Decodes the key's byte with ByteCode.toEnum. Bytes other than the four defined codes have no
	 * matching constant.
	 */
	public FKeyLED getFKeyLEDStatus(FKey key) {
		return ByteCode.toEnum(FKeyLED.class, mPacket[key.getOffset().getValue()]);
	}
}
