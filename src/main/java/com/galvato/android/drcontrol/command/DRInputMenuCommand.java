/*
 * Builds and decodes input menu commands. Byte data1 names the setting, data3 the channel, and the
 * word at data4 holds the value, while byte data5 is read for the enum settings. One request
 * constructor asks for a setting, and another sets a value on one channel. Each enum getter
 * returns null unless data1 names its own setting.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

/**
 * <p>
 * 	入力メニュー値をDRに、あるいはDRから読み出します。
 * 
 * </p>
 * 
 */
public class DRInputMenuCommand extends DRMenuCommand {

	public static final int kMaxDelay = 300;

	public static enum MTRInput implements ByteCode.ByteCodeEnum {
		/** * off */
		Off((byte)0x00),
		/** * 内部 Left */
		INTL((byte)0x01),
		/** * 内部 Right */
		INTR((byte)0x02),
		/** * 外部1 */
		EXT1((byte)0x03),
		/** * 外部2 */
		EXT2((byte)0x04);

		private byte value;
		private MTRInput(int b)
		{
			this.value = (byte)b;
		}

		public byte getByte()
		{
			return value;
		}
	}

	public static enum Level implements ByteCode.ByteCodeEnum {
		/** * オフ */
		Off((byte)0x00),
		/** * リミッター */
		Limit((byte)0x01),
		/** * ピーク(Peak EXP モード) */
		Peak((byte)0x02),
		/** * オート(Auto EXP モード) */
		Auto((byte)0x03);

		private byte value;
		private Level(int b)
		{
			this.value = (byte)b;
		}

		public byte getByte()
		{
			return value;
		}
	}

	public static enum LCF implements ByteCode.ByteCodeEnum {
		/** * off */
		Off((byte)0x00),
		/** * 40Hz */
		On40Hz((byte)0x01),
		/** * 80Hz */
		On80Hz((byte)0x02),
		/** * 120Hz */
		On120Hz((byte)0x03),
		/** * 220Hz */
		On220Hz((byte)0x04);

		private byte value;
		private LCF(int b)
		{
			this.value = (byte)b;
		}

		public byte getByte()
		{
			return value;
		}
	}

	public static enum Link implements ByteCode.ByteCodeEnum {
		/** * off */
		Off((byte)0x00),
		/** * ON */
		On((byte)0x01);

		private byte value;
		private Link(int b)
		{
			this.value = (byte)b;
		}

		public byte getByte()
		{
			return value;
		}
	}

	public static enum InputMenuType implements ByteCode.ByteCodeEnum {
		/** * リンク */
		Link((byte)0x00),
		/** * 遅延 */
		Delay((byte)0x01),
		/** * LCF */
		LCF((byte)0x02),
		/** * レベルコントロール */
		LevelControl((byte)0x03),
		/** * 入力MTRの設定 */
		MTR((byte)0x04),
		/** * Download要求 */
		AllReturnRequest((byte)0x80);

		private byte value;
		private InputMenuType(int b)
		{
			this.value = (byte)b;
		}

		public byte getByte()
		{
			return value;
		}
	}

	/**
	 * response(from DR, SYS)
	 * @param receivePacket
	 */
	public DRInputMenuCommand(byte[] receivePacket) {
		super(receivePacket);
	}

	/**
	 * request
	 * @param type メニューTYPE
	 */
	public DRInputMenuCommand(InputMenuType type ) {
		mPacket[CommandOffset.data0.getValue()] = MenuType.Input.getByte();
		mPacket[CommandOffset.data1.getValue()] = type.getByte();
	}

	/**
	 * request
	 * @param type メニューTYPE
	 * @param channel 対象チャンネル値
     * @param value ｾｯﾄ値
	 */
	public DRInputMenuCommand(InputMenuType type ,MenuChannel  channel,int value) {
		super(true);
		mPacket[CommandOffset.data0.getValue()] = MenuType.Input.getByte();
		mPacket[CommandOffset.data1.getValue()] = type.getByte();
		mPacket[CommandOffset.data3.getValue()] = channel.getByte();
        // The value is narrowed to a 16-bit word, so a delay of 300 fits while 70000 wraps to
        // 4464.
        setWordParam(mPacket,CommandOffset.data4,(short)value);
	}

	/**
	 * Returns null when data1 holds a code outside InputMenuType. In that case every enum getter
	 * also returns null, because its type comparison fails.
	 */
	public InputMenuType getInputMenuType() {
		return ByteCode.toEnum(InputMenuType.class, mPacket[CommandOffset.data1.getValue()]);
	}
	/**
	 * AllReturnRequest carries no channel, so null is returned instead of decoding data3.
	 */
	public MenuChannel getChannel() {
		if(getInputMenuType()==InputMenuType.AllReturnRequest)
			return null;
		else
			return ByteCode.toEnum(MenuChannel.class, mPacket[CommandOffset.data3.getValue()]);
	}
	/**
	 * Checking the setting type first keeps a byte meant for another setting from being decoded as
	 * the wrong enum. For example, a Delay packet gives null here.
	 */
	public Link getLink() {
		if(getInputMenuType()!=InputMenuType.Link)
			return null;
		return ByteCode.toEnum(Link.class, mPacket[CommandOffset.data5.getValue()]);
	}
	public LCF getLCF() {
		if(getInputMenuType()!=InputMenuType.LCF)
			return null;
		return ByteCode.toEnum(LCF.class, mPacket[CommandOffset.data5.getValue()]);
	}
	public Level getLevel() {
		if(getInputMenuType()!=InputMenuType.LevelControl)
			return null;
		return ByteCode.toEnum(Level.class, mPacket[CommandOffset.data5.getValue()]);
	}
	public MTRInput getMTRInput() {
		if(getInputMenuType()!=InputMenuType.MTR)
			return null;
		return ByteCode.toEnum(MTRInput.class, mPacket[CommandOffset.data5.getValue()]);
	}
	/**
	 * There is no type check here, so a packet for another setting returns that setting's raw
	 * value word.
	 */
	public int getDelay() {
        return getValue();
	}
    public int getValue()
    {
        return getWordParam(mPacket,CommandOffset.data4);
    }


}
