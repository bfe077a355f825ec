/*
 * Decodes a bulk response that holds the input menu settings of four channels. Each channel has a
 * 10-byte block in mData, and each setting is a two-byte word inside that block. A getter looks up
 * both offsets in two fixed tables, checks that the position lies inside mData, then decodes the
 * word. The enum getters return null, and getDelay returns 0, when the channel is not mapped or
 * the data is too short.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;
import com.galvato.android.drcontrol.command.DRInputMenuCommand.InputMenuType;
import com.galvato.android.drcontrol.command.DRInputMenuCommand.LCF;
import com.galvato.android.drcontrol.command.DRInputMenuCommand.Level;
import com.galvato.android.drcontrol.command.DRInputMenuCommand.Link;
import com.galvato.android.drcontrol.command.DRInputMenuCommand.MTRInput;
import com.galvato.android.drcontrol.command.DRMenuCommand.MenuChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//	チャンネルごとの入力メニュー値を保持するBulkコマンドです。
//	各値のオフセットはチャンネルの先頭オフセットと項目ごとのオフセットの和です。
public class DRInputBulkCommand extends DRBulkCommand {
	
	/**
	 * Start of each channel's block in mData. A channel missing from this map makes every getter
	 * return its fallback value.
	 */
	private static final Map<MenuChannel, Integer> CH_OFFSET_MAP;
	private static final Map<InputMenuType, Integer> INPUT_TYPE_OFFSET_MAP;
	static{
		Map<MenuChannel, Integer> chMap = new HashMap<MenuChannel, Integer>();
		chMap.put(MenuChannel.Ch1, 0x00);
		chMap.put(MenuChannel.Ch2, 0x0A);
		chMap.put(MenuChannel.Ch3, 0x14);
		chMap.put(MenuChannel.Ch4, 0x1E);
		CH_OFFSET_MAP = Collections.unmodifiableMap(chMap);
		
		Map<InputMenuType, Integer> tyMap = new HashMap<InputMenuType, Integer>();
		tyMap.put(InputMenuType.Link, 0x00);
		tyMap.put(InputMenuType.Delay, 0x02);
		tyMap.put(InputMenuType.LCF, 0x04);
		tyMap.put(InputMenuType.LevelControl, 0x06);
		tyMap.put(InputMenuType.MTR, 0x08);
		INPUT_TYPE_OFFSET_MAP = Collections.unmodifiableMap(tyMap);
	}

	public DRInputBulkCommand(byte[] receivePacket) {
		super(receivePacket);
	}

	public Link getLink(MenuChannel ch) {
		if(CH_OFFSET_MAP.containsKey(ch) && isValidOffset(ch, InputMenuType.Link)){
			final int offset = CH_OFFSET_MAP.get(ch) + INPUT_TYPE_OFFSET_MAP.get(InputMenuType.Link);
			// The word is narrowed to its low byte before the enum lookup. For Ch2 the offset is
			// 0x0A + 0x00 = 10.
			final byte v = (byte)getWordParam(mData, offset);
			return ByteCode.toEnum(Link.class, v);
		}else{
			return null;
		}
	}

	public LCF getLCF(MenuChannel ch) {
		if(CH_OFFSET_MAP.containsKey(ch) && isValidOffset(ch, InputMenuType.LCF)){
			final int offset = CH_OFFSET_MAP.get(ch) + INPUT_TYPE_OFFSET_MAP.get(InputMenuType.LCF);
			final byte v = (byte)getWordParam(mData, offset);
			return ByteCode.toEnum(LCF.class, v);
		}else{
			return null;
		}
	}

	public Level getLevel(MenuChannel ch) {
		if(CH_OFFSET_MAP.containsKey(ch) && isValidOffset(ch, InputMenuType.LevelControl)){
			final int offset = CH_OFFSET_MAP.get(ch) + INPUT_TYPE_OFFSET_MAP.get(InputMenuType.LevelControl);
			// For Ch3 the level word sits at 0x14 + 0x06 = 26.
			final byte v = (byte)getWordParam(mData, offset);
			return ByteCode.toEnum(Level.class, v);
		}else{
			return null;
		}
	}

	public MTRInput getMTRInput(MenuChannel ch) {
		if(CH_OFFSET_MAP.containsKey(ch) && isValidOffset(ch, InputMenuType.MTR)){
			final int offset = CH_OFFSET_MAP.get(ch) + INPUT_TYPE_OFFSET_MAP.get(InputMenuType.MTR);
			final byte v = (byte)getWordParam(mData, offset);
			return ByteCode.toEnum(MTRInput.class, v);
		}else{
			return null;
		}
	}

	public int getDelay(MenuChannel ch) {
		if(CH_OFFSET_MAP.containsKey(ch) && isValidOffset(ch, InputMenuType.Delay)){
			final int offset = CH_OFFSET_MAP.get(ch) + INPUT_TYPE_OFFSET_MAP.get(InputMenuType.Delay);
			// The delay is returned as the whole word. For Ch4 it is read at 0x1E + 0x02 = 32.
			return getWordParam(mData, offset);
		}else{
			return 0;
		}
	}

	/**
	 * Checks only that the word's first byte lies inside mData. For Ch4 MTR the offset is 0x1E +
	 * 0x08 = 38, so the check passes once mData.length is 39 or more.
	 */
	private boolean isValidOffset(MenuChannel ch, InputMenuType type) {
		return mData.length > (CH_OFFSET_MAP.get(ch) + INPUT_TYPE_OFFSET_MAP.get(type));
	}
}
